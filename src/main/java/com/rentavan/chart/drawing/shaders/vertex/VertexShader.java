/*
 * Base for vertex shaders: it fixes the shader type as VERTEX and enables or disables the
 * a_position and a_colour attribute arrays on the GL program. It keeps each handle so that disable
 * can find it. Calls made out of order are logged at debug level and then carried out anyway.
 */
package com.rentavan.chart.drawing.shaders.vertex;

import android.opengl.GLES20;

import com.rentavan.chart.drawing.shaders.Shader;
import com.rentavan.logging.Logger;

public abstract class VertexShader extends Shader {

    /**
     * Integer.MIN_VALUE marks an array as not enabled.
     */
    private int positionHandle = Integer.MIN_VALUE;
    private int colourHandle = Integer.MIN_VALUE;

    public VertexShader() {
        super(ShaderType.VERTEX);
    }

    public void disableColourArray() {
        if (colourHandle == Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Colour Array not enabled");
        }
        disableAttribArray(colourHandle);
        colourHandle = Integer.MIN_VALUE;
    }

    public void disablePositionArray() {
        if (positionHandle == Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Position Array not enabled");
        }
        disableAttribArray(positionHandle);
        positionHandle = Integer.MIN_VALUE;
    }

    public int enableColourArray() {
        if (colourHandle != Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Colour Array already enabled");
        }
        return colourHandle = enableAttribArray("a_colour");
    }

    public int enablePositionArray() {
        if (positionHandle != Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Position Array already enabled");
        }
        return positionHandle = enableAttribArray("a_position");
    }

    protected void disableAttribArray(int handle) {
        GLES20.glDisableVertexAttribArray(handle);
    }

    protected int enableAttribArray(String name) {
        // Looks up the location in programId, enables that array and returns the location;
        // glGetAttribLocation returns -1 for a name the program lacks.
        int handle = GLES20.glGetAttribLocation(programId, name);
        GLES20.glEnableVertexAttribArray(handle);
        return handle;
    }

}
