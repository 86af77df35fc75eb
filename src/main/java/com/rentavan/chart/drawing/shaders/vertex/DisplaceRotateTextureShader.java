/*
 * Extends the displace-rotate vertex shader with texture support. It tracks each Texture it
 * creates, so deleting the shader deletes those textures too, and it enables or disables the a_uv
 * attribute array while remembering its handle.
 */
package com.rentavan.chart.drawing.shaders.vertex;

import com.rentavan.chart.drawing.shaders.Shader;
import com.rentavan.chart.drawing.shaders.Texture;
import com.rentavan.chart.drawing.shaders.BitmapHolder;
import com.rentavan.logging.Logger;

import java.util.ArrayList;

@Shader.ShaderSource(resourcePath = "DisplaceRotateTexture.glsl")
public class DisplaceRotateTextureShader extends DisplaceRotateShader {

    /**
     * Holds the textures created here that have not yet been deleted; each one removes itself from
     * this list when deleted.
     */
    private final ArrayList<Texture> textures = new ArrayList<Texture>();
    /**
     * Integer.MIN_VALUE marks the a_uv array as not enabled.
     */
    private int textureCoordHandle = Integer.MIN_VALUE;

    public Texture createTexture(BitmapHolder texture) {
        Texture shaderTexture = new Texture(texture) {
            @Override
            public void delete() {
                super.delete();
                textures.remove(this);
            }
        };
        textures.add(shaderTexture);
        return shaderTexture;
    }

    @Override
    public void delete() {
        super.delete();
        // Each delete removes that texture from the list through the override in createTexture, so
        // the list shrinks until it is empty.
        while (textures.size() > 0) {
            textures.get(0).delete();
        }
    }

    public void disableTextureCoords() {
        if (textureCoordHandle == Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Texture Vertex Array not enabled");
        }
        disableAttribArray(textureCoordHandle);
        textureCoordHandle = Integer.MIN_VALUE;
    }

    public int enableTextureCoords() {
        if (textureCoordHandle != Integer.MIN_VALUE) {
            Logger.debug(getClass(), "Texture Vertex Array already enabled");
        }
        return textureCoordHandle = enableAttribArray("a_uv");
    }

}
