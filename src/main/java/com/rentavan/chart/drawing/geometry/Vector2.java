/*
 * Immutable 2D float vector that writes its two components into a FloatBuffer and builds new
 * instances for addition, for replacing one component and for threshold filtering. Subclasses
 * override filtered to zero small components and override write to emit more components.
 */
package com.rentavan.chart.drawing.geometry;

import java.nio.FloatBuffer;

public class Vector2 implements Vector {

    protected static final float UNIT = 1;

    public static final int DIMENSIONS = 2;

    public final float x;
    public final float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int write(FloatBuffer buffer) {
        buffer.put(x).put(y);
        // This is the count of floats just put into the buffer.
        return DIMENSIONS;
    }

    public Vector2 filtered() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // The classes must match exactly, so a Vector2 and a Displacement with equal components
        // are not equal.
        if (o.getClass() != getClass()) {
            return false;
        }
        Vector2 other = (Vector2) o;
        return other.x == x && other.y == y;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(x) ^ Float.floatToIntBits(y);
    }

    public float maxAbsComponent() {
        return Math.max(Math.abs(x), Math.abs(y));
    }

    @Override
    public Vector add(Vector by) {
        if (by instanceof Vector2) {
            return add((Vector2) by);
        } else {
            // only vectors with at least two components can be added
            return null;
        }
    }

    public Vector2 add(Vector2 by) {
        return new Vector2(x + by.x, y + by.y);
    }

    public Vector2 withX(float x) {
        return new Vector2(x, this.y);
    }

    public Vector2 withY(float y) {
        return new Vector2(this.x, y);
    }

    /**
     * A component is kept only when its magnitude is at least min: with min 5, (4.9, -5) becomes
     * (0, -5).
     */
    protected Vector2 zeroBelow(float min) {
        float boundX = Math.abs(x) >= min ? x : 0;
        float boundY = Math.abs(y) >= min ? y : 0;
        return new Vector2(boundX, boundY);
    }

}
