/*
 * Implements a mutable float interval with operations to shift, clamp, widen, scale and snap its
 * ends to multiples of a step. Mutators only mark a change through setChanged, and
 * notifyHasChanged then fires a RangeChangingEvent followed by a RangeChangedEvent. The
 * constructor bounds are kept for reset. The no-argument constructor starts inverted, at +infinity
 * to −infinity, so the first include collapses the range onto its value.
 */
package com.rentavan.chart.range;

import com.rentavan.chart.mutable.MutableBase;
import com.rentavan.chart.util.FloatComparisons;

public abstract class BaseRange extends
        MutableBase<RangeChangedEvent.Handler, RangeChangingEvent.Handler>
        implements MutableRange {

    protected float min;
    protected float max;
    protected final float initialMin;
    protected final float initialMax;

    public BaseRange() {
        this(Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY);
    }

    public BaseRange(float min, float max) {
        this.min = min;
        this.initialMin = min;
        this.max = max;
        this.initialMax = max;
    }

    /**
     * Shifts the whole range with its width unchanged so max lands on the next multiple of to: max
     * 7.3 with to 2 gives 8, and min rises by 0.7.
     */
    public BaseRange ceilMaxTo(float to) {
        moveMax(ceilTo(to, max));
        return this;
    }

    public BaseRange ceilMinTo(float to) {
        moveMin(ceilTo(to, min));
        return this;
    }

    @Override
    public abstract BaseRange clone();

    /**
     * Shrinks first so the width no longer exceeds that of to, then slides up past to's min and
     * down below its max; for example, [0,20] constrained to [5,15] loses 5 from each end.
     */
    public BaseRange constrain(Range to) {
        constrainRange(to.range());
        constrainMin(to.getMin());
        constrainMax(to.getMax());

        return this;
    }

    public BaseRange constrainMax(float to) {
        if (max > to) {
            min += to - max;
            max = to;

            setChanged();
        }

        return this;
    }

    public BaseRange constrainMin(float to) {
        if (min < to) {
            max += to - min;
            min = to;

            setChanged();
        }

        return this;
    }

    public BaseRange constrainRange(float to) {
        if (range() > to) {
            float halfDifference = (range() - to) / 2;
            min += halfDifference;
            max -= halfDifference;

            setChanged();
        }

        return this;
    }

    /**
     * Maps value linearly from this range onto to: with this [0,10] and to [100,200], 5 becomes 5
     * × 10 + 100 = 150.
     */
    public float convertTo(BaseRange to, float value) {
        return ((value - min) * scaleFactor(to)) + to.min;
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        } else if (o == this) {
            return true;
        } else if (o.getClass() != getClass()) {
            return false;
        }

        BaseRange other = (BaseRange) o;
        return FloatComparisons.almostEqual(other.min, min)
                && FloatComparisons.almostEqual(other.max, max);
    }

    /**
     * Widens each end outward to cover to and never shrinks; a change is marked only for an end
     * that moved.
     */
    public BaseRange expand(Range to) {
        if (min > to.getMin()) {
            min = to.getMin();
            setChanged();
        }

        if (max < to.getMax()) {
            max = to.getMax();
            setChanged();
        }

        return this;
    }

    public BaseRange floorMaxTo(float to) {
        moveMax(floorTo(to, max));
        return this;
    }

    public BaseRange floorMinTo(float to) {
        moveMin(floorTo(to, min));
        return this;
    }

    @Override
    public float getMax() {
        return max;
    }

    @Override
    public float getMin() {
        return min;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(min) ^ Float.floatToIntBits(max);
    }

    /**
     * The first branch holds only when min exceeds max, and it collapses the range onto value;
     * otherwise only the end that value lies beyond is pushed out.
     */
    public BaseRange include(float value) {
        if (value < min && value > max) {
            setRange(value, value);
        } else if (value < min) {
            // New minimum.
            setRange(value, max);
        } else if (value > max) {
            // New maximum.
            setRange(min, value);
        }

        return this;
    }

    public boolean includes(float value) {
        return value >= min && value <= max;
    }

    public BaseRange move(float distance) {
        min += distance;
        max += distance;

        setChanged();

        return this;
    }

    public BaseRange moveMax(float newMax) {
        float range = range();
        min = newMax - range;
        max = newMax;

        setChanged();

        return this;
    }

    public BaseRange moveMin(float newMin) {
        float range = range();
        max = newMin + range;
        min = newMin;

        setChanged();

        return this;
    }

    public BaseRange offset(float by) {
        move(-by);
        return this;
    }

    @Override
    public float range() {
        return max - min;
    }

    @Override
    public BaseRange reset() {
        min = initialMin;
        max = initialMax;

        setChanged();

        return this;
    }

    public BaseRange roundMaxTo(float to) {
        moveMax(roundTo(to, max));
        return this;
    }

    public BaseRange roundMinTo(float to) {
        moveMin(roundTo(to, min));
        return this;
    }

    public BaseRange scale(float scale) {
        return scale(scale, scale);
    }

    /**
     * Returns unchanged when a factor is near zero or the factors sum to about 2, where the
     * divisor below would be near zero. Because newRangeFactor reduces to half the current width,
     * each end moves out by half the width times its factor minus 1: [0,10] scaled by (2,2)
     * becomes [-5,15], and scaled by (1,3) becomes [0,20].
     */
    public BaseRange scale(float scaleMin, float scaleMax) {
        if (FloatComparisons.isNearZero(scaleMin)
                || FloatComparisons.isNearZero(scaleMax)) {
            return this;
        }

        if (FloatComparisons.almostEqual(scaleMin + scaleMax, 2.f)) {
            return this;
        }

        float range = range();
        float newRange = ((range * scaleMin) + (range * scaleMax)) / 2.f;

        // Calculate the factor for scaleMin and scaleMax, and multiply by the
        // reciprocal of that, taking 1 away as an offset.
        float newRangeFactor = (newRange - range)
                / (scaleMin + scaleMax - 2.f);

        min -= newRangeFactor * (scaleMin - 1.f);
        max += newRangeFactor * (scaleMax - 1.f);

        setChanged();

        return this;
    }

    /**
     * Ratio of the widths, to over this; float division makes it infinite or NaN when this range
     * has zero width.
     */
    public float scaleFactor(BaseRange to) {
        return to.range() / range();
    }

    public float scaleFactor(float to) {
        return to / range();
    }

    public BaseRange scaleMax(float scaleMax) {
        return scale(1.f, scaleMax);
    }

    public BaseRange scaleMin(float scaleMin) {
        return scale(scaleMin, 1.f);
    }

    @Override
    public BaseRange setMax(float max) {
        this.max = max;

        setChanged();

        return this;
    }

    @Override
    public BaseRange setMin(float min) {
        this.min = min;

        setChanged();

        return this;
    }

    public BaseRange setRange(float min, float max) {
        this.min = min;
        this.max = max;

        setChanged();

        return this;
    }

    @Override
    public BaseRange setRange(Range to) {
        return setRange(to.getMin(), to.getMax());
    }

    /**
     * Java's % keeps the sign of value, so for a negative value subtracting rem already moves up:
     * 7.3 with step 2 gives 6 + 2 = 8, and -7.3 gives -6. A remainder near zero or near to counts
     * as already on a multiple.
     */
    private float ceilTo(float to, float value) {
        float rem = value % to;

        float ceil = value;
        if (!FloatComparisons.isNearZero(rem)
                && !FloatComparisons.almostEqual(rem, to)) {
            ceil = value - rem;
            if (value > 0.f) {
                ceil += to;
            }
        }

        return ceil;
    }

    /**
     * Mirror of ceilTo: 7.3 with step 2 gives 6, and -7.3 gives -6 - 2 = -8.
     */
    private float floorTo(float to, float value) {
        float rem = value % to;

        float floor = value;
        if (!FloatComparisons.isNearZero(rem)
                && !FloatComparisons.almostEqual(rem, to)) {
            floor = value - rem;
            if (value < 0.f) {
                floor -= to;
            }
        }

        return floor;
    }

    /**
     * Floors when value lies less than half a step above the lower multiple and ceils otherwise,
     * so ties go upward: with step 2, 7.3 gives 8, 6.5 gives 6, and -7.3 gives -8.
     */
    private float roundTo(float to, float value) {
        float rem = value % to;

        float round = value;
        if (!FloatComparisons.isNearZero(rem)
                && !FloatComparisons.almostEqual(rem, to)) {
            float half = to / 2.f;
            if (rem > 0.f && rem < half || rem < -half) {
                round = floorTo(to, value);
            } else {
                round = ceilTo(to, value);
            }
        }

        return round;
    }

    @Override
    protected void fireChangedHandler() {
        ensureHandlerManager().fireHandlers(new RangeChangedEvent());
    }

    /**
     * RangeChangingEvent carries this range, while RangeChangedEvent carries nothing, so changed
     * handlers must already know which range they watch.
     */
    @Override
    protected void fireChangingHandler() {
        ensureHandlerManager().fireHandlers(new RangeChangingEvent(this));
    }
}
