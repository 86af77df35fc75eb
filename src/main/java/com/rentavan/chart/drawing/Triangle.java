/*
 * Builds a three-vertex shape either from explicit vertices or from a centre. The centre becomes
 * the first vertex, and the other two are placed step units away at angle offset and at angle plus
 * offset. write emits them into a FloatBuffer in that order.
 */
package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.geometry.Vector;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.util.Angle;

import java.nio.FloatBuffer;

public class Triangle<TVertex extends Vector> implements BufferWriter<FloatBuffer> {
    public final TVertex first;
    public final TVertex second;
    public final TVertex third;

    /**
     * Moves sin times step along x and cos times step along y, so angle zero points along y; the
     * cast assumes add returns the type of position.
     */
    public static <T extends Vector> T offsetVertex(T position, float step, Angle angle) {
        return (T) position.add(new Vector2(angle.sin() * step, angle.cos() * step));
    }

    public Triangle(TVertex centre, float step, Angle angle) {
        this(centre, step, angle, Angle.ZERO);
    }

    public Triangle(TVertex centre, float step, Angle angle, Angle offset) {
        this(
                centre,
                offsetVertex(centre, step, offset),
                offsetVertex(centre, step, angle.add(offset))
        );
    }

    protected Triangle(TVertex first, TVertex second, TVertex third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public int write(final FloatBuffer floatBuffer) {
        return first.write(floatBuffer) +
                second.write(floatBuffer) +
                third.write(floatBuffer);
    }
}
