/*
 * Builds a three-vertex marker around a central point, each vertex made by Triangle.offsetVertex
 * from the same center and size at angles one third of a full circle apart.
 */
package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.geometry.Vector3;
import com.rentavan.chart.util.Angle;

public class TriangleMarker extends Triangle<Vector3> {
	public TriangleMarker(Vector3 centralPoint, float pixelSize) {
		// Without an angle, the first vertex uses Angle.ZERO.
		this(centralPoint, pixelSize, Angle.ZERO);
	}

	public TriangleMarker(Vector3 centralPoint, float pixelSize, Angle angle) {
		// The other two vertices sit a third of a circle before and after the given angle.
		super(
			Triangle.offsetVertex(centralPoint, pixelSize, angle),
			Triangle.offsetVertex(
				centralPoint,
				pixelSize,
				angle.subtract(Angle.FULL_CIRCLE.divide(3))
			),
			Triangle.offsetVertex(
				centralPoint,
				pixelSize,
				angle.add(Angle.FULL_CIRCLE.divide(3))
			));
	}
}
