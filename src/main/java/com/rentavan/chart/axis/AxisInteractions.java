/*
 * Turns one- and two-pointer touch gestures into changes to a ScaledRange along the axis's dock
 * direction: drags move the range, pinches scale it about the pinch midpoint, flings run
 * decelerating ValueAnimators, a double touch resets the scale, and a touch start stops the fling
 * group. Screen distances become data units through the latest AxisMetrics, which the controller
 * pushes through onAxisMetricsUpdated. The range may stray past the limit into an overscroll band
 * sized from the axis thickness, and when a gesture ends without a fling, animateToLimit eases the
 * edges back. setRange is needed before any gesture changes the range, and setChartAnimator before
 * anything animates.
 */
package com.rentavan.chart.axis;

import com.rentavan.chart.Dock;
import com.rentavan.chart.axis.RangeAnimationUpdater.MaxEdgeUpdater;
import com.rentavan.chart.axis.RangeAnimationUpdater.MinEdgeUpdater;
import com.rentavan.chart.axis.RangeAnimationUpdater.PanRangeUpdater;
import com.rentavan.chart.axis.RangeAnimationUpdater.ScaleRangeUpdater;
import com.rentavan.chart.axis.RangeAnimationUpdater.SingleEdgeUpdater;
import com.rentavan.chart.drawing.geometry.Displacement;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.geometry.Velocity;
import com.rentavan.chart.drawing.animation.AnimatorGroup;
import com.rentavan.chart.drawing.animation.ParallelAnimator;
import com.rentavan.chart.drawing.animation.SerialAnimator;
import com.rentavan.chart.drawing.animation.ValueAnimator;
import com.rentavan.chart.events.Move2Events;
import com.rentavan.chart.events.TouchHandlers;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.range.DefaultRange;
import com.rentavan.chart.range.Range;
import com.rentavan.chart.range.ScaledRange;
import com.rentavan.chart.util.FloatComparisons;

/**
 * Handles the touch interactions (moving, scaling and flinging) of an Axis range.
 *
 * Holds the 'current' animators, especially the fling one, so that it can be stopped
 * if a new touch interacts with the chart.
 *
 * Flings may combine multiple animators, such as animating an over-scrolled range back
 * to its limits.
 */
