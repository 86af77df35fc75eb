package com.rentavan.chart.legend;

import com.rentavan.chart.selection.Selectable;

/**
 * A data item responsible for a single entry in the legend which may be selected by
 * a user.
 */
public class SelectableLegendDataItem extends BaseLegendDataItem<SelectableShowableInLegend> implements Selectable
{
    public SelectableLegendDataItem(final SelectableShowableInLegend item)
    {
        super(item);
    }
    
    /**
     * Whether the legend item is selected.
     * 
     * @return whether the legend item is selected.
     */
    @Override
    public boolean isSelected() 
    {
        // The state is read from the source, not stored here, so the legend entry and its source
        // always agree.
        return item.isSelected();
    }

    /**
     * Toggles the selection of the item behind this legend entry.
     */
    @Override
    public void toggleSelected() 
    {
        // Toggling goes straight to the source item.
        item.toggleSelected();
    }
}
