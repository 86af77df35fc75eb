/*
 * ColouredDrawable whose vertices stay in axis coordinates and are mapped to GL space by the
 * zoom/pan shader. applyRanges stores the current x and y display ranges, and every bind uploads
 * each range's minimum and zoom before the base binding runs.
 */
package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.shaders.fragment.DefaultFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.ZoomPanVertexShader;
import com.rentavan.chart.drawing.transform.RangeListener;
import com.rentavan.chart.drawing.transform.GlRange;

/**
 *  ScaledDrawable is an extension of DrawableBatch that supports simple conversion between
 *  axis coordinates and OpenGL coordinates.
 *
 */
public class ScaledDrawable<TVertexShader extends ZoomPanVertexShader, TFragmentShader extends DefaultFragmentShader>
            extends ColouredDrawable<TVertexShader, TFragmentShader>
            implements RangeListener {

    /**
     * Start as fresh ranges, so a bind before any applyRanges call uses GlRange defaults.
     */
    private GlRange xMetrics = new GlRange();
    private GlRange yMetrics = new GlRange();

    public ScaledDrawable(
            DrawType drawType,
            int numVertices,
            int indicesPerDrawType) {

        super(drawType, numVertices, indicesPerDrawType);
    }

    @Override
    public void applyRanges(GlRange xGLDisplayMetrics, GlRange yGLDisplayMetrics) {
        // The given ranges are stored as references, so changes to them show up at the next bind.
        xMetrics = xGLDisplayMetrics;
        yMetrics = yGLDisplayMetrics;
    }

    @Override
    protected void bind() {
        ZoomPanVertexShader vertexShader = program.getVertexShader();
        // Minimum and zoom per axis are what the shader needs to turn axis values into GL
        // coordinates.
        vertexShader.setMinX(xMetrics.min);
        vertexShader.setMinY(yMetrics.min);
        vertexShader.setZoomX(xMetrics.zoom);
        vertexShader.setZoomY(yMetrics.zoom);

        super.bind();
    }
}
