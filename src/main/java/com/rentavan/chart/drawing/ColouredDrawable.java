/*
 * Adds per-vertex colours to a DrawableBatch, keeping them in a double-buffered float store beside
 * the base class's vertices. Callers write colours into the pending buffer alongside the vertices,
 * reset swaps the buffers, and bind points the shader's colour attribute at the active buffer
 * before the base class binds the rest. Colours must be added in the same order and count as
 * vertices so each vertex gets one colour.
 */
package com.rentavan.chart.drawing;

import android.opengl.GLES20;

import com.rentavan.chart.drawing.shaders.fragment.FragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.VertexShader;
import com.rentavan.logging.Logger;

import java.nio.FloatBuffer;

/**
 *  ColouredDrawable is an extension of DrawableBatch that supports colours for each vertex.
 *
 */
public class ColouredDrawable<TVertexShader extends VertexShader, TFragmentShader extends FragmentShader> extends DrawableBatch<TVertexShader, TFragmentShader> {

    /**
     * Sized for one colour per vertex the batch can hold, FLOATS_PER_COLOR floats each.
     */
    protected final BufferHolder.FloatBufferHolder colours;

    protected ColouredDrawable(DrawType drawType, int numVertices, int indicesPerDrawType) {
        super(drawType, numVertices, indicesPerDrawType);
        this.colours = new BufferHolder.FloatBufferHolder(FLOATS_PER_COLOR * numVertices);
    }

    /**
     * Writers always go into the pending buffer; the return is the number of floats the writer
     * reports.
     */
    public int addColour(BufferWriter<FloatBuffer> toBuffer) {
        return toBuffer.write(colours.getPendingBuffer());
    }

    /**
     * Add a fixed colour for 'numVertices' vertices.
     */
    public int addColours(FloatColor colour, int numVertices) {
        int added = 0;
        for (int i = 0; i < numVertices; ++i) {
            // The colour acts as its own writer, so the total is numVertices times the floats one
            // colour writes.
            added += addColour(colour);
        }
        return added;
    }

    /**
     * Buffers the vertices from the writer and adds the given colour for each of them.
     */
    public void addFromWriter(
            BufferWriter<FloatBuffer> toBuffer,
            FloatColor colour) {

        // The vertex float count divided by FLOATS_PER_VERTEX gives the vertex count, so a writer
        // that buffered six vertices gets six colours.
        final int numFloats = addVertices(toBuffer);

        // Now add the colours, one per three floats
        addColours(colour, numFloats / FLOATS_PER_VERTEX);
    }

    @Override
    public synchronized void unbindProgram() {
        FloatBuffer activeBuffer = colours.getActiveBuffer();
        // An empty active colour buffer is only logged; the draw still goes ahead.
        if (activeBuffer.limit() == 0) {
            Logger.debug(this.getClass(), "The colour buffer is empty on draw, have you called enabledDraw?");
        }
        super.unbindProgram();
    }

    @Override
    public synchronized void reset() {
        // Swaps the colour buffers before the base class resets its own.
        colours.swapBuffers();
        super.reset();
    }


    public int getCurrentVertexIndex() {
        // One colour entry is stored per vertex, so the colour count serves as the next vertex's
        // index.
        return colours.getItemCount();
    }

    @Override
    protected void unbind() {
        // The colour attribute is disabled before the base class unbinds.
        program.getVertexShader().disableColourArray();
        super.unbind();
    }

    @Override
    protected void bind() {
        TVertexShader vertexShader = program.getVertexShader();

        // Perform the colour binding
        FloatBuffer colourBuffer = colours.getActiveBuffer();
        // glVertexAttribPointer reads from the buffer's current position, so it must be rewound to
        // start at the first colour.
        colourBuffer.rewind();
        // Stride 0 means tightly packed colours; false leaves the float values un-normalized.
        GLES20.glVertexAttribPointer(vertexShader.enableColourArray(), FLOATS_PER_COLOR, GLES20.GL_FLOAT, false, 0, colourBuffer);

        super.bind();
    }
}
