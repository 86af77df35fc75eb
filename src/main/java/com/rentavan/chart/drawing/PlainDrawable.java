package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.shaders.fragment.DefaultFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.ZoomPanVertexShader;

/**
 * PlainDrawable is a ScaledDrawable that uses the zoom/pan vertex shader and the
 * default fragment shader.
 * 
 */
public class PlainDrawable extends ScaledDrawable<ZoomPanVertexShader, DefaultFragmentShader> {

    /**
     * Zoom/pan vertex shader with the default fragment shader; adds nothing to ScaledDrawable.
     */
    public PlainDrawable(DrawableBatch.DrawType drawType, int numVertices, int indicesPerDrawType) {
        super(drawType, numVertices, indicesPerDrawType);
    }
}
