package com.rentavan.chart.drawing.animation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Runs all children together; the set holds each animator once, and HashSet iteration gives no
 * fixed start or run order.
 */
public class ParallelAnimator extends CompositeAnimator<Set<Animator>> {

    /**
     * Creates a parallel animator object.
     */
    public ParallelAnimator(Animator... animate) {
        super();
        // Children are only added to pending; nothing runs until start.
        add(animate);
    }
    
    /**
     * Overrides the create method to generate a Set object.
     */
    @Override
    protected Set<Animator> createCollection() {
        return new HashSet<Animator>();
    }
    
    /**
     * Pauses each animator currently running.
     */
    @Override
    protected synchronized void pauseItems(Set<Animator> items) {
        for(Animator animator : items) {
            animator.pause();
        }
    }

    /**
     * Runs each animator currently running.
     */
    @Override
    protected synchronized boolean runItems(Set<Animator> items) {
        for(Iterator<Animator> iter = items.iterator(); iter.hasNext();) {
            // A child whose run returns false is dropped; the group keeps running while any
            // remain.
            if(!iter.next().run()) {
                iter.remove();
            }
        }
        
        return isRunning();
    }
    
    /**
     * Starts each animator currently waiting to run.
     */
    @Override
    protected synchronized void startItems(Set<Animator> items) {
        for(Animator animator : items) {
            animator.start();
        }
    }

    /**
     * Stops each animator currently running.
     */
    @Override
    protected synchronized void stopItems(Set<Animator> items) {
        for(Animator animator : items) {
            animator.stop();
        }
    }
}
