/*
 * Items that carry a category label.
 */
package com.rentavan.chart.data.item;

import com.rentavan.chart.range.CategoryRange;

/**
 * Data series item interface for items with a category.
 */
public interface CategoryDataSeriesItem extends DataSeriesItem {
    String getCategory();

    /**
     * Shared includer that adds an item's category to a CategoryRange;
     * DataSeriesItem.Property.CATEGORY dispatches to it.
     */
    static final Includer<CategoryRange, CategoryDataSeriesItem> INCLUDER = new DataSeriesItem.Includer<CategoryRange, CategoryDataSeriesItem>() {
        @Override
        public void include(CategoryRange range, CategoryDataSeriesItem item) {
            range.include(item.getCategory());
        }
    };
}
