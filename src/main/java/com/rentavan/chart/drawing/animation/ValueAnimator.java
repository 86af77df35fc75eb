/*
 * Animates a float from initial to initial + delta: getValue is initial + ratio * delta, where
 * ratio is an easing curve applied to the share of duration elapsed. Time is wall-clock
 * milliseconds; startTime is nonzero only while running, and accumulated holds time banked across
 * pauses. After start, run must be called repeatedly: each call recomputes ratio and notifies
 * update listeners. Once elapsed reaches duration it stops, setting ratio to 1 and notifying end
 * listeners, then sends a last update.
 */
package com.rentavan.chart.drawing.animation;


import com.rentavan.chart.util.Angle;
import com.rentavan.chart.util.XmlEnum;

import java.util.ArrayList;
import java.util.Date;

public class ValueAnimator implements Animator {

    /**
     * Easing curves chosen in evaluate; each constant carries the number getXmlValue returns.
     */
    public enum Type implements XmlEnum {  
        BOUNCE(5),
        DECELERATE(6),     
        EASE_IN(2),       
        EASE_IN_OUT(4),      
        EASE_OUT(3),
        LINEAR(1),
        NONE(0);
        
        private final int xmlValue;        
        Type(int xmlValue) {
            this.xmlValue = xmlValue;
        }
        
        public int getXmlValue() { return xmlValue; }
    }
    
    private static final float SQRT_THREE_QUARTERS = (float) Math.sqrt(0.75f);
    private static final float DECELERATION_BASE = 0.3f;
    private static final float DECELERATION_RATE = 4f;    
    private static final float BOUNCE_FREQUENCY = 9.6736f;
    private static final Angle BOUNCE_ANGLE = Angle.atan( 
                                                SQRT_THREE_QUARTERS / 0.5f);    
    private static final float HALF = 0.5f;
    
    /**
     * Damped oscillation around 1: the exponential, whose rate is half BOUNCE_FREQUENCY, shrinks
     * each swing as ratio grows, while the angle advances in proportion to ratio.
     */
    public static float evaluateBounce(float ratio) {
        Angle theta = BOUNCE_ANGLE.add(new Angle(SQRT_THREE_QUARTERS 
                                                * BOUNCE_FREQUENCY * ratio));    
        return 1f + (-1f / SQRT_THREE_QUARTERS
                * (float)Math.exp(-4.8368f * ratio)
                * theta.sin());
    }
    
    /**
     * Starts at 0 and approaches 1 without reaching it: ratio 1 gives 1 - 0.3^4 = 0.9919, so the
     * exact final value comes from stop setting ratio to 1.
     */
    public static float evaluateDeceleration(float ratio) {
        return 1f - (float)Math.pow(DECELERATION_BASE, 
                                    DECELERATION_RATE * ratio);
    }
    
    private final ArrayList<EndListener> endListeners; 
    private final ArrayList<UpdateListener> updateListeners;
    private final Type type;
    private float initial;
    private float delta;
    private long duration;    
    private float ratio;    
    private long startTime;
    /**
     * Milliseconds run before the latest start; stop sets it to duration so the animator counts as
     * complete.
     */
    private long accumulated;
    
    public ValueAnimator(Type type, long duration, float initial, float delta) {
        updateListeners = new ArrayList<UpdateListener>();
        endListeners = new ArrayList<EndListener>();
        this.type = type;
        this.initial = initial;
        this.delta = delta;
        setDuration(duration);
    }
    
    public void addAnimate(UpdateListener animate) {
        updateListeners.add(animate);
    }
    
    public void addEndAnimate(EndListener endAnimate) {
        endListeners.add(endAnimate);
    }
    
    public long elapsed() {
       long elapsed = accumulated;
       if(isRunning()) {
           Date now = new Date();
           elapsed += now.getTime() - startTime;
       }
       return elapsed;
    }
    
