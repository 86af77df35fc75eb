package com.rentavan.chart.range;

import com.rentavan.chart.data.item.DataSeriesItem;

/**
 * Pairs a range with an identifier and a DataSeriesItem property.
 */
public interface RangeProvider {

    /**
     * Returns the identifier for this range provider.
     * 
     * @return the provider identifier.
     */
    int getId();

    Range getRange();

    DataSeriesItem.Property getRangeProperty();
}
