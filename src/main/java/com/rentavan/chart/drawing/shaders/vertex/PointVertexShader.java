/*
 * Zoom-pan vertex shader declared with Point.glsl, adding a setter for the float uniform
 * pointSize.
 */
package com.rentavan.chart.drawing.shaders.vertex;

import com.rentavan.chart.drawing.shaders.Shader;

@Shader.ShaderSource(resourcePath = "Point.glsl")
public class PointVertexShader extends ZoomPanVertexShader {

    public void setPointSize(float pointSize) {
        setUniform1f("pointSize", pointSize);
    }

}