    /**
     * Maps linear progress to an eased ratio: at 0.5, EASE_IN gives 0.0625 and EASE_OUT gives
     * 0.96875. EASE_IN_OUT gives 0.0625 at 0.25, 0.5 at 0.5 and 0.9375 at 0.75. LINEAR and NONE
     * fall to the default and return progress unchanged.
     */
    public float evaluate(float progress) {
        switch(type) {
            case EASE_IN:
                return (float)Math.pow(progress, 4);
            case EASE_OUT:
                return 1f - (float)Math.pow(1f - progress, 5);
            case EASE_IN_OUT: {
                if(progress < HALF) {
                    return (float)Math.pow(2f * progress, 3) * HALF;
                } else {
                    final float rev = 1f - (progress - HALF) * 2f;
                    return HALF + (1f - (float)Math.pow(rev, 3)) * HALF;
                }
            }
            case BOUNCE:
                return evaluateBounce(progress);
            case DECELERATE:
                return evaluateDeceleration(progress);
            default:
                return progress;
        }
    }
    
    /**
     * A finished animator restarts its span from the current value with the new duration and
     * delta, but is not started. Otherwise delta and duration grow, and ratio is rescaled to the
     * longer span: ratio 0.5 of 1000 ms, extended by 1000 ms, becomes 0.25.
     */
    public synchronized void extend(long duration, float delta) {
        if(isComplete()) {
            initial = getValue();
            reset(duration, delta);
        } else {
            this.delta += delta;
            ratio = ratio * this.duration / (this.duration + duration);
            setDuration(this.duration + duration);
        }
    }
    
    public float getDelta() { return delta; }
    public long getDuration() { return duration; }
    public float getInitial() { return initial; }
    public float getRatio() { return ratio; }        
    public float getValue() { return initial + ratio * delta; }
    
    public synchronized boolean isComplete() {
        return elapsed() >= duration;
    }
    
    @Override
    public synchronized boolean isRunning() { return startTime > 0; }
    
    @Override
    public synchronized void pause() {
        // Banks elapsed time and clears startTime, so a later start resumes from the banked time
        // rather than from zero.
        if(isRunning()) {
            accumulated = elapsed();
            startTime = 0;
        }
    }
    
    public synchronized void reset(long duration, float delta) {
        this.delta = delta;
        setDuration(duration);
        ratio = 0f;
        accumulated = 0;
    }
    
    @Override
    public synchronized boolean run() {
        if(isRunning()) {
            ratio = evaluate(progress());            
            notifyUpdateListeners();
            
            if(isComplete()) {
                stop();
                notifyUpdateListeners();
            }
        }
        
        return isRunning();
    }
    
    @Override
    public synchronized void start() {
        // A complete animator cannot restart until reset or extend makes elapsed less than
        // duration again.
        if(!isRunning() && !isComplete()) {
            Date now = new Date();
            startTime = now.getTime();
        }
    }
    
    @Override
    public synchronized void stop() {
        // The completion check must come before accumulated is set to duration, or every stop,
        // even an early one, would notify end listeners.
        if(isComplete()) {
            notifyEndListeners();
        }
        
        startTime = 0;
        ratio = 1f;
        accumulated = duration;
    }
    
    private float progress() {
        // duration is at least MIN_DURATION, so this never divides by zero; progress can pass 1
        // once elapsed exceeds duration.
        return elapsed() / (float)duration;
    }
    
    private void notifyUpdateListeners() {
        final int count = updateListeners.size();
        for(int i = 0; i < count; i++) {
            updateListeners.get(i).onUpdate(this);
        }
    }
    
    private void notifyEndListeners() {
        final int count = endListeners.size();
        for(int i = 0; i < count; i++) {
            endListeners.get(i).onEnd(this);
        }
    }
    
    private void setDuration(long duration) {
        this.duration =  Math.max(duration, MIN_DURATION);
    }
}
