/*
 * Receives a width and height, such as SizeApplier pushes.
 */
package com.rentavan.chart.drawing.transform;

public interface SizeListener {
    public void applySize(float width, float height);
}
