/*
 * Triangle with Vector3 vertices, built from a centre, a step length and an angle with an optional
 * offset; Triangle places the other two vertices.
 */
package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.geometry.Vector3;
import com.rentavan.chart.util.Angle;

public class AngledTriangle extends Triangle<Vector3> {
    public AngledTriangle(final Vector3 centre, final float step, final Angle angle) {
        super(centre, step, angle);
    }

    public AngledTriangle(final Vector3 centre, final float step, final Angle angle, final Angle offset) {
        super(centre, step, angle, offset);
    }
}
