package com.rentavan.chart.legend;

import android.opengl.GLES20;

import com.rentavan.chart.renderer.RenderController;
import com.rentavan.chart.renderer.Renderer;
import com.rentavan.chart.drawing.FloatColor;

/**
 * The clear colour renderer is responsible for fast clearing the canvas.
 * <p>
 * The clear colour can be edited after creation by calling either
 * {@link #setColour(int)} or {@link #setColour(FloatColor)}.
 * <p>
 * Implements the Renderer interface.
 */
public class ClearColourRenderer implements Renderer
{
    // Stores the current colour.
    private FloatColor clearColour;
    // Reference to controller.
    private final RenderController renderController;

    /**
     * With this constructor the colour stays unset. setColour must be called before the first
     * draw.
     */
    public ClearColourRenderer(RenderController renderController)
    {
        this.renderController = renderController;
    }

    public ClearColourRenderer(RenderController renderController, FloatColor colour)
    {
        this(renderController);

        this.clearColour = colour;
    }

    public ClearColourRenderer(RenderController renderController, int colour)
    {
        // The packed int colour is converted to FloatColor components.
        this(renderController, new FloatColor(colour));
    }

    @Override
    public void refresh()
    {
        // Do nothing.
    }

    @Override
    public void updatePrograms()
    {
        // Only sets the clear colour. LegendItemSwatch clears before calling this, so the new
        // colour shows on the following frame.
        GLES20.glClearColor(clearColour.red, clearColour.green, clearColour.blue, clearColour.alpha);
    }

    @Override
    public void onAttached()
    {
        // The frame should be cleared with the current colour.
        this.renderController.requestRender();
    }

    @Override
    public void resize(int width, int height)
    {
        // Do nothing.
    }

    @Override
    public void release()
    {
        // Holds no GL objects.
    }

    /**
     * Sets the clear colour
     * 
     * @param newColour
     *            the new colour for the clear renderer.
     */
    public void setColour(FloatColor newColour)
    {
        // Update the clear colour.
        this.clearColour = newColour;
        
        // Render the frame again.
        this.renderController.requestRender();
    }

    /**
     * Sets the clear colour.
     * 
     * @param newColour
     *            the colour as an integer
     */
    public void setColour(int newColour)
    {
        setColour(new FloatColor(newColour));
    }
}
