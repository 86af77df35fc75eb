package com.rentavan.chart.drawing.animation;

/**
 * Durations are in milliseconds, matching the Date.getTime clock ValueAnimator uses; ValueAnimator
 * raises shorter durations to MIN_DURATION.
 */
public interface Animator {
    
    /**
     * The default animator duration.
     */
    public static final long DEFAULT_DURATION = 950;
    
     /**
      * The minimum animator duration.
      */
    public static final long MIN_DURATION = 17;
    
    /**
     * Will return true if the animator is currently executing.
     * @return True if the object is animating.
     */
    public boolean isRunning();
    
    /**
     * Suspends an animation so it can be restarted later.
     */
    public void pause();
    
    /**
     * This method must be periodically called while the animation is 
     * executing.
     * @return True if the animator is currently executing.
     */
    public boolean run();
    
    /**
     * This method must be called to start an animation.
     */
    public void start();
    
    /**
     * Stops an animation.
     */
    public void stop();
    
    /**
     * Notified when the animation completes.
     */
    public interface EndListener {
        /**
         * The source is always a ValueAnimator, so only that class can notify these listeners.
         */
        public void onEnd(ValueAnimator source);
    }
    
    /**
     * Notified each time the animated value is updated.
     */
    public interface UpdateListener {
        public void onUpdate(ValueAnimator source);
    }
}
