/*
 * Items carrying a z value, plus a shared includer that widens a BaseRange by an item's z, used by
 * DataSeriesItem.Property.Z.
 */
package com.rentavan.chart.data.item;

import com.rentavan.chart.range.BaseRange;

public interface ZDataSeriesItem extends DataSeriesItem {
    float getZ();

    static final Includer<BaseRange, ZDataSeriesItem> INCLUDER = new DataSeriesItem.Includer<BaseRange, ZDataSeriesItem>() {
        @Override
        public void include(BaseRange range, ZDataSeriesItem item) {
            range.include(item.getZ());
        }
    };
}
