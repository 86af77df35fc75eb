package com.rentavan.chart.renderer;

/**
 * A drawable layer. ChartRenderer calls resize on surface change, updatePrograms on every frame
 * and release on teardown; refresh rebuilds what is drawn, and onAttached runs when a legend
 * swatch takes the renderer.
 */
public interface Renderer {

    public void release();

    public void updatePrograms();

    public void refresh();

    public void resize(int width, int height);

    public void onAttached();

}
