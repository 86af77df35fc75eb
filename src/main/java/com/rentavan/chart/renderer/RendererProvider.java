/*
 * Builds a renderer bound to the controller passed in.
 */
package com.rentavan.chart.renderer;

public interface RendererProvider<T extends Renderer> {

    T getRenderer(RenderController renderController);

}
