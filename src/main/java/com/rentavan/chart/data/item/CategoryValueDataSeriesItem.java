package com.rentavan.chart.data.item;

/**
 * Data series item interface for category-value series.
 *
 */
public interface CategoryValueDataSeriesItem extends CategoryDataSeriesItem, ValueDataSeriesItem {
}
