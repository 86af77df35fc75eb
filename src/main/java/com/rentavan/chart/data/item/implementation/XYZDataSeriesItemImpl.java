/*
 * Extends the selectable x/y point with a fixed z value, keeping the parent's selection handling
 * unchanged.
 */
package com.rentavan.chart.data.item.implementation;

import com.rentavan.chart.data.item.XYZDataSeriesItem;

public class XYZDataSeriesItemImpl extends XYDataSeriesItemImpl implements XYZDataSeriesItem {

    private final float zValue;

    public XYZDataSeriesItemImpl(float x, float y, float z) {
        super(x, y);
        this.zValue = z;
    }

    @Override
    public float getZ() {
        return zValue;
    }

}
