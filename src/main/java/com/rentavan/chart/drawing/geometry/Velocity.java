/*
 * A 2D velocity whose filtered form zeroes any component with magnitude below FLING_THRESHOLD
 * (10); for example, (9, 12) becomes (0, 12).
 */
package com.rentavan.chart.drawing.geometry;

public class Velocity extends Vector2 {

    public static final float FLING_THRESHOLD = 10;

    public Velocity(float dx, float dy) {
        super(dx, dy);
    }

    public Velocity(Vector2 velocity) {
        super(velocity.x, velocity.y);
    }

    @Override
    public Vector2 filtered() {
        return zeroBelow(FLING_THRESHOLD);
    }

}
