/*
 * Supplies width, height and four-byte-per-pixel RGBA data for Texture.
 */
package com.rentavan.chart.drawing.shaders;

public interface BitmapHolder {

    int getWidth();
    int getHeight();
    byte[] getData();

}
