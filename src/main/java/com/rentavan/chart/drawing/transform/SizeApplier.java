/*
 * Holds a display width and height, starting at 1 by 1, and pushes them to every registered
 * SizeListener when it is added and whenever applySize replaces them. Being a SizeListener itself,
 * it can be nested in another SizeApplier.
 */
package com.rentavan.chart.drawing.transform;

public class SizeApplier extends ItemRegistry<SizeListener> 
                         implements SizeListener {
    private float height;
    private float width;
    
    public SizeApplier() {
        height = 1f;
        width = 1f;
    }
    
    public float getHeight() { return height; }
    public float getWidth() { return width; }
    
    @Override
    public void applySize(float glDisplayWidth, float glDisplayHeight) {
        width = glDisplayWidth;
        height = glDisplayHeight;
        refresh();
    }

    @Override
    protected SizeListener cast(Object item) {
        SizeListener sizeListener = null;
        if(item instanceof SizeListener) {
            sizeListener = (SizeListener)item;
        }
        return sizeListener;
    }

    @Override
    protected void apply(SizeListener applyTo) {
        applyTo.applySize(width, height);
    }
}
