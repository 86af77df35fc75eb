package com.rentavan.chart.legend;

/**
 * A data item responsible for a single entry in the legend.
 */
public class LegendDataItem extends BaseLegendDataItem<ShowableInLegend>
{
    /**
     * Used by LegendData for any source that is not a SelectableShowableInLegend.
     */
    public LegendDataItem(final ShowableInLegend item)
    {
        super(item);
    }
}
