package com.rentavan.chart.drawing.animation;

import java.util.Arrays;
import java.util.Collection;

/**
 * Children move from pending to active on start, or from pending to queued when start is called
 * while running; queued ones become active on the next run.
 */
public abstract class CompositeAnimator<T extends Collection<Animator>> 
    implements AnimatorGroup {
    
    protected final T active;
    private final T pending;
    private final T queued;
    
    protected CompositeAnimator() {
        pending = createCollection();
        queued = createCollection();
        active = createCollection();
    }
    
    /**
     * Adds an animation to the animation group.
     * @param animator The animation to add.
     * @return This object so additional animations can be chained.
     */
    public synchronized AnimatorGroup add(Animator animator) {
        pending.add(animator);
        return this;
    }
    
    /**
     * Adds an animation to the animation group.
     * @param animator An array of animation objects to add.
     * @return This object so additional animations can be chained.
     */
    public synchronized AnimatorGroup add(Animator... animator) {
        pending.addAll(Arrays.asList(animator));
        return this;
    }
    
    /**
     * Checks to see whether any child animation is still running.
     * @return True if at least one animation is running.
     */
    public synchronized boolean isRunning() {
        return !active.isEmpty() || !queued.isEmpty();
    }
    
    /**
     * Pauses each child animation.
     */
    public synchronized void pause() {
        // Paused children go back to pending, so the next start resumes them together with
        // anything added meanwhile.
        pauseItems(active);
        pending.addAll(active);
        pending.addAll(queued);
        
        active.clear();
        queued.clear();
    }
    
    /**
     * This method should be called until the composite and all child 
     * animations are complete.
     */
    public synchronized boolean run() {
        if(!queued.isEmpty()) {
            startItems(queued);
            active.addAll(queued);
            queued.clear();
        }
        
        // False only once every child has finished and nothing is queued.
        return runItems(active) || !queued.isEmpty();
    }
    
    /**
     * Starts all child animations.
     */
    public synchronized void start() {
        if(isRunning()) {
            queued.addAll(pending);
        } else {
            startItems(pending);
            active.addAll(pending);
        }

        pending.clear();
    }
    
    /**
     * Stops all child animations.
     */
    public synchronized void stop() {
        stopItems(active);
        active.clear();
        // Queued children were never started, so they are dropped without stop; pending ones stay
        // for the next start.
        queued.clear();
    }
    
    protected abstract T createCollection();
    
    protected abstract void pauseItems(T items);
    protected abstract boolean runItems(T items);
    protected abstract void startItems(T items);
    protected abstract void stopItems(T items);
}
