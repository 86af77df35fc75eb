/*
 * Read-only view of an interval's two bounds and its width.
 */
package com.rentavan.chart.range;

public interface Range {

    public float getMax();

    public float getMin();

    public float range();

}
