package com.rentavan.chart.axis;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.data.item.ValueDataSeriesItem;
import com.rentavan.chart.range.DefaultRange;

/**
 * The ValueAxis scales the values of data series items.
 * For more information on the standard axis functionality, see the base class {@link NumberAxis}.
 * 
 * @see {@link NumberAxis}
 */
public class ValueAxis extends NumberAxis<ValueDataSeriesItem, DefaultRange> {

    /**
     * Creates a ValueAxis in the given context.
     * @param context Application context.
     */
    public ValueAxis(Context context) {
        this(context, null);
    }

    /**
     * Creates a ValueAxis with the given attributes in context.
     * @param context Application context.
     * @param attrs set of attributes.
     */
    public ValueAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike XAxis and YAxis, this axis starts from a DefaultRange built with explicit arguments
     * (0, 0).
     */
    @Override
    protected DefaultRange createRange() {
        return new DefaultRange(0, 0);
    }

    /**
     * Data series items are scaled on this axis by their VALUE property.
     */
    @Override
    public DataSeriesItem.Property getRangeProperty() {
        return ValueDataSeriesItem.Property.VALUE;
    }
}
