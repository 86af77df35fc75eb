package com.rentavan.chart.data;

import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.data.item.XYZDataSeriesItem;
import com.rentavan.chart.legend.LegendData;
import com.rentavan.chart.range.DefaultRange;

/**
 * A Data Series that wraps the data required to plot a series that follows a three
 * dimensional Cartesian coordinate system. (In addition to the X axis and Y axis, it has
 * access to a Z axis).
 */
public class XYZDataSeries extends DataSeries<XYZDataSeriesItem> {
    
    protected final DefaultRange xRange;
    protected final DefaultRange yRange;
    /**
     * Unlike xRange and yRange, subclasses reach this only through getzRange.
     */
    private final DefaultRange zRange;

    /**
     * Data Series Constructor so that each Series can provide their own range reflections.
     */
    public XYZDataSeries(final Settings<?> settings, final LegendData legendData, 
            @DataSeriesItem.PropertyBinding(property=DataSeriesItem.Property.X) final DefaultRange xRange,
            @DataSeriesItem.PropertyBinding(property=DataSeriesItem.Property.Y) final DefaultRange yRange,
            @DataSeriesItem.PropertyBinding(property=DataSeriesItem.Property.Z) final DefaultRange zRange) {
        // Each range is bound by its PropertyBinding annotation, and the RangeProperty order sets
        // the order of widening on add.
        super(settings, legendData,
              new RangeProperty(xRange, DataSeriesItem.Property.X),
              new RangeProperty(yRange, DataSeriesItem.Property.Y),
              new RangeProperty(zRange, DataSeriesItem.Property.Z));

        this.xRange = xRange;
        this.yRange = yRange;
        this.zRange = zRange;
    }

    /**
     * @return the x {@link DefaultRange} that this Data Series is reflecting.
     */
    public DefaultRange getXRange()
    {
        return xRange;
    }

    /**
     * @return the y {@link DefaultRange} that this Data Series is reflecting.
     */
    public DefaultRange getYRange()
    {
        return yRange;
    }

    /**
     * @return the z {@link DefaultRange} that this Data Series is reflecting.
     */
    public DefaultRange getzRange(){
        return zRange;
    }
}
