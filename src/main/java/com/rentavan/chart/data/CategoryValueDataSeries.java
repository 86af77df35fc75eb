package com.rentavan.chart.data;

import com.rentavan.chart.data.item.CategoryValueDataSeriesItem;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.legend.LegendData;
import com.rentavan.chart.range.CategoryRange;
import com.rentavan.chart.range.DefaultRange;

/**
 * A base class for the "Category-Value" type pair.
 * <p/>
 * It reflects the category and the value for each point.
 */
public class CategoryValueDataSeries extends DataSeries<CategoryValueDataSeriesItem> {

    private final CategoryRange categoryRange;
    private final DefaultRange valueRange;

    /**
     * Parameter order and the PropertyBinding annotations are what DataSeriesRegistry uses to bind
     * ranges. The first two parameters must stay settings and legendData.
     */
    public CategoryValueDataSeries(final Settings<?> settings, final LegendData legendData,
                                   @DataSeriesItem.PropertyBinding(property = DataSeriesItem.Property.CATEGORY) final CategoryRange categoryRange,
                                   @DataSeriesItem.PropertyBinding(property = DataSeriesItem.Property.VALUE) final DefaultRange valueRange) {
        // The order of the RangeProperty arguments sets the order in which ranges are widened and
        // notified on each add.
        super(settings, legendData,
              new RangeProperty(categoryRange, DataSeriesItem.Property.CATEGORY),
              new RangeProperty(valueRange, DataSeriesItem.Property.VALUE));
        this.categoryRange = categoryRange;
        this.valueRange = valueRange;
    }

    /**
     * @return the {@link CategoryRange} that this Data Series is reflecting.
     */
    public CategoryRange getCategoryRange() {
        return categoryRange;
    }

    /**
     * @return the value {@link DefaultRange} that this Data Series is reflecting.
     */
    public DefaultRange getValueRange() {
        return valueRange;
    }
}
