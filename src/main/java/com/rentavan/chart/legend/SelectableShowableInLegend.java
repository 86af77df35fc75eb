package com.rentavan.chart.legend;

import com.rentavan.chart.selection.Selectable;

/**
 * Interface for objects that are shown in the legend and may be selected by a user.
 * <p>
 * {@link LegendData#addItem(ShowableInLegend)} creates a {@link SelectableLegendDataItem} for such objects.
 * </p>
 * 
 * @see SelectableLegendDataItem
 * @see LegendData
 */
public interface SelectableShowableInLegend extends ShowableInLegend, Selectable
{
    
}
