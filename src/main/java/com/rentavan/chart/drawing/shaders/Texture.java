/*
 * Creates a GL 2D texture from width, height and RGBA bytes, with nearest minification, linear
 * magnification and edge clamping. bind attaches it to texture unit 0 each time it is called.
 * textureId holds the GL name, and becomes Integer.MIN_VALUE once delete has run.
 */
package com.rentavan.chart.drawing.shaders;

import android.opengl.GLES20;

import com.rentavan.chart.exception.RentaVanGLException;
import com.rentavan.logging.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Texture {

    private int textureId = Integer.MIN_VALUE;

    public Texture(BitmapHolder bitmapHolder) {
        this(bitmapHolder.getWidth(), bitmapHolder.getHeight(), bitmapHolder.getData());
    }

    protected Texture(final int width, final int height, final byte[] pixelData) {
        RentaVanGLException.resetGLErrors();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        RentaVanGLException.checkForGLError("Generate Textures Failed");

        // A zero name means generation failed; the failure is only logged, so construction carries
        // on with texture 0.
        if (textures[0] == 0) {
            Logger.debug(getClass(), "Texture couldn't be created");
        }

        textureId = textures[0];

        bind();

        // The default minification filter uses mipmaps, and none are created here, so NEAREST
        // keeps the texture complete.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        RentaVanGLException.checkForGLError("Set Texture Parameter (Min Filter) Failed");
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        RentaVanGLException.checkForGLError("Set Texture Parameter (Mag Filter) Failed");
        // GLES 2 samples a texture whose sides are not powers of two only with clamped wrapping.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        RentaVanGLException.checkForGLError("Set Texture Parameter (Wrap) Failed");

        final ByteBuffer textureBuffer = ByteBuffer.wrap(pixelData).order(ByteOrder.nativeOrder());
        // Reads width times height times 4 bytes, for example 24 bytes for 2x3, so pixelData must
        // hold at least that many.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, textureBuffer);
        RentaVanGLException.checkForGLError("Set Texture Image Failed");


    }

    public void bind() {
        if (textureId == Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Texture deleted");
        }

        RentaVanGLException.resetGLErrors();
        // The texture always goes to unit 0, so a sampler uniform reading it must be set to 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        RentaVanGLException.checkForGLError("Set Active Texture Failed");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        RentaVanGLException.checkForGLError("Bind Texture Failed");
    }

    public void delete() {
        if (textureId == Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Texture already deleted");
        }

        // Unbinding first leaves the active unit with no binding to the name being deleted.
        unbind();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = Integer.MIN_VALUE;
    }

    public void unbind() {
        RentaVanGLException.resetGLErrors();
        // Clears whatever 2D texture is bound to the active unit, not only this one.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        RentaVanGLException.checkForGLError("Unbind Texture Failed");
    }
}
