package com.rentavan.chart.drawing;

import android.opengl.GLES20;

import com.rentavan.chart.drawing.shaders.fragment.FragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.VertexShader;
import com.rentavan.chart.exception.RentaVanException;
import com.rentavan.logging.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Represents a batch of geometry that may be sent to the graphics card for
 * drawing. A drawable batch is sent using a single OpenGL function call and
 * therefore represents a single draw call.
 * <p/>
 * You should aim to render as much as possible in each draw call, and it is
 * possible to have intelligent caching and ordering to mitigate the overhead
 * of draw calls. When this is not possible, batches should be reused wherever
 * possible to avoid having to reallocate buffers and element arrays. See the
 * {@link #reset()} method.
 */
public class DrawableBatch<TVertexShader extends VertexShader, TFragmentShader extends FragmentShader>
        implements ShaderBound<TVertexShader, TFragmentShader> {
    /**
     * Applied through the overridable setLineWidth in the constructor, so a subclass override runs
     * before the subclass's own constructor body.
     */
    private static final int DEFAULT_LINE_WIDTH = 1;
    /**
     * Each vertex is x, y, z. Vertex counts here are float positions divided by this.
     */
    public static final int FLOATS_PER_VERTEX = 3;
    public static final int FLOATS_PER_COLOR = 4;

    /**
     * The type of the drawable, equivalent to the corresponding GL
     * values used in draw calls.
     */
    public enum DrawType {
        LINE_LOOP(GLES20.GL_LINE_LOOP),
        LINE_STRIP(GLES20.GL_LINE_STRIP),
        LINES(GLES20.GL_LINES),
        POINTS(GLES20.GL_POINTS),
        TRIANGLE_FAN(GLES20.GL_TRIANGLE_FAN),
        TRIANGLE_STRIP(GLES20.GL_TRIANGLE_STRIP),
        TRIANGLES(GLES20.GL_TRIANGLES);

        /**
         * Passed unchanged as the mode argument of glDrawElements or glDrawArrays.
         */
        protected final int glMode;

        private DrawType(int glMode) {
            this.glMode = glMode;
        }
    }

    /**
     * Convenience class for keeping hold of buffers and ensuring that their
     * references and field classes are consistent with eachother.
     *
     * @param <TBuffer> The type of buffer to hold.
     */
    protected static abstract class BufferHolder<TBuffer extends Buffer> {
        /** How many bytes there are per item in this type of buffer. */
        protected final int bytesPerItem;

        /** The active and pending buffer used to hold item information. */
        private TBuffer activeBuffer;
        private TBuffer pendingBuffer;

        /**
         * The GL calls read these buffers from native memory in the platform's byte order. The
         * subclasses take float or short views over this memory.
         */
        static ByteBuffer allocateBuffer(int bytes) {
            return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
        }

        /**
         * Constructor, to be called by subclasses once they have understood
         * the type of the buffer in hand.
         *
         * @param bytesPerItem The bytes per single primitive item in the
         * buffer, (eg Integer is 4 bytes, Float is 4 bytes...)
         */
        public BufferHolder(int bytesPerItem, int initialItemCount) {
            // The active buffer starts empty, so a draw before the first swap has a limit of zero.
            // The pending buffer holds initialItemCount items.
            this.bytesPerItem = bytesPerItem;
            // Create a little empty buffer
            activeBuffer = createBuffer(0);
            // Allocate the pending buffer for the initial item count.
            resize(initialItemCount);
        }

        /** Creates a buffer of type TBuffer for the given number of bytes. */
        protected abstract TBuffer createBuffer(int bytes);

        /**
         * Sets the active buffer to be the pending and sets the pending to a
         * new buffer.
         * <p/>
         * If the active buffer is smaller than the pending one then a new
         * buffer will be created, otherwise the active buffer is cleared and
         * reused as the pending buffer.
         */
        public synchronized void swapBuffers() {
            // Prepare the pending buffer: it is drawn up to where it was written.
            pendingBuffer.flip();
            // Get a new buffer to be pending buffer
            TBuffer newPending;
            // Capacities are counted in items, so multiplying by bytesPerItem gives bytes again.
            // For example, a 30-float pending buffer gives a 120-byte allocation.
            if (activeBuffer.capacity() < pendingBuffer.capacity()) {
                newPending = createBuffer(pendingBuffer.capacity() * bytesPerItem);
            } else {
                // If it is large enough then we can reuse the active Buffer.
                activeBuffer.clear();
                // A larger reused buffer is limited to the pending size, so the next fill accepts
                // exactly as many items as the one just swapped in. A put beyond that throws
                // BufferOverflowException. For example, capacity 60 with pending 30 gives a limit
                // of 30.
                if (activeBuffer.capacity() > pendingBuffer.capacity()) {
                    activeBuffer.limit(pendingBuffer.capacity());
                }
                newPending = activeBuffer;
            }
            activeBuffer = pendingBuffer;
            pendingBuffer = newPending;
        }

        /** Gets the number of this buffer items. */
        public synchronized int getItemCount() {
            // Buffer capacities already count items.
            return pendingBuffer.capacity();
        }

        /** Gets the active buffer, which is the one used for drawing. */
        public synchronized TBuffer getActiveBuffer() {
            return activeBuffer;
        }

        /**
         * Returns a buffer that is not in an active state, useful for populating
         * inactive buffers off the draw loop.
         */
        public synchronized TBuffer getPendingBuffer() {
            return pendingBuffer;
        }

        /**
         * Replaces the pending buffer with a new buffer that can hold the
         * given number of items. Any data in the old pending buffer is lost.
         *
         * @param numberOfItemsRequired The number of items needed.
         */
        public synchronized void resize(int numberOfItemsRequired) {
            // Only the pending buffer is replaced, and the active one keeps drawing until the next
            // swap. For example, 100 items of 4 bytes allocate 400 bytes.
            pendingBuffer = createBuffer(numberOfItemsRequired * bytesPerItem);
        }

        /**
         * Item counts in this holder are floats, not vertices.
         */
        public static class FloatBufferHolder extends BufferHolder<FloatBuffer> {
            private static final int BYTES_PER_FLOAT = 4;

            public FloatBufferHolder(int initialSize) {
                super(BYTES_PER_FLOAT, initialSize);
            }

            protected FloatBuffer createFloatBuffer(int bytes) {
                return BufferHolder.allocateBuffer(bytes).asFloatBuffer();
            }

            @Override
            protected FloatBuffer createBuffer(int bytes) {
                return createFloatBuffer(bytes);
            }

            @Override
            public void resize(int numberOfItemsRequired) {
                super.resize(numberOfItemsRequired);
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void swapBuffers() {
                super.swapBuffers();
            }
        }

        /**
         * Item counts in this holder are single indices of two bytes each.
         */
        public static class ShortBufferHolder extends BufferHolder<ShortBuffer> {
            private static final int BYTES_PER_SHORT = 2;

            public ShortBufferHolder(int capacity) {
                super(BYTES_PER_SHORT, capacity);
            }

            protected ShortBuffer createShortBuffer(int bytes) {
                return BufferHolder.allocateBuffer(bytes).asShortBuffer();
            }

            @Override
            protected ShortBuffer createBuffer(int bytes) {
                return createShortBuffer(bytes);
            }

            @Override
            public void resize(int numberOfItemsRequired) {
                super.resize(numberOfItemsRequired);
            }

            @Override
            public int getItemCount() {
                return super.getItemCount();
            }

            @Override
            public void swapBuffers() {
                super.swapBuffers();
            }
        }
    }



    /** The vertex buffer used to store vertex positions. */
    protected final BufferHolder.FloatBufferHolder vertexBuffer;

    /** The index buffer used to store vertex indices values. */
    protected final BufferHolder.ShortBufferHolder indexBuffer;

    /** Holds the buffer type so that we don't need to use
     * instanceof every draw call. */
    private final DrawType drawType;

    private int lineWidth;

    /**
     * Sets the size of lines to be drawn for this batch. To be used in
     * conjunction with {@link com.rentavan.chart.drawing.shaders.vertex.VertexShader}.
     * <p/>
     * Default is 1.
     *
     * @param lineWidth The width of lines.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Null or DEFAULT leaves the blend state untouched for this batch.
     */
    private BlendMode blendFunction;

    /**
     * Sets the blend mode to use for drawing this batch.
     * @param blendMode The blend mode.
     */
    public void setBlendFunction(BlendMode blendMode) {
        blendFunction = blendMode;
    }

    /**
     * A reference to the shader program for which this drawable is currently
     * bound. This should be null when not being used.
     */
    protected ShaderProgram<TVertexShader, TFragmentShader> program;

    /**
     * Constructor, should be used in conjunction with the methods
     * {@link #addIndex(short)}, {@link #addIndices(short...)} and
     * {@link #addVertices(BufferWriter)} to populate the drawable before drawing.
     *
     * @param drawType The type of drawable.
     * @param initialVertexCount The size of the initial batch.
     */
    protected DrawableBatch(DrawType drawType, int initialVertexCount, int initialIndexCount) {
        this.drawType = drawType;
        // The holder counts floats, so 10 vertices reserve 30 floats. The index holder counts
        // indices directly.
        vertexBuffer = new BufferHolder.FloatBufferHolder(initialVertexCount*FLOATS_PER_VERTEX);
        indexBuffer = new BufferHolder.ShortBufferHolder(initialIndexCount);
        // This calls the overridable setLineWidth before any subclass constructor body has run.
        setLineWidth(DEFAULT_LINE_WIDTH);
    }

    /**
     * Adds a single non-duplicating index into the index buffer.
     *
     * @see #addIndices(short[])
     *
     * @param index The index value.
     */
    public void addIndex(short index) {
        // Writes at the pending buffer's position. Nothing is drawn until reset makes this buffer
        // active, and a put beyond the limit throws BufferOverflowException.
        indexBuffer.getPendingBuffer().put(index);
    }

    /**
     * Adds a list of non-duplicating indices into the index buffer.
     *
     * @param indices The indices list to be added to the buffer.
     */
    public void addIndices(short... indices) {
        indexBuffer.getPendingBuffer().put(indices);
    }

    /**
     * Adds a list of vertices using the given
     * {@link com.rentavan.chart.drawing.BufferWriter}.
     *
     * @param toBuffer The BufferWriter to use for adding vertices.
     * @return The count returned by the BufferWriter.
     */
    public int addVertices(BufferWriter<FloatBuffer> toBuffer) {
        // Fill the pending vertex buffer with the information
        int vertices = toBuffer.write(vertexBuffer.getPendingBuffer());
        // The writer's count is in floats, so it must cover whole vertices. This is checked only
        // when assertions are enabled.
        assert (vertices % FLOATS_PER_VERTEX == 0) :
                "Wrong number of floats buffered";
        return vertices;
    }


    /**
     * Delegates to {@link #addVertices(BufferWriter)} and offsets the indices buffer appropriately.
     * The indices supplied must be relative to the vertices they refer to, the starting point will
     * be calculated automatically.
     * 
     * @param toBuffer The BufferWriter to use for adding vertices.
     * @param indices The indices, relative to the vertices set by the BufferWriter.
     * @return The count returned by the BufferWriter.
     */
    public int addVerticesWithIndices(BufferWriter<FloatBuffer> toBuffer, short... indices) {
        // Read before writing, so this is the first new vertex. A pending position of 12 floats
        // gives 4, and relative index 2 becomes 6.
        int vertexPosition = getCurrentVertexIndex();
        int totalVertices = addVertices(toBuffer);
        
        for (int i = 0; i < indices.length; i++) {
            // The vertices are already written, so a throw here leaves them, and any earlier
            // indices, in the pending buffers.
            if (indices[i] >= totalVertices) {
                throw new RentaVanException(
                        String.format("Index %d too large (max %d)", indices[i], totalVertices));
            }
            // The cast keeps the low 16 bits, which GL_UNSIGNED_SHORT reads as 0 to 65535.
            addIndex((short) (vertexPosition + indices[i]));
        }
        return totalVertices;
    }


    @Override
    public synchronized void bindProgram(ShaderProgram<TVertexShader, TFragmentShader> program) {
        // A batch holds one program at a time. Rebinding first clears the old reference through
        // enableAttributes.
        if (this.program != null) {
            // Has already been attached to a program.
            Logger.debug(getClass(), "Already attached to a program");
            enableAttributes();
        }
        this.program = program;
    }

    @Override
    public synchronized void enableAttributes() {
        // After this, bind and unbind dereference a null program until bindProgram is called
        // again.
        program = null;
    }

    @Override
    public synchronized void unbindProgram() {
        // This performs the draw call for the active buffers and needs a bound program. An empty
        // buffer is only logged, and the draw still runs with a count of zero.
        if (vertexBuffer.getActiveBuffer().limit() == 0) {
            Logger.debug(getClass(),
                    "The vertex buffer is empty on draw, have you called enabledDraw?");
        }

        // Bind the buffers to the Shader
        bind();

        // Draw by index if indices are present, otherwise draw the vertex arrays.
        ShortBuffer indexBuffer = this.indexBuffer.getActiveBuffer();
        // A non-zero index limit selects indexed drawing. The index buffer is rewound because the
        // GL call starts reading at its position.
        if (indexBuffer.limit() > 0) {
            // Prepare the index buffer.
            indexBuffer.rewind();
            // There are also indices provided, so should be buffered.
            GLES20.glDrawElements(drawType.glMode, indexBuffer.limit(),
                    GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        } else {
            // There are no indices, so use the vertex count.
            int vertices = vertexBuffer.getActiveBuffer().limit() / FLOATS_PER_VERTEX;
            // The count is in vertices, so a limit of 30 floats draws 10.
            GLES20.glDrawArrays(drawType.glMode, 0, vertices);
        }

        // Unbind the buffers.
        unbind();
    }

    /** Decides how the buffers wishing to be bound should affect the shader and binds them. */
    protected void bind() {
        // Throws NullPointerException when no program is bound.
        TVertexShader shader = program.getVertexShader();
        FloatBuffer vertexBuffer = this.vertexBuffer.getActiveBuffer();

        // Blend, line width and attribute state are shared GL state, so each batch sets its own
        // before drawing.
        if (blendFunction != null && blendFunction != BlendMode.DEFAULT) {
            blendFunction.apply();
        }
        GLES20.glLineWidth(lineWidth);

        // Prepare the vertex buffer.
        vertexBuffer.rewind();

        // Stride 0 means positions are packed three floats per vertex. The rewind above makes GL
        // start at the first vertex.
        GLES20.glVertexAttribPointer(shader.enablePositionArray(), FLOATS_PER_VERTEX,
                GLES20.GL_FLOAT, false, 0, vertexBuffer);
    }

    /** Decides how the buffers wishing to be unbound should affect the shader and unbinds them. */
    protected void unbind() {
        program.getVertexShader().disablePositionArray();
        // Uses the same test as bind, so the default is restored only when bind changed it.
        if (blendFunction != null && blendFunction != BlendMode.DEFAULT) { // If non-default then reset
            BlendMode.DEFAULT.apply();
        }
    }

    /**
     * Resets this buffer for reuse, keeping the internal buffers intact. The
     * pending vertex and index buffers become the ones used for drawing, and
     * the previous ones are handed back to be filled for the next iteration.
     *
     * @see #unbindProgram()
     */
    public synchronized void reset() {
        // Vertices and indices swap together, so a frame draws indices against the vertices they
        // were written for.
        vertexBuffer.swapBuffers();
        indexBuffer.swapBuffers();
    }

    /** Returns the number of indices that this buffer has. */
    public int getIndexCount() {
        return indexBuffer.getItemCount();
    }

    /**
     * Returns the number of vertices that this buffer has.
     */
    public int getVertexCount() {
        return vertexBuffer.getItemCount() / FLOATS_PER_VERTEX;
    }

    /**
     * Gives the next index to use when
     * {@link #addVertices(BufferWriter)}
     * is called.
     *
     * @return The next index to use.
     */
    private int getCurrentVertexIndex() {
        // Counts only what was written since the last swap, because a swap always leaves the
        // pending position at zero.
        return vertexBuffer.getPendingBuffer().position()/FLOATS_PER_VERTEX;
    }
}
