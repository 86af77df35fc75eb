package com.rentavan.chart.data.item;

import com.rentavan.chart.range.BaseRange;

/**
 * Data series item interface for series that take a single value.
 *
 */
public interface ValueDataSeriesItem extends DataSeriesItem {
    float getValue();

    /**
     * Widens a numeric range with the item's value; used through Property.VALUE.
     */
    static final Includer<BaseRange, ValueDataSeriesItem> INCLUDER = new DataSeriesItem.Includer<BaseRange, ValueDataSeriesItem>() {
        @Override
        public void include(BaseRange range, ValueDataSeriesItem item) {
            range.include(item.getValue());
        }
    };
}
