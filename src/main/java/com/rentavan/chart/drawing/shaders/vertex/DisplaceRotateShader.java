/*
 * Vertex shader declared with DisplaceRotate.glsl, adding setters for the float uniform displace
 * and the 2x2 matrix uniform projMat, each forwarding to Shader's uniform setters.
 */
package com.rentavan.chart.drawing.shaders.vertex;

import com.rentavan.chart.drawing.shaders.Shader;
import com.rentavan.chart.drawing.geometry.Matrix2x2;

@Shader.ShaderSource(resourcePath = "DisplaceRotate.glsl")
public class DisplaceRotateShader extends VertexShader {

    public void setDisplace(float displaceX) {
        setUniform1f("displace", displaceX);
    }

    public void setProjectionMatrix(Matrix2x2 rotationMatrix) {
        setUniformMatrix2("projMat", rotationMatrix);
    }

}
