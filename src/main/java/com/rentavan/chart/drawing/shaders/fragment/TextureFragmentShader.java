/*
 * Fragment shader declared with Texture.glsl, adding a setter that stores a texture sampler unit
 * in the integer uniform text0.
 */
package com.rentavan.chart.drawing.shaders.fragment;

import com.rentavan.chart.drawing.shaders.Shader;

@Shader.ShaderSource(resourcePath = "Texture.glsl")
public class TextureFragmentShader extends FragmentShader {

    public void setTextureSampler(int sampler) {
        setUniform1i("text0", sampler);
    }

}
