package com.rentavan.chart.drawing.transform;

public class Range2 {
    public final float min;
    public final float zoom;
    
    /**
     * Defaults to min -1 and zoom 1, the starting range of every RangeApplier.
     */
    public Range2() {
        this(-1f, 1f);
    }
    
    public Range2(float min, float zoom) {
        this.min = min;
        this.zoom = zoom;
    }
}
