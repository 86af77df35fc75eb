/*
 * Plays child animators one at a time in queue order: only the head is started, run, paused or
 * stopped. A batch queued while a sequence plays is started by run only if active is empty by
 * then; otherwise it is appended behind and waits its turn.
 */
package com.rentavan.chart.drawing.animation;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SerialAnimator extends CompositeAnimator<Queue<Animator>> {

    public SerialAnimator() {
        super();
    }
    
    /**
     * Overrides the create method to generate a Queue object.
     */
    @Override
    protected Queue<Animator> createCollection() {
        return new ConcurrentLinkedQueue<Animator>();
    }
    
    /**
     * Pauses the current active animation.
     */
    @Override
    protected synchronized void pauseItems(Queue<Animator> items) {
        final Animator animator = items.peek();
        if(animator != null) {
            animator.pause();
        }
    }

    /**
     * Updates the current active animation.
     */
    @Override
    protected synchronized boolean runItems(Queue<Animator> items) {
        final Animator animator = items.peek();
        // A head whose run returns false is removed and its successor started in the same call. On
        // an empty queue, poll and peek return null, so nothing is started.
        if(animator == null || !animator.run()) {
            items.poll();
            final Animator next = items.peek();
            if(next != null) {
                next.start();
            }
        }
        
        return isRunning();
    }

    /**
     * Starts the first animation on the queue.
     */
    @Override
    protected synchronized void startItems(Queue<Animator> items) {
        if(active.peek() == null) {
            final Animator animator = items.peek();
            if(animator != null) {
                animator.start();
            }
        }
    }

    /**
     * Stops the current active animation.
     */
    @Override
    protected synchronized void stopItems(Queue<Animator> items) {
        final Animator animator = items.peek();
        if(animator != null) {
            animator.stop();
        }
    }
}
