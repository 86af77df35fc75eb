/*
 * DrawableBatch that maps a texture instead of per-vertex colours, with a double-buffered store of
 * two texture coordinates per vertex. Callers write coordinates to the pending buffer through
 * writeTo, reset swaps buffers, and bind attaches the texture, points the shader at the active
 * coordinates and uploads the rotation and displacement before the base class binds. Unbinding
 * runs in reverse: coordinates and texture are released before the base class unbinds.
 */
package com.rentavan.chart.drawing;

import android.opengl.GLES20;

import com.rentavan.chart.drawing.geometry.Matrix2x2;
import com.rentavan.chart.drawing.shaders.Texture;
import com.rentavan.chart.drawing.shaders.fragment.TextureFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.DisplaceRotateTextureShader;
import com.rentavan.chart.exception.RentaVanGLException;

import java.nio.FloatBuffer;

/**
 *  This class implements a DrawableBatch that can take textures instead of colours.
 *
 */
public class TexturedDrawable extends DrawableBatch<DisplaceRotateTextureShader, TextureFragmentShader> {

    /**
     * Two floats per vertex; the texture buffer holds this many per vertex the batch can store.
     */
    private static final int COORDS_PER_VERTEX = 2;

    // texture fields
    final Texture texture;
    // texture buffer
    private final BufferHolder.FloatBufferHolder textureVertices;
    // data required for the projection.
    private Matrix2x2 rotationMatrix;
    private float displacement;

	public TexturedDrawable(
            DrawType drawType,
            int maxVertices,
            int indices,
            Texture texture) {
		super(drawType, maxVertices, indices);

        // The texture buffer only has x, y components
        this.texture = texture;
        this.textureVertices = new BufferHolder.FloatBufferHolder(COORDS_PER_VERTEX * maxVertices);
    }

    /**
     * Writes into the pending buffer; with assertions enabled, a float count not divisible by two
     * fails.
     */
    public int writeTo (BufferWriter<FloatBuffer> toBuffer){
        int numFloats = toBuffer.write(textureVertices.getPendingBuffer());
        assert (numFloats % COORDS_PER_VERTEX == 0) :
            "Wrong number of floats buffered";
        return numFloats;
    }

    @Override
    public synchronized void reset() {
        // Here the base class resets before the texture buffers swap.
        super.reset();
        textureVertices.swapBuffers();
    }

    public int getCurrentVertexIndex(){
    	// One coordinate pair per vertex, so the pair count serves as the next vertex's index.
    	return textureVertices.getItemCount();
    }
	
    public void setDisplacement(float displaceX) {
        this.displacement = displaceX;
    }
    
    public void setRotationMatrix(Matrix2x2 matrix) {
        rotationMatrix = matrix;
    }

    @Override
    protected void unbind() {
        DisplaceRotateTextureShader vertexShader = program.getVertexShader();
        
        // Texture state is released before the base class unbinds its own attributes.
        vertexShader.disableTextureCoords();
        texture.unbind();

        super.unbind();
    }

    @Override
    protected void bind() {

        DisplaceRotateTextureShader vertexShader = program.getVertexShader();

        FloatBuffer textureVertexBuffer = textureVertices.getActiveBuffer();

        // Prepare the texture coordinates
        RentaVanGLException.resetGLErrors();
       
        // The texture is bound before its coordinates are attached.
        texture.bind();

        // Perform the texture binding
        textureVertexBuffer.rewind();
        int textureCoordsHandle = vertexShader.enableTextureCoords();
        // Stride 0 means tightly packed pairs; the buffer was rewound just before because GL reads
        // from its current position.
        GLES20.glVertexAttribPointer(textureCoordsHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, textureVertexBuffer);

        // Uploaded on every bind, so setter calls apply from the next draw.
        vertexShader.setProjectionMatrix(rotationMatrix);
        vertexShader.setDisplace(displacement);

        super.bind();
    }

}
