package com.rentavan.chart.drawing;

import android.graphics.Color;

import java.nio.FloatBuffer;

/**
 * Representation of an {@link Color}, but instead of using integers, use floats
 * so that they can be directly passed to OpenGL using the convenience function
 * {@link FloatColor#write(FloatBuffer)}.
 */
public class FloatColor extends Color implements BufferWriter<FloatBuffer> {

    public static final FloatColor TRANSPARENT = new FloatColor(Color.TRANSPARENT);

    /** The number of floats used when writing this color information to a buffer. */
    public static final int FLOATS_PER_RGBA = 4;

    /**
     * About 1/255, so byte 0 maps to 0.0 and byte 255 to about 1.0.
     */
    private static final float BYTE_TO_FLOAT_SCALE = 0.003921569F;

    /** Convert a byte to a float. */
    private static float byteToFloat(int byteValue) {
        return byteValue*BYTE_TO_FLOAT_SCALE;
    }

    /** Convert a float to a byte, rounding to the nearest integer. */
    private static int floatToByte(float floatValue) {
        // Rounding.
        return Math.round(floatValue/BYTE_TO_FLOAT_SCALE);
    }

    /**
     * Components are 0 to 1 when built from bytes. The float constructor and withAlpha store their
     * values unscaled.
     */
    public final float red, green, blue, alpha;

    public FloatColor(int colorInt) {
        this(Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt), Color.alpha(colorInt));
    }

    public FloatColor(final int red, final int green, final int blue, final int alpha) {
        this(byteToFloat(red), byteToFloat(green), byteToFloat(blue), byteToFloat(alpha));
    }

    protected FloatColor(final float red, final float green, final float blue, final float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Writes four floats in RGBA order and advances the buffer position by four.
     */
    @Override
    public int write(final FloatBuffer buffer) {
        // Call the put methods returned. This style forces the order of
        // the arguments to match the order of the put calls. (:
        buffer.put(red).put(green)
                .put(blue).put(alpha);
        return FLOATS_PER_RGBA;
    }

    /**
     * Nothing clamps the components, so a value outside 0 to 1 yields a byte outside 0 to 255 for
     * Color.argb.
     */
    public int toColorInt() {
        return Color.argb(floatToByte(alpha), floatToByte(red), floatToByte(green),
                floatToByte(blue));
    }
    
    public FloatColor withAlpha(float alpha) {
        return new FloatColor(red, green, blue, alpha);
    }
    
    public FloatColor withAlphaByte(int alpha) {
        return new FloatColor(red, green, blue, byteToFloat(alpha));
    }

}
