/*
 * A 2D point stamped with the wall-clock milliseconds at which it was constructed, so timeUntil
 * gives the time from this point to another one.
 */
package com.rentavan.chart.drawing.geometry;

public class TimedVector2 extends Vector2 {

    private final long timestamp = System.currentTimeMillis();

    public TimedVector2(float x, float y) {
        super(x, y);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long timeUntil(TimedVector2 to) {
        return to.timestamp - timestamp;
    }

}
