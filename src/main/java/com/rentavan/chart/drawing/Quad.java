/*
 * Holds four corners, written to a FloatBuffer as topLeft, topRight, bottomRight, bottomLeft, plus
 * index arrays for drawing them as two triangles or as an outline. The public constructor derives
 * three corners from topLeft, width and height. getBuffer picks one of two shared unit-corner
 * buffers by the sign of topRight.y minus topLeft.y.
 */
package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.geometry.Vector;
import com.rentavan.chart.drawing.geometry.Vector2;

import java.nio.FloatBuffer;

public class Quad<TVertex extends Vector2> implements BufferWriter<FloatBuffer> {
    public static final int TRIANGLE_INDEX_COUNT = 6;
    public static final int LINE_INDEX_COUNT = 8;
    public static final int VERTEX_COUNT = 4;

    public final TVertex topLeft;
    public final TVertex topRight;
    public final TVertex bottomRight;
    public final TVertex bottomLeft;

    /**
     * Holder class: both shared buffers are built once, on first use of bufferForHeight, and every
     * Quad reuses them.
     */
    private static class QuadBuffers {
        private static BufferWriter<FloatBuffer> normalBuffer = CompositeBufferWriter.combine(new Vector2[]{
                new Vector2(1f, 1f),
                new Vector2(1f, -1f),
                new Vector2(-1f, -1f),
                new Vector2(-1f, 1f)
        });

        private static BufferWriter<FloatBuffer> flippedBuffer = CompositeBufferWriter.combine(new Vector2[]{
                new Vector2(1f, -1f),
                new Vector2(1f, 1f),
                new Vector2(-1f, 1f),
                new Vector2(-1f, -1f)
        });

        /**
         * Heights above zero get the flipped set; zero and negative heights get the normal one.
         */
        static BufferWriter<FloatBuffer> bufferForHeight(float height) {
            if (height > 0) {
                return flippedBuffer;
            }

            return normalBuffer;
        }
    }

    public static <T extends Vector> T offsetBy(T vertex, float width, float height) {
        return (T) vertex.add(new Vector2(width, height));
    }

    /**
     * With topLeft (5, 5), width 2 and height 3, the corners are topRight (5, 8), bottomRight (3,
     * 8) and bottomLeft (3, 5); height offsets along y and width along negative x.
     */
    public Quad(TVertex topLeft, float width, float height) {
        this(topLeft,
                offsetBy(topLeft, 0, height),
                offsetBy(topLeft, -width, height),
                offsetBy(topLeft, -width, 0),
                height);
    }

    private Quad(TVertex topLeft, TVertex topRight, TVertex bottomRight, TVertex bottomLeft, float height) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    public int write(final FloatBuffer floatBuffer) {
        return topLeft.write(floatBuffer) +
                topRight.write(floatBuffer) +
                bottomRight.write(floatBuffer) +
                bottomLeft.write(floatBuffer);
    }

    /**
     * Both triangles share the diagonal from corner 0 to corner 2, indexing corners in the order
     * write emits them.
     */
    public short[] getTriangleIndices() {
        return new short[]{
                0, 1, 2,
                2, 3, 0 };
    }

    public short[] getLineIndices() {
        return new short[]{
                0, 1,
                1, 2,
                2, 3,
                3, 0 };
    }

    public BufferWriter<FloatBuffer> getBuffer() {
        return QuadBuffers.bufferForHeight(topRight.y - topLeft.y);
    }
}
