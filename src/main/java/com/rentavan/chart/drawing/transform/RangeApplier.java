/*
 * Holds the current x and y GlRange, each starting at min -1, zoom 1. It pushes both to every
 * registered RangeListener when the listener is added and whenever a range is replaced. Being a
 * RangeListener, it can itself be registered in another RangeApplier, which then feeds it.
 */
package com.rentavan.chart.drawing.transform;

public class RangeApplier extends ItemRegistry<RangeListener> 
                          implements RangeListener {
    private GlRange xRange;
    private GlRange yRange;  
    
    public RangeApplier() {
        xRange = new GlRange();
        yRange = new GlRange();
    }
    
    public GlRange getXRange() { return xRange; }
    public GlRange getYRange() { return yRange; }
    
    @Override
    public void applyRanges(GlRange xRange, GlRange yRange) {
        // A call with either range null changes nothing and notifies no listener.
        if(xRange == null || yRange == null) {
            return;
        }
        
        if(xRange != null) {
            this.xRange = xRange;
        }
        
        if(yRange != null) {
            this.yRange = yRange;
        }
        
        refresh();
    }
    
    public void setXRange(GlRange xRange) { 
        if(xRange != null) {
            this.xRange = xRange;
            refresh();
        }
    }
    
    public void setYRange(GlRange yRange) { 
        if(yRange != null) {
            this.yRange = yRange;
            refresh();
        }
    }
    @Override
    protected RangeListener cast(Object item) {
        RangeListener rangeListener = null;        
        if(item instanceof RangeListener) {
            rangeListener = (RangeListener)item;
        }
        return rangeListener;
    }

    @Override
    protected void apply(RangeListener applyTo) {
        applyTo.applyRanges(xRange, yRange);
    }
}