public class AxisInteractions implements
        AxisMetricsEvent.AxisMetricsHandler,
        TouchHandlers.DoubleTouchStartHandler, TouchHandlers.MoveEndHandler, TouchHandlers.MoveFlingHandler,
        TouchHandlers.MoveHandler, TouchHandlers.TouchStartHandler,
        Move2Events.Move2EndHandler, Move2Events.Move2FlingHandler, Move2Events.Move2Handler {

    private static final long DEFAULT_FLING_DURATION = 700; // milliseconds
    /**
     * Overscroll band on each side is this fraction of the axis thickness in pixels, converted to
     * data units in OverscrollRange.
     */
    private static final float OVERSCROLL_FACTOR = 0.25f; // ratio
    /**
     * Base duration of a fling that continues an unfinished one in the same direction; the old
     * fling's remaining time is added to it.
     */
    private static final long ADJUST_DURATION = 550;
    /**
     * Weight given to the unspent part of an unfinished fling when it is added to the new fling's
     * velocity.
     */
    private static final float PREVIOUS_VELOCITY_FACTOR = 1.5f;
    private static final long EASE_DURATION = 500; // milliseconds
    /** The amount of distance to required between pointers before a 2 pointer 1 axis scale can be applied */
    private static final float MIN_SCALE_DISTANCE = 20f;
    /**
     * A drag that pushes further past a limit is divided by this, so 9 units of drag move the
     * range 3.
     */
    private static final float OVERSCROLL_DAMPING = 3.0f;

    /**
     * Parallel, so the min and max edges ease back at the same time when both are out of bounds.
     */
    private final AnimatorGroup limitAnimator;
    /**
     * Serial, so a limit animation appended after a fling runs only once the fling finishes;
     * onTouchStart stops this group.
     */
    private final AnimatorGroup flingAnimator;
    /**
     * Kept after it finishes so later drags and flings can compare their direction with its delta.
     */
    private ValueAnimator moveAnimator; // Used to determine whether pan-after-pan motion should continue or reset.
    /**
     * Null until setChartAnimator is called; canAnimate checks it before any animator is started.
     */
    private AnimatorGroup chartAnimator;

    private AxisMetricsController.AxisMetrics axisMetrics;
    private final DefaultRange limit;
    /**
     * Reads limit and axisMetrics on each call, so its bounds follow metric updates without being
     * rebuilt.
     */
    private final OverscrollRange overscrollRange;

    /**
     * Null until setRange is called; canMutate guards every gesture that changes it.
     */
    private ScaledRange range;
    private boolean enabled;
    private boolean scaleEnabled;
    private boolean scaleFlingEnabled;
    private boolean moveEnabled;
    private boolean moveFlingEnabled;
    private boolean stopEnabled;
    private boolean limitEnabled;
    private boolean resetScaleEnabled;

    /**
     * Keeps the focus at the same proportion of the range while dividing the range length by
     * scale: range 0..100, focus 25, scale 2 gives proportion 0.25, length 50, so 12.5..62.5. A
     * near-zero scale returns the range unchanged rather than dividing by it.
     */
    public static BaseRange scale(BaseRange range, float focus, float scale) {
        if(FloatComparisons.isNearZero(scale)) { return range; }
        float proportion = (focus - range.getMin()) / range.range();
        float zoomRange = range.range() / scale;
        float min = focus - (proportion * zoomRange);
        float max = focus + ((1f - proportion) * zoomRange);
        return range.setRange(min, max);
    }

    /**
     * Returns 1, meaning no change, unless both separations exceed MIN_SCALE_DISTANCE: 40 to 80
     * pixels gives 2, but 10 to 80 gives 1.
     */
    public static float calculateScaleFactor(float startDistance, float endDistance) {
        float factor = 1;
        if (startDistance > MIN_SCALE_DISTANCE && endDistance > MIN_SCALE_DISTANCE) {
            factor = endDistance / startDistance;
        }
        return factor;
    }

    /**
     * Every feature starts enabled; the initial metrics are stored so getDock works before the
     * first update arrives.
     */
    public AxisInteractions(DefaultRange limit, AxisMetricsController axisMetrics) {
        this.flingAnimator = new SerialAnimator();
        this.limitAnimator = new ParallelAnimator();
        this.enabled = true;
        this.scaleEnabled = true;
        this.scaleFlingEnabled = true;
        this.moveEnabled = true;
        this.moveFlingEnabled = true;
        this.stopEnabled = true;
        this.limitEnabled = true;
        this.resetScaleEnabled = true;
        this.overscrollRange = new OverscrollRange();

        this.limit = limit;

        this.axisMetrics = axisMetrics.getMetrics();
        axisMetrics.addMetricsHandler(this);
    }

    public boolean canAnimate() {
        return canMutate() && chartAnimator != null;
    }

    public boolean canMutate() {
        return range != null;
    }

    /**
     * All gesture maths is one-dimensional: x for horizontal docks, y otherwise.
     */
    public float getValue(Vector2 vector) {
        return getDock().isHorizontal() ? vector.x : vector.y;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLimitEnabled() {
        return isEnabled() && canAnimate() && limitEnabled;
    }

    public boolean isMoveEnabled() {
        return isEnabled() && canMutate() && moveEnabled;
    }

    /**
     * Flinging needs the move flag as well, plus an animator, since the fling is animated.
     */
    public boolean isMoveFlingEnabled() {
        return isEnabled() && canAnimate() && isMoveEnabled() && moveFlingEnabled;
    }

    public boolean isResetScaleEnabled() {
        return isEnabled() && canMutate() && resetScaleEnabled;
    }

    public boolean isScaleEnabled() {
        return isEnabled() && canMutate() && scaleEnabled;
    }

    public boolean isScaleFlingEnabled() {
        return isEnabled() && canAnimate() && isScaleEnabled() && scaleFlingEnabled;
    }

    /**
     * Needs no range or chart animator, because it only stops the fling group, which always
     * exists.
     */
    public boolean isStopEnabled() {
        return isEnabled() && stopEnabled;
    }

    @Override
    public void onAxisMetricsUpdated(AxisMetricsController.AxisMetrics metrics) {
        axisMetrics = metrics;
    }

    @Override
    public void onDoubleTouchStart(Vector2 position) {
        if(!isResetScaleEnabled()) { return; }
        // The reset range is clamped to the hard limit, not the overscroll band, so a double touch
        // never leaves the range out of bounds.
        range.resetScale().constrain(limit);
        range.notifyHasChanged();
    }

    @Override
    public void onMove(Vector2 position, Displacement displacement) {
        if(!isMoveEnabled()) { return; }

        // move range based on displacement
        float movement = getValue(displacement) / axisMetrics.getScale(); // Movement in data-units not screen-space.
        // Horizontal movement is negated so the content follows the finger: at 2 pixels per unit,
        // a 40 pixel drag right moves the range by -20 units; vertical screen y already grows
        // downward, so it is kept as is.
        movement = getDock().isHorizontal() ? -movement : movement;

        // A drag against a running fling stops it, while one in the same direction only pauses it,
        // leaving its delta and progress for onMoveFling to build on.
        if(moveAnimator != null && !moveAnimator.isComplete()) {
            if (!FloatComparisons.isSameSign(moveAnimator.getDelta(), movement)) {
                moveAnimator.stop();
            } else {
                moveAnimator.pause();
            }
        }

        // moveRange damps overscroll and clamps; listeners are notified only after the range has
        // changed.
        moveRange(range, movement);
        range.notifyHasChanged();
    }

    @Override
    public void onMove2(Vector2 position1, Vector2 position2, Displacement displacement1, Displacement displacement2) {
        if(!isScaleEnabled()) { return; }

        // scale range based on distance between pointers from their start positions, relative to their current displacement.
        Vector2 startPoint1 = new Vector2(position1.x - displacement1.x, position1.y - displacement1.y);
        // Displacements are totals since the gesture began, so subtracting them gives each
        // pointer's start position.
        Vector2 startPoint2 = new Vector2(position2.x - displacement2.x, position2.y - displacement2.y);
        Displacement startSeparation = new Displacement(startPoint1, startPoint2).abs();
        Displacement currentSeparation = new Displacement(position1, position2).abs();
        // The start midpoint is converted from screen position to a data value in the range as it
        // stands before scaling.
        float pinchStart = (getValue(startPoint1) + getValue(startPoint2)) / 2f;
        pinchStart = screenToRangeValue(pinchStart, range.getMin(), range.range());
        // The scale factor is the current separation over the start separation, measured along
        // this axis only.
        scaleRangeAround(pinchStart, getValue(startSeparation), getValue(currentSeparation));

        // move range based on change in pinch position.
        float pinchDisplacement = (getValue(position1) + getValue(position2)) / 2f;
        // Converted after scaling, so the value reflects the new range; moving by the difference
        // puts the start value back under the current midpoint.
        pinchDisplacement = screenToRangeValue(pinchDisplacement, range.getMin(), range.range());
        pinchDisplacement = pinchStart - pinchDisplacement;
        moveRange(range, pinchDisplacement);

        range.notifyHasChanged();
    }

    @Override
    public void onMove2End(Vector2 position1, Vector2 position2, Displacement displacement1, Displacement displacement2,
            boolean flinging) {
        // A fling end is left to onMove2Fling, which decides whether to fling or ease back.
        if(!flinging) {
            animateToLimit();
        }
    }

    @Override
    public void onMove2Fling(Vector2 position1, Vector2 position2, Velocity velocity1, Velocity velocity2) {
        // A range already past a limit is not flung; its edges ease back instead.
        if(!isScaleFlingEnabled() || isBelowMin() || isBeyondMax()) {
            animateToLimit();
            return;
        }

        float point1 = getValue(position1);
        float point2 = getValue(position2);
        float startSeparation = Math.abs(point1 - point2);
        float pinchStart = screenToRangeValue((point1 + point2) / 2f, range.getMin(), range.range());

        // Any running fling is stopped before the new one is queued in the same group.
        flingAnimator.stop();

        float valueVelocity1 = getValue(velocity1);
        float valueVelocity2 = getValue(velocity2);
        // Velocities are ordered by pointer position, so fingerVelocity1 belongs to the pointer
        // with the lower coordinate.
        float fingerVelocity1 = pickEarlierVelocity(point1, point2, valueVelocity1, valueVelocity2);
        float fingerVelocity2 = pickLaterVelocity(point1, point2, valueVelocity1, valueVelocity2);
        // Use the sum of finger velocities as the velocity applied to the range.
        float endVelocity = Math.abs(fingerVelocity1) + Math.abs(fingerVelocity2);
        // Spreading fingers give a positive speed and converging fingers a negative one: earlier
        // -100 and later +100 gives 200, while earlier +100 and later -100 gives -200.
        if(fingerVelocity2 < fingerVelocity1) endVelocity = -endVelocity;
        // The animator runs from 0 to endVelocity, decelerating over 700 ms, and the updater
        // applies it about pinchStart using the start separation.
        ValueAnimator animator = new ValueAnimator(ValueAnimator.Type.DECELERATE, DEFAULT_FLING_DURATION, 0f, endVelocity);
        animator.addAnimate(new ScaleRangeUpdater(range, axisMetrics, limit, pinchStart, startSeparation));
        flingAnimator.add(animator);
        chartAnimator.add(flingAnimator).start();
    }

    @Override
    public void onMoveEnd(Displacement displacement, boolean flinging) {
        // Unlike onMove2End, this returns early when moving is disabled, so no limit easing
        // follows a disabled drag.
        if(!isMoveEnabled()) { return; }

        if(!flinging) {
            animateToLimit();
        }
    }

    @Override
    public void onMoveFling(Velocity velocity) {
        if(!isMoveFlingEnabled() || isBelowMin() || isBeyondMax()) {
            animateToLimit();
            return;
        }

        long duration = DEFAULT_FLING_DURATION;
        float endVelocity = getValue(velocity);
        // Uses the same sign flip as onMove so the fling continues the drag's direction.
        endVelocity = getDock().isHorizontal() ? -endVelocity : endVelocity;
        // The previous fling counts as cancelled if there is none, it has finished, or it ran in
        // the opposite direction.
        boolean previousCancelled = moveAnimator == null ||
                moveAnimator.isComplete() ||
                !FloatComparisons.isSameSign(moveAnimator.getDelta(), endVelocity);
        if(!previousCancelled) {
            // Continue the previous animation in the same direction.
            duration = ADJUST_DURATION + moveAnimator.getDuration() - moveAnimator.elapsed();
            endVelocity += (moveAnimator.getDelta() - moveAnimator.getValue()) * PREVIOUS_VELOCITY_FACTOR;
        }

        // Stops the old fling group; moveAnimator still refers to the old animator until the next
        // line replaces it.
        flingAnimator.stop();
        moveAnimator = new ValueAnimator(ValueAnimator.Type.DECELERATE, duration, 0, endVelocity);
        moveAnimator.addAnimate(new PanRangeUpdater(range, axisMetrics, limit));
        flingAnimator.add(moveAnimator);
        chartAnimator.add(flingAnimator).start();
    }

    @Override
    public void onTouchStart(Vector2 position) {
        if(!isStopEnabled()) { return; }
        // Touching the chart halts any fling or queued limit animation in the group so the content
        // stops under the finger.
        flingAnimator.stop();
    }

    public void setChartAnimator(AnimatorGroup chartAnimator) {
        this.chartAnimator = chartAnimator;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLimitEnabled(boolean enable) {
        this.limitEnabled = enable;
    }

    public void setMoveEnabled(boolean enable) {
        this.moveEnabled = enable;
    }

    public void setMoveFlingEnabled(boolean enable) {
        this.moveFlingEnabled = enable;
    }

    public void setRange(ScaledRange range) {
        this.range = range;
    }

    public void setResetScaleEnabled(boolean enable) {
        this.resetScaleEnabled = enable;
    }

    public void setScaleEnabled(boolean enable) {
        this.scaleEnabled = enable;
    }

    public void setScaleFlingEnabled(boolean enable) {
        this.scaleFlingEnabled = enable;
    }

    public void setStopEnabled(boolean enable) {
        this.stopEnabled = enable;
    }

    private void animateToLimit() {
        if(!isLimitEnabled()) { return; }
        if(isBelowMin() || isBeyondMax()) {
            limitAnimator.stop();
            // Measured once before any edge moves, so both edge updaters see the same answer.
            boolean wasLargerThanLimit = isRangeLargerThanLimit();
            if(isBelowMin()) {
                MinEdgeUpdater animate = new MinEdgeUpdater(range, wasLargerThanLimit);
                // Both edges may be queued when the range exceeds the limit on both sides, and
                // they run together in the parallel group.
                limitAnimator.add(createLimitAnimator(range.getMin(), limit.getMin(), animate));
            }
            if(isBeyondMax()) {
                MaxEdgeUpdater animate = new MaxEdgeUpdater(range, wasLargerThanLimit);
                limitAnimator.add(createLimitAnimator(range.getMax(), limit.getMax(), animate));
            }
            // Appended to the serial fling group, so the easing waits for any fling already queued
            // there.
            flingAnimator.add(limitAnimator);
            chartAnimator.add(flingAnimator).start();
        }
    }

    private void constrainRange() {
        // Without limit animation the range is clamped hard to the limit, since nothing would ease
        // it back; otherwise only the wider overscroll band applies.
        if(!isLimitEnabled()) {
            range.constrain(limit);
        }
        range.constrain(overscrollRange);
    }

    private float screenToRangeValue(float valueFromOrigin, float baseValue, float scale) {
        float size = axisMetrics.getThickness();
        // Vertical positions are flipped because screen y grows downward: with thickness 200 and
        // position 50, the proportion is 0.25 horizontally and 0.75 vertically, so a 0..100 range
        // gives 25 or 75.
        float proportion = getDock().isHorizontal() ? valueFromOrigin / size : 1f - valueFromOrigin / size; // Screen-space is inverted.
        return baseValue + (proportion * scale);
    }

    private void moveRange(BaseRange range, float distance) {
        // Damping applies only when moving further out: below min with a negative distance, or
        // beyond max with a positive one.
        if((isBelowMin() && distance < 0) || (isBeyondMax() && distance > 0)) {
            // If overshooting in same direction apply damping.
            distance = distance / OVERSCROLL_DAMPING;
        }
        range.move(distance);
        constrainRange();
    }

    private void scaleRangeAround(float focus, float startSeparation, float endSeparation) {
        // calculate and apply a scaling factor after each movement.
        float factor = calculateScaleFactor(startSeparation, endSeparation);
        scale(range, focus, factor);
        constrainRange();
    }

    private Dock getDock() {
        return axisMetrics.getDock();
    }

    private ValueAnimator createLimitAnimator(float from, float to, SingleEdgeUpdater animate) {
        // ValueAnimator takes a start and a delta, not an end value, so the delta is computed
        // here.
        float delta = to - from; // from may be in overscroll bounds.
        ValueAnimator animator = new ValueAnimator(ValueAnimator.Type.EASE_IN_OUT, EASE_DURATION, from, delta);
        animator.addAnimate(animate);
        return animator;
    }

    private float pickLaterVelocity(float point1, float point2, float value1, float value2) {
        // On equal positions this returns value1, and pickEarlierVelocity returns value2, so each
        // pointer is still picked once.
        return point1 < point2 ? value2 : value1;
    }

    private float pickEarlierVelocity(float point1, float point2, float value1, float value2) {
        return point1 < point2 ? value1 : value2;
    }

    private boolean isBeyondMax() {
        return range.getMax() > limit.getMax();
    }

    private boolean isBelowMin() {
        return range.getMin() < limit.getMin();
    }

    private boolean isRangeLargerThanLimit() {
        // Requires the range to be strictly larger than the limit by more than float tolerance, so
        // a range merely equal to the limit counts as not larger.
        return range.range() > limit.range() && !FloatComparisons.almostEqual(range.range(), limit.range()) && !FloatComparisons.isNearZero(range.range() - limit.range());
    }

    /**
     * The limit widened by the same overscroll distance on both sides, recomputed on each call.
     */
    private class OverscrollRange implements Range {
        @Override
        public float getMax() {
            return limit.getMax() + getOverscroll();
        }

        @Override
        public float getMin() {
            return limit.getMin() - getOverscroll();
        }

        @Override
        public float range() {
            return getMax() - getMin();
        }

        private float getOverscroll() {
            // At 400 pixels thickness and 4 pixels per unit, the band is 0.25 * 400 / 4 = 25 units
            // on each side.
            return OVERSCROLL_FACTOR * axisMetrics.getThickness() / axisMetrics.getScale();
        }
    }
}
