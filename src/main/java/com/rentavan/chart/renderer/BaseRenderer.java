package com.rentavan.chart.renderer;

import com.rentavan.chart.drawing.ShaderProgram;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.transform.GlRange;
import com.rentavan.chart.drawing.transform.RangeApplier;
import com.rentavan.chart.drawing.transform.SizeApplier;
import com.rentavan.chart.drawing.transform.TransformGroup;
import com.rentavan.chart.range.DefaultRange;

import java.util.ArrayList;

/**
 * Base class for chart renderer classes.
 * 
 */
public abstract class BaseRenderer implements Renderer {
	/** The {@link RenderController} being used by the {@link BaseRenderer} */
	protected final RenderController renderController;
	/** The {@link TransformGroup} being used by the {@link BaseRenderer} */
	protected final TransformGroup drawingState = new TransformGroup();

    /** The {@link ArrayList} of {@link ShaderProgram} the {@link BaseRenderer} has created */
    private final ArrayList<ShaderProgram<?, ?>> programs = new ArrayList<ShaderProgram<?, ?>>();
    
    /** The default x range being used by the {@link BaseRenderer} */
    protected final DefaultRange xRange = new DefaultRange(-1f, 1f);
    /** The OpenGL x range being used by the {@link BaseRenderer} */
    protected final DefaultRange xGLRange = new DefaultRange(-1f, 1f);
    /** The default y range being used by the {@link BaseRenderer} */
    protected final DefaultRange yRange = new DefaultRange(-1f, 1f);
    /** The OpenGL y range being used by the {@link BaseRenderer} */
    protected final DefaultRange yGLRange = new DefaultRange(-1f, 1f);
	
    protected BaseRenderer(final RenderController renderController) {
        this.renderController = renderController;
    }
    
    /**
     * Get the OpenGL x range
     * @return The OpenGL x range
     */
    protected DefaultRange getXGLRange() {
        return xGLRange;
    }
    
    /**
     * Get the OpenGL y range
     * @return The OpenGL y range
     */
    protected DefaultRange getYGLRange() {
        return yGLRange;
    }
    
    /* (non-Javadoc)
     * @see com.rentavan.chart.renderer.Renderer#release()
     */
    @Override
    public void release() {
    	// The drawing state is cleared before the programs are destroyed. Emptying the list
    	// afterwards means a second release finds nothing to destroy again.
    	drawingState.clear();
        for (int i = 0;  i < programs.size(); i++) {
            programs.get(i).destroy();
        }
        programs.clear();
    }
    
    /**
     * Refresh the renderer.
     * <p/>
     * Prepares then draws the renderer data.
     */
    @Override
    public synchronized void refresh() {
        // Clears every program's drawables so that draw starts from empty programs and does not
        // pile a new set on top of the previous one.
        prepareData();
        // When there is no data, draw is skipped but a render is still requested, so the cleared
        // programs render with nothing in them.
        if(hasData()) {
            draw();
        }
        renderController.requestRender();
    }
    
    /**
     * Draw the renderer data.
     */
    protected abstract void draw();
    
    @Override
    public synchronized void resize(int width, int height) {
        // Stores range units per pixel. For example, a range() of 2 over 800 pixels gives 0.0025.
        // A width or height of zero gives an infinite or NaN float, not an exception.
        drawingState.getSizes().applySize(xRange.range() / (float)width, yRange.range() / (float)height);
        refresh();
    }
    
    /** Builds what is drawn once the renderer is attached to a surface. */
    @Override
    public void onAttached() {
        refresh();
    }

    /**
     * Prepare the renderer data to be drawn.
     */
    protected synchronized void prepareData() {
        for (ShaderProgram<?, ?> program : programs) {
            program.clearDrawables();
        }
    }
    
    /** Draws all programs managed by the renderer. */    
    @Override
    public synchronized void updatePrograms() {
        for (int i = 0; i < programs.size(); i++) {
            ShaderProgram<?, ?> program = programs.get(i);
            program.drawAll();
        }
    }
    
    /**
     * Add a shader program to the renderer
     * @param program The shader program to add
     */
    protected void addProgram(ShaderProgram<?, ?> program) {
        // Registration order sets the order in which updatePrograms draws the programs.
        drawingState.addAll(program.getRenderState());
        programs.add(program);
    }
    
    /**
     * Maps a pixel position to OpenGL coordinates by scaling with units per pixel and zoom, then
     * offsetting by min. For example, x = 400 × 0.0025 × 1 + (-1) = 0. Pixel y runs down, so y is
     * measured down from the top of the range.
     */
    protected Vector2 toGLPosition(Vector2 position) {
        SizeApplier size = drawingState.getSizes();
        RangeApplier metrics = drawingState.getRanges();
        GlRange xMetrics = metrics.getXRange();
        GlRange yMetrics = metrics.getYRange();
        float x = ((position.x * size.getWidth()) * xMetrics.zoom) + xMetrics.min;
        float y = ((yRange.range() - position.y * size.getHeight()) * yMetrics.zoom) + yMetrics.min;
        return new Vector2(x, y);
    }
    
    /**
     * Return true if the renderer has data to render.
     * @return True if the renderer has data to render
     */
    protected boolean hasData() {
        // Subclasses override this to skip drawing when they have nothing to show.
        return true;
    }

}
