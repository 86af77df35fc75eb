/*
 * Keeps a range derived from a base range by scaling it about its centre, and remembers the last
 * factors in scaleMin and scaleMax. reset rebuilds the range from the base bounds and the initial
 * scale. resetScale restores the initial width around the current position by dividing the stored
 * factors by the current width ratio.
 */
package com.rentavan.chart.range;

import com.rentavan.chart.util.FloatComparisons;

/**
 * A range which is scaled from some base range.
 */
public class ScaledRange extends BaseRange {

    private final BaseRange baseRange;
    // The scale this range was created with.
    private final float initialScale;

    float scaleMin;
    float scaleMax;

    public ScaledRange(BaseRange base, float scale) {
        this(base, base.getMin(), base.getMax(), scale);
        scale(scale);
        // No handler can be registered yet, so no handler runs here; the call leaves the changed
        // flag clear.
        notifyHasChanged();
    }

    private ScaledRange(BaseRange base, float min, float max, float scale) {
        this(base, min, max, scale, scale, scale);
    }

    private ScaledRange(BaseRange base, float min, float max, float initialScale, float scaleMin, float scaleMax) {
        super(min, max);

        this.baseRange = base;
        this.initialScale = initialScale;
        this.scaleMin = scaleMin;
        this.scaleMax = scaleMax;
    }

    @Override
    public ScaledRange clone() {
        // The copy takes the current bounds and uses the initial scale as both stored factors,
        // without rescaling.
        return new ScaledRange(baseRange, min, max, initialScale);
    }

    @Override
    public ScaledRange constrain(Range to) {
        super.constrain(to);
        return this;
    }

    @Override
    public ScaledRange reset() {
        min = baseRange.getMin();
        max = baseRange.getMax();

        scale(initialScale);

        setChanged();

        return this;
    }

    public ScaledRange resetScale() {
        scaleMin = initialScale;
        scaleMax = initialScale;

        updateScale();

        setChanged();

        return this;
    }

    public float scale() {
        return baseRange.scaleFactor(this);
    }

    @Override
    public ScaledRange scale(float scaleMin, float scaleMax) {
        this.scaleMin = scaleMin;
        this.scaleMax = scaleMax;
        super.scale(scaleMin, scaleMax);

        setChanged();

        return this;
    }

    @Override
    public ScaledRange setRange(Range to) {
        super.setRange(to);
        return this;
    }

    /**
     * Divides the stored factors by the current width ratio to base: with base [0,10], this
     * [-15,25] and factors 2, the ratio 4 gives 0.5, which shrinks the range to [-5,15]. If the
     * ratio already equals the factors, the result is (1,1) and nothing moves.
     */
    public ScaledRange updateScale() {
        float scale = scale();

        float scaleMin = this.scaleMin;
        float scaleMax = this.scaleMax;
        if (FloatComparisons.isFinite(scale)
                && !FloatComparisons.isNearZero(scale)) {
            scaleMin /= scale;
            scaleMax /= scale;
        }

        // Deliberately bypass this class's override.
        super.scale(scaleMin, scaleMax);

        return this;
    }
}
