package com.rentavan.chart.data;

import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.data.item.XYDataSeriesItem;
import com.rentavan.chart.legend.LegendData;
import com.rentavan.chart.range.DefaultRange;

import java.util.Collection;

/**
 * A base class for any two numerical value type pair.
 * <p/>
 * It reflects the x and y values for each data item (exposed through
 * {@link #getXRange()} and {@link #getYRange()}).
 */
public class XYDataSeries extends DataSeries<XYDataSeriesItem> {

	protected final DefaultRange xRange;
	protected final DefaultRange yRange;

	/**
	 * Constructor so that each Series can provide its own range reflections.
	 */
	public XYDataSeries(final Settings<?> settings, final LegendData legendData,
                        @DataSeriesItem.PropertyBinding(property=DataSeriesItem.Property.X) final DefaultRange xRange,
                        @DataSeriesItem.PropertyBinding(property=DataSeriesItem.Property.Y) final DefaultRange yRange) {
	    // The range parameters are bound by DataSeriesRegistry through their PropertyBinding
	    // annotations.
	    super(settings, legendData,
	            new RangeProperty(xRange, DataSeriesItem.Property.X),
	            new RangeProperty(yRange, DataSeriesItem.Property.Y));
		this.xRange = xRange;
		this.yRange = yRange;
	}

	/**
	 * Add a collection of data series items to the data series, using the given bounds for
	 * the ranges instead of including every item individually. For example:
	 * <p/>
	 * <blockquote>
	 * <pre>
	 * final List&lt;XYDataSeriesItem&gt; bulkData = fetchBulkData();
	 * // Find the min-max of bulkData
	 * addAll(bulkData, bulkMinX, bulkMaxX, bulkMinY, bulkMaxY);
	 * </pre>
	 * </blockquote>
	 *
	 * @param items
	 *            - the data series items you wish to add to the data series
	 * @param minX
	 *            - the minimum X value in the data set
	 * @param maxX
	 *            - the maximum X value in the data set
	 * @param minY
	 *            - the minimum Y value in the data set
	 * @param maxY
	 *            - the maximum Y value in the data set
	 */
	public void addAll(final Collection<? extends XYDataSeriesItem> items, final float minX, final float maxX, final float minY,
			final float maxY) {

		// The given bounds are trusted as they are, and items are not checked against them. The
		// ranges only widen: an x range of 0..10 with minX 5 and maxX 20 becomes 0..20. Listeners
		// are notified before the items are in the list.
		xRange.include(minX)
					.include(maxX)
					.notifyHasChanged();
		yRange.include(minY)
					.include(maxY)
					.notifyHasChanged();
		// Items are hooked up for selection and legend, but their values are not fed into the
		// ranges again.
		super.addAllWithoutIncludeInRanges(items);
	}

	/**
	 * @return the x {@link DefaultRange} that this Data Series is reflecting.
	 */
	public DefaultRange getXRange() {
		return xRange;
	}

	/**
	 * @return the y {@link DefaultRange} that this Data Series is reflecting.
	 */
	public DefaultRange getYRange() {
		return yRange;
	}

}
