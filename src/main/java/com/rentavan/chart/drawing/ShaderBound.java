package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.shaders.fragment.FragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.VertexShader;

/**
 * Ties a drawable to a shader program with matching vertex and fragment shader types.
 */
public interface ShaderBound<TVertexShader extends VertexShader, TFragmentShader extends FragmentShader> {

    public void enableAttributes();

    /**
     * @param program The program to bind to.
     */
    public void bindProgram(ShaderProgram<TVertexShader, TFragmentShader> program);

    /**
     * Unbind the attached program.
     */
    public void unbindProgram();

}
