/*
 * Items carrying x, y and z values, joining the XY and Z item interfaces.
 */
package com.rentavan.chart.data.item;

public interface XYZDataSeriesItem extends XYDataSeriesItem, ZDataSeriesItem {
}
