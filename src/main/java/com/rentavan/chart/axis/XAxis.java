package com.rentavan.chart.axis;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.data.item.XDataSeriesItem;
import com.rentavan.chart.range.DefaultRange;

/**
 * The XAxis scales the x values of data series items.
 * For more information on the standard axis functionality, see the base class {@link NumberAxis}.
 * 
 * @see {@link NumberAxis}
 */
public class XAxis extends NumberAxis<XDataSeriesItem, DefaultRange> {

	/**
	 * Creates an XAxis in the given context.
	 * @param context Application context.
	 */
	public XAxis(Context context) {
		this(context, null);
	}

	/**
	 * Creates an XAxis with the given attributes in context.
	 * @param context Application context.
	 * @param attrs set of attributes.
	 */
	public XAxis(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The initial range is a no-argument DefaultRange. This override is public, while ValueAxis
	 * and YAxis keep theirs protected.
	 */
	@Override
	public DefaultRange createRange() {
		return new DefaultRange();
	}

	/**
	 * Data series items are placed on this axis by their X property.
	 */
	@Override
	public DataSeriesItem.Property getRangeProperty() {
		return XDataSeriesItem.Property.X;
	}

}
