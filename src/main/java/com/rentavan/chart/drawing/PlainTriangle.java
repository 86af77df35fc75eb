/*
 * Triangle whose three 2D vertices are given directly, skipping the angle-based placement in
 * Triangle.
 */
package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.geometry.Vector2;

public class PlainTriangle extends Triangle<Vector2> {
    public PlainTriangle(final Vector2 first, final Vector2 second, final Vector2 third) {
        super(first, second, third);
    }
}
