package com.rentavan.chart.data;

import com.rentavan.chart.data.item.CategoryValueDataSeriesItem;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.legend.LegendData;
import com.rentavan.chart.range.CategoryRange;
import com.rentavan.chart.range.RadialValueRange;

/**
 * A Data Series in which each point comprises of the pair (Category/Value).
 */
public class CategoryRadialValueDataSeries extends DataSeries<CategoryValueDataSeriesItem> {
    
    private final CategoryRange categoryRange;
    private final RadialValueRange radialValueRange;

    /**
     * The registry reads these PropertyBinding annotations to pick each range, and it expects
     * settings and legendData as the first two parameters, with every later parameter a Range
     * subclass.
     */
    public CategoryRadialValueDataSeries(final Settings<?> settings, final LegendData legendData, 
                                         @DataSeriesItem.PropertyBinding(property=DataSeriesItem.Property.CATEGORY) final CategoryRange categoryRange,
                                         @DataSeriesItem.PropertyBinding(property=DataSeriesItem.Property.VALUE) final RadialValueRange radialValueRange) {
        // The base constructor calls addSeriesToLegend before these fields are set. That is
        // harmless here only because this class overrides it to do nothing.
        super(settings, legendData, 
              new RangeProperty(categoryRange, DataSeriesItem.Property.CATEGORY),
              new RangeProperty(radialValueRange, DataSeriesItem.Property.VALUE));
        this.categoryRange = categoryRange;
        this.radialValueRange = radialValueRange;
    }
    
    /**
     * @return the {@link CategoryRange} that this Data Series is reflecting.
     */
    public CategoryRange getCategoryRange() {
        return categoryRange;
    }
    
    /**
     * @return the {@link RadialValueRange} that this Data Series is reflecting.
     */
    public RadialValueRange getRadialValueRange(){
        return radialValueRange;
    }
    
    // no need to add this series to the legend
    @Override
    protected void addSeriesToLegend() {
        // purposely do nothing
    }
    
    /**
     * Resets the same two ranges given to the base constructor. Each is notified after its reset
     * so listeners see the default bounds again.
     */
    @Override
    protected void resetRanges() {
        // Minimum and Maximum need to be reset to default.
        categoryRange.reset()
                        .notifyHasChanged();
        radialValueRange.reset()
                         .notifyHasChanged();
    }
}
