/*
 * Zero-anchored range whose include grows the maximum by the given amount instead of covering the
 * value.
 */
package com.rentavan.chart.range;

/**
 * A value range whose minimum is always zero.
 */
public class RadialValueRange extends BaseRange {

    private static float defaultMin = 0.f;

    public RadialValueRange() {
        this(defaultMin);
    }

    public RadialValueRange(float max) {
        super(defaultMin, max);
    }

    @Override
    public RadialValueRange clone() {
        return new RadialValueRange(max);
    }

    /**
     * Adds value to max: with max 3, include(2) makes max 5.
     */
    @Override
    public RadialValueRange include(float value) {
        super.include(max + value);
        return this;
    }
}
