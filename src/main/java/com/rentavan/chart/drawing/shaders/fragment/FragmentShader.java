/*
 * Base for fragment shaders; it only fixes the type passed to Shader as FRAGMENT.
 */
package com.rentavan.chart.drawing.shaders.fragment;

import com.rentavan.chart.drawing.shaders.Shader;

public abstract class FragmentShader extends Shader {

    public FragmentShader() {
        super(ShaderType.FRAGMENT);
    }

}
