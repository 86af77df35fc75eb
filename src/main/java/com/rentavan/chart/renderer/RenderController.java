/*
 * Two calls renderers use to queue work and ask for a redraw.
 */
package com.rentavan.chart.renderer;

public interface RenderController {

    public void queueEvent(Runnable runnable);

    public void requestRender();

}
