/*
 * A Vector2 with a third component z, written as three floats. Every derived vector keeps z:
 * addition changes only x and y. The inherited withX, withY and add are overridden to return a
 * Vector3 so that z is not lost.
 */
package com.rentavan.chart.drawing.geometry;

import java.nio.FloatBuffer;

public class Vector3 extends Vector2 {

    public static final int DIMENSIONS_3D = 3;

    public final float z;

    /**
     * z defaults to UNIT, which is 1.
     */
    public Vector3(float x, float y) {
        this(x, y, UNIT);
    }

    public Vector3(float x, float y, float z) {
        super(x, y);
        this.z = z;
    }

    @Override
    public int write(FloatBuffer buffer) {
        buffer.put(x).put(y).put(z);
        return DIMENSIONS_3D;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o.getClass() != getClass()) {
            return false;
        }
        Vector3 other = (Vector3) o;
        // The inherited check compares x and y under the same exact-class rule, and z is compared
        // here.
        return super.equals(o) && other.z == z;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Float.floatToIntBits(z);
    }

    @Override
    public Vector add(Vector by) {
        if (by instanceof Vector2) {
            return plus((Vector2) by);
        } else {
            // only vectors with at least two components can be added
            return null;
        }
    }

    public Vector3 plus(Vector2 by) {
        // z is carried over unchanged even when by is itself a Vector3: (1,2,3) plus (1,1,9) gives
        // (2,3,3).
        return new Vector3(x + by.x, y + by.y, z);
    }

    public Vector3 withXComponent(float x) {
        return new Vector3(x, this.y, z);
    }

    public Vector3 withYComponent(float y) {
        return new Vector3(this.x, y, z);
    }

    public Vector3 withZ(float z) {
        return new Vector3(this.x, this.y, z);
    }

    @Override
    public Vector2 withY(float y) {
        return withYComponent(y);
    }

    @Override
    public Vector2 withX(float x) {
        return withXComponent(x);
    }

    @Override
    public Vector2 add(Vector2 by) {
        return plus(by);
    }
}
