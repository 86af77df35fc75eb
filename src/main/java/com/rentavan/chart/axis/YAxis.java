package com.rentavan.chart.axis;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.data.item.YDataSeriesItem;
import com.rentavan.chart.range.DefaultRange;

/**
 * The YAxis scales the y values of data series items.
 * For more information on the standard axis functionality, see the base class {@link NumberAxis}.
 * 
 * @see {@link NumberAxis}
 */
public class YAxis extends NumberAxis<YDataSeriesItem, DefaultRange> {

    /**
     * Creates a YAxis in the given context.
     * @param context Application context.
     */
    public YAxis(Context context) {
        this(context, null);
    }

    /**
     * Creates a YAxis with the given attributes in context.
     * @param context Application context.
     * @param attrs set of attributes.
     */
    public YAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Data series items are placed on this axis by their Y property.
     */
    @Override
    public DataSeriesItem.Property getRangeProperty() {
        return YDataSeriesItem.Property.Y;
    }

    /**
     * The initial range is a no-argument DefaultRange, as on XAxis, rather than the (0, 0) range
     * ValueAxis uses.
     */
    @Override
    protected DefaultRange createRange() {
        return new DefaultRange();
    }
}
