/*
 * Immutable min and zoom pair for one axis; defaults to min -1, zoom 1.
 */
package com.rentavan.chart.drawing.transform;

public class GlRange {
    public final float min;
    public final float zoom;
    
    public GlRange() {
        this(-1f, 1f);
    }
    
    public GlRange(float min, float zoom) {
        this.min = min;
        this.zoom = zoom;
    }
}
