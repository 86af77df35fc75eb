package com.rentavan.chart.drawing;

import android.opengl.GLES20;

import com.rentavan.chart.drawing.shaders.fragment.DefaultFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.ThickLineVertexShader;
import com.rentavan.chart.drawing.transform.SizeListener;
import com.rentavan.logging.Logger;

import java.nio.FloatBuffer;

/**
 * A batch for lines based of quads that can be drawn at any thickness by
 * the {@link ThickLineVertexShader}.
 *
 * @see ThickLineVertexShader
 *
 */
public class ThickLineBatch extends ScaledDrawable<ThickLineVertexShader, DefaultFragmentShader>
        implements SizeListener {

    /**
     * Each vertex has an x and y offset, so 10 vertices reserve 20 offset floats alongside 30
     * position floats.
     */
    public static final int OFFSET_COMPONENTS = 2;

    /** Holds the buffer store for the offsets of every drawable vertex. */
    private final BufferHolder.FloatBufferHolder offsetBuffer;

    /**
     * Used until applySize is called, and sent to the shader as pixel width and height.
     */
    private float displayWidth = 1, displayHeight = 1;

    /**
     * Holds half the current line width as calculated on {@link #setLineWidth} so that we
     * do not need to continue to needlessly recompute it.
     */
    private float halfLineWidth;

    public ThickLineBatch(DrawType drawType, int initialSize, int initialIndices) {
        super(drawType, initialSize, initialIndices);
        offsetBuffer = new BufferHolder.FloatBufferHolder(initialSize*OFFSET_COMPONENTS);
    }

    /**
     * Fills the pending offset buffer using the given BufferWriter.
     *
     * @param toBuffer The BufferWriter to use for adding offsets.
     * @return The count returned by the BufferWriter.
     */
    public int fillOffsets(BufferWriter<FloatBuffer> toBuffer) {
        // Fill the pending offset buffer with the information
        return toBuffer.write(offsetBuffer.getPendingBuffer());
    }

    @Override
    public synchronized void unbindProgram() {

        if (offsetBuffer.getActiveBuffer().limit() == 0) {
            Logger.debug(getClass(),
                    "The offset buffer is empty on draw, have you called enabledDraw?");
        }

        super.unbindProgram();
    }

    @Override
    public synchronized void reset() {
        // Offsets swap with the vertices, so each offset stays paired with its vertex.
        offsetBuffer.swapBuffers();
        super.reset();
    }

    @Override
    public void applySize(float width, float height) {
        displayWidth = width;
        displayHeight = height;
    }

    /**
     * The super constructor calls this before this class's fields are initialised. halfLineWidth
     * has no initializer, so the value set here survives: 0.5 for the default width of 1, and 1.5
     * for a width of 3.
     */
    @Override
    public void setLineWidth(int lineWidth) {
        super.setLineWidth(lineWidth);
        halfLineWidth = lineWidth/2f;
    }

    @Override
    protected void bind() {
        // Uniforms and the offset attribute are set before super.bind sets the position attribute.
        ThickLineVertexShader shader = program.getVertexShader();
        FloatBuffer offsetBuffer = this.offsetBuffer.getActiveBuffer();

        shader.setLineHalfWidth(halfLineWidth);
        shader.setPixelWidth(displayWidth);
        shader.setPixelHeight(displayHeight);

        offsetBuffer.rewind();

        GLES20.glVertexAttribPointer(shader.enableOffsetArray(), OFFSET_COMPONENTS, GLES20.GL_FLOAT,
                false, 0, offsetBuffer);
        
        super.bind();
    }

    @Override
    protected void unbind() {
        program.getVertexShader().disableOffsetArray();
        super.unbind();
    }

}
