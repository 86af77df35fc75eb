package com.rentavan.chart.renderer;

/**
 * A drawable layer. ChartRenderer calls resize on surface change, draw on every frame and release
 * on teardown.
 */
public interface Renderer {

    public void release();

    public void draw();

    public void upload();

    public void resize(int width, int height);

}
