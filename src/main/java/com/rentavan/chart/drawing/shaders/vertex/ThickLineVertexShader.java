/*
 * Zoom-pan vertex shader declared with ThickLine.glsl. It manages an offset attribute array and
 * sets the uniforms for line half-width, pixel width and pixel height.
 */
package com.rentavan.chart.drawing.shaders.vertex;

import com.rentavan.chart.drawing.shaders.Shader;
import com.rentavan.logging.Logger;

@Shader.ShaderSource(resourcePath = "ThickLine.glsl")
public class ThickLineVertexShader extends ZoomPanVertexShader {

    /**
     * Integer.MIN_VALUE means the offset array is not enabled.
     */
    private int offsetHandle = Integer.MIN_VALUE;

    public void disableOffsetArray() {
        // A mismatched call is only logged; the array is still disabled and the handle is reset.
        if (offsetHandle == Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Offset Array not enabled");
        }
        disableAttribArray(offsetHandle);
        offsetHandle = Integer.MIN_VALUE;
    }

    public int enableOffsetArray() {
        if (offsetHandle != Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Offset Array already enabled");
        }
        // The attribute location is looked up again on each enable.
        return offsetHandle = enableAttribArray("offset");
    }

    public void setLineHalfWidth(float lineHalfWidth) {
        setUniform1f("lineHalfWidth", lineHalfWidth);
    }

    public void setPixelHeight(float pixelHeight) {
        setUniform1f("pixelHeight", pixelHeight);
    }

    public void setPixelWidth(float pixelWidth) {
        setUniform1f("pixelWidth", pixelWidth);
    }

}
