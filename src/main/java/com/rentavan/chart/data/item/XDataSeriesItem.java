package com.rentavan.chart.data.item;

import com.rentavan.chart.range.BaseRange;

/**
 * Data series item interface for series based on a single x value.
 */
public interface XDataSeriesItem extends DataSeriesItem {
    float getX();

    /**
     * Widens a numeric range with the item's x value; used through Property.X.
     */
    static final Includer<BaseRange, XDataSeriesItem> INCLUDER = new DataSeriesItem.Includer<BaseRange, XDataSeriesItem>() {
        @Override
        public void include(BaseRange range, XDataSeriesItem item) {
            range.include(item.getX());
        }
    };
}
