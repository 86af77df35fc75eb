package com.rentavan.chart.drawing.animation;

/**
 * An Animator whose start, run, pause and stop drive all the animators added to it.
 */
public interface AnimatorGroup extends Animator {
    /**
     * Adds an animation to the animation group.
     * @param animator The animation to add.
     * @return This object. Allows for chaining calls.
     */
    public AnimatorGroup add(Animator animator);
}
