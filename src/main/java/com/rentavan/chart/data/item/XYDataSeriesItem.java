package com.rentavan.chart.data.item;

/**
 * Data series item interface for items with x and y values.
 *
 */
public interface XYDataSeriesItem extends XDataSeriesItem, YDataSeriesItem {
}
