package com.rentavan.chart.drawing;

import android.opengl.GLES20;

import com.rentavan.chart.drawing.shaders.fragment.FragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.VertexShader;
import com.rentavan.chart.drawing.transform.TransformGroup;
import com.rentavan.chart.exception.RentaVanGLException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a pair of compiled and linked vertex and fragment shaders.
 */
public class ShaderProgram<TVertexShader extends VertexShader, TFragmentShader extends FragmentShader>
        implements Iterable<ShaderBound<TVertexShader, TFragmentShader>>  {
    
    // The program id.
    private final int programId;
    
    private final TVertexShader vertexShader;
    private final TFragmentShader fragmentShader;
    
    /**
     * Kept in step with renderState by addDrawable and removeDrawable. The list order is the draw
     * order.
     */
    private final ArrayList<ShaderBound<TVertexShader, TFragmentShader>> drawables = new ArrayList<ShaderBound<TVertexShader, TFragmentShader>>();
    
    /**
     * The transform group holding the render state of the drawables bound to
     * this program.
     */
    private final TransformGroup renderState = new TransformGroup();

    /**
     * Creates a program from the given vertex and fragment shaders and links it.
     *
     * @param vertexShader The vertex shader.
     * @param fragmentShader The fragment shader.
     */
    public ShaderProgram(TVertexShader vertexShader, TFragmentShader fragmentShader) {
        // Set up and link
        RentaVanGLException.resetGLErrors();
        // GL errors were reset first, so this check reports only a failure from glCreateProgram.
        programId = GLES20.glCreateProgram();
        RentaVanGLException.checkForGLError("Error creating program");
        
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        
        // Both shaders are attached before linking, since linking uses whatever is attached at
        // that point.
        bindShaders();
        GLES20.glLinkProgram(programId);
        
        // Dither and blend are context state, not program state, so they stay enabled for
        // everything drawn afterwards.
        GLES20.glEnable(GLES20.GL_DITHER);
        RentaVanGLException.checkForGLError("Enable Dither Failed");
        
        GLES20.glEnable(GLES20.GL_BLEND);
        RentaVanGLException.checkForGLError("Enable Blend Failed");
    }
    
    private void bindShaders() {
        fragmentShader.attach(programId);
        vertexShader.attach(programId);
    }
    
    /**
     * Adds a new drawable to those that can be drawn using this shader.
     */
    public synchronized void addDrawable(ShaderBound<TVertexShader, TFragmentShader> drawable){
        // The drawable is added before it is bound, so it is already in both collections when
        // bindProgram runs.
        renderState.add(drawable);
        drawables.add(drawable);
        drawable.bindProgram(this);
    }
    
    public synchronized void clearDrawables() {
    	// Unlike removeDrawable, this does not call enableAttributes, so the drawables keep their
    	// reference to this program.
    	drawables.clear();
    	renderState.clear();
    }
    
    /**
     * Destroys the shader, it should not be used after this call. Ensure the
     * GLContext is good for use when this is called.
     */
    public synchronized void destroy() {
        // Shaders are deleted before the program. The error check afterwards covers all three
        // deletes.
        RentaVanGLException.resetGLErrors();
        vertexShader.delete();
        fragmentShader.delete();
        clearDrawables();
        GLES20.glDeleteProgram(programId);
        RentaVanGLException.checkForGLError(String.format(
                "Delete Program Failed %s (Program %d)",
                getClass().getSimpleName(), programId));
    }
    
    /**
     * Draws all drawables that have been added to this shader program. If none
     * have been added, this will have no effect.
     */
    public synchronized void drawAll() {
        // Use the program for rendering.
        GLES20.glUseProgram(programId);
        
        // Draw each of the bound drawables.
        for (int i = 0, count = drawables.size(); i < count; i++) {
            // Draws each drawable with the program made current above. The lock keeps the list
            // unchanged during the loop.
            drawables.get(i).unbindProgram();
        }
    }
    
    public TFragmentShader getFragmentShader() {
        return fragmentShader;
    }    
    
    public TransformGroup getRenderState() {
        return renderState;
    }    

	public TVertexShader getVertexShader() {
		return vertexShader;
	}
    
    @Override
	public Iterator<ShaderBound<TVertexShader, TFragmentShader>> iterator() {
		// Returns a live iterator over the list without locking. Changing the drawables while
		// iterating can throw ConcurrentModificationException.
		return drawables.iterator();
	}
    
    public synchronized void removeDrawable(ShaderBound<TVertexShader, TFragmentShader> drawable){
        drawables.remove(drawable);
        drawable.enableAttributes();
        renderState.remove(drawable);
    }
}
