package com.rentavan.chart.drawing.geometry;

import com.rentavan.chart.drawing.BufferWriter;

import java.nio.FloatBuffer;

/**
 * A vector describes a single location or direction in N-dimensional space.
 * Only 2D and 3D vectors are supported.
 *
 */
public interface Vector extends BufferWriter<FloatBuffer> {
    /**
     * Adds component-wise; implementations return null when the argument has too few components.
     */
    Vector add(Vector by);
}
