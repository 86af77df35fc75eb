/*
 * Pairs a source and a destination GL blend factor and applies them with glBlendFunc, checking for
 * GL errors around the call. DEFAULT uses ONE and ZERO, so drawn colours replace what is already
 * in the framebuffer.
 */
package com.rentavan.chart.drawing;

import android.opengl.GLES20;

import com.rentavan.chart.exception.RentaVanGLException;

/**
 * BlendMode defines an OpenGL Blend Function.
 * 
 */
public class BlendMode {

    public static enum BlendFactor {
        // Direct mappings
        ONE(GLES20.GL_ONE),
        ONE_MINUS_SRC_ALPHA(GLES20.GL_ONE_MINUS_SRC_ALPHA),
        SRC_ALPHA(GLES20.GL_SRC_ALPHA),
        ZERO(GLES20.GL_ZERO);

        /**
         * The GLES20 constant handed straight to glBlendFunc.
         */
        protected final int glValue;

        BlendFactor(int glValue) {
            this.glValue = glValue;
        }
    }

    /**
     * Result is source times 1 plus destination times 0, so the source colour overwrites the
     * destination.
     */
    public static BlendMode DEFAULT = new BlendMode(BlendFactor.ONE, BlendFactor.ZERO);

    private final BlendFactor source;

    private final BlendFactor destination;

    public BlendMode(BlendFactor source, BlendFactor destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * Apply the blend mode.
     */
    public void apply() {
        // Requires GLES20.glEnable(GL10.GL_BLEND);
        RentaVanGLException.resetGLErrors();
        // Earlier errors were cleared just before, so the check that follows reports only errors
        // raised by this call.
        GLES20.glBlendFunc(source.glValue, destination.glValue);
        RentaVanGLException.checkForGLError("Set Blend Function Failed");
    }

}
