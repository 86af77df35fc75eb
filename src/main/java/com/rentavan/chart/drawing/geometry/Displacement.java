/*
 * Immutable 2D offset between two points, used for drag detection: filtered zeroes any component
 * smaller than DRAG_THRESHOLD (5), and the arithmetic methods return Displacement rather than
 * plain Vector2.
 */
package com.rentavan.chart.drawing.geometry;

public class Displacement extends Vector2 {

    public static final float DRAG_THRESHOLD = 5;

    public Displacement(float dx, float dy) {
        super(dx, dy);
    }

    public Displacement(Vector2 distance) {
        super(distance.x, distance.y);
    }

    /**
     * This points from `from` to `to`, so from (1,2) to (4,0) gives (3,-2).
     */
    public Displacement(Vector2 from, Vector2 to) {
        super(to.x - from.x, to.y - from.y);
    }

    public Displacement abs() {
        return new Displacement(Math.abs(x), Math.abs(y));
    }

    @Override
    public Vector2 filtered() {
        return zeroBelow(DRAG_THRESHOLD);
    }

    public Displacement minus(Displacement to) {
        return new Displacement(x - to.x, y - to.y);
    }

    public Displacement plus(Vector2 by) {
        return new Displacement(x + by.x, y + by.y);
    }

    @Override
    public Vector2 add(Vector2 by) {
        return plus(by);
    }
}
