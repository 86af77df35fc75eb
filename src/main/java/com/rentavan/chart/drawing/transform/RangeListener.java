/*
 * Receives an x and y GlRange pair, such as RangeApplier pushes.
 */
package com.rentavan.chart.drawing.transform;

public interface RangeListener {
    public void applyRanges(GlRange xRange, GlRange yRange);
}
