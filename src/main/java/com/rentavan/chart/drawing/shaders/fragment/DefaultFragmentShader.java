/*
 * Fragment shader whose source resource is declared as Default.glsl.
 */
package com.rentavan.chart.drawing.shaders.fragment;

import com.rentavan.chart.drawing.shaders.Shader;

@Shader.ShaderSource(resourcePath = "Default.glsl")
public class DefaultFragmentShader extends FragmentShader {
}
