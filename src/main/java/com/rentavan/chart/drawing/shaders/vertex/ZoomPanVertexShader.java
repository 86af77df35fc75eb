/*
 * Vertex shader declared with Default.glsl whose setters store floats in the uniforms minX, minY,
 * zoomX and zoomY.
 */
package com.rentavan.chart.drawing.shaders.vertex;

import com.rentavan.chart.drawing.shaders.Shader;

@Shader.ShaderSource(resourcePath = "Default.glsl")
public class ZoomPanVertexShader extends VertexShader {

    public void setMinX(float minX) {
        setUniform1f("minX", minX);
    }

    public void setMinY(float minY) {
        setUniform1f("minY", minY);
    }

    public void setZoomX(float zoomX) {
        setUniform1f("zoomX", zoomX);
    }

    public void setZoomY(float zoomY) {
        setUniform1f("zoomY", zoomY);
    }

}
