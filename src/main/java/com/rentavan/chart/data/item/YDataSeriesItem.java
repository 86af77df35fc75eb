/*
 * Items carrying a y value, plus a shared includer that widens a BaseRange by an item's y;
 * DataSeriesItem.Property.Y dispatches to it.
 */
package com.rentavan.chart.data.item;

import com.rentavan.chart.range.BaseRange;

/**
 * Data item interface Y data series.
 *
 */
public interface YDataSeriesItem extends DataSeriesItem {
    float getY();

    static final Includer<BaseRange, YDataSeriesItem> INCLUDER = new DataSeriesItem.Includer<BaseRange, YDataSeriesItem>() {
        @Override
        public void include(BaseRange range, YDataSeriesItem item) {
            range.include(item.getY());
        }
    };
}
