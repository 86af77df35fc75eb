/*
 * Fixed category/value data item that can also appear in a legend and be selected. Ordering looks
 * only at the value, the legend label is the category, and selection flips a flag and then reports
 * the change to a handler that setSelectedHandler must supply first.
 */
package com.rentavan.chart.data.item.implementation;

import com.rentavan.chart.data.item.CategoryValueDataSeriesItem;
import com.rentavan.chart.legend.SelectableShowableInLegend;
import com.rentavan.chart.selection.ChildSelectable;
import com.rentavan.chart.selection.SelectionChangedEvent;

public class CategoryValueDataSeriesItemImpl implements
        CategoryValueDataSeriesItem, SelectableShowableInLegend, ChildSelectable, Comparable<CategoryValueDataSeriesItemImpl> {

    protected final float value;
    protected final String category;
    protected final boolean showInLegend;

    private SelectionChangedEvent.Handler selectionHandler;

    /**
     * Package-visible, so code in this package can set the flag without going through
     * toggleSelected or notifying the handler.
     */
    boolean selected;

    /**
     * Constructor.
     * 
     * @param category The category.
     * @param value The value.
     * @param showInLegend - flag that indicates whether this item should be shown in legend
     */
    public CategoryValueDataSeriesItemImpl(String category, float value, boolean showInLegend) {
        this.category = category;
        this.value = value;
        this.showInLegend = showInLegend;
    }

    @Override
    public int compareTo(CategoryValueDataSeriesItemImpl another) {
        // A null argument ranks below any item, so compareTo(null) returns 1.
        if (another == null) {
            return 1;
        }

        // Only values are compared: items with different categories but equal values compare as 0,
        // and Float.compare places NaN above every number and -0.0 below 0.0.
        return Float.compare(value, another.value);
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getLegendLabel() {
        return category;
    }

    /**
     * @return The value.
     */
    @Override
    public float getValue() {
        return value;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isShownInLegend() {
        // An item with a null category is never shown, even when it was built with showInLegend
        // true.
        return showInLegend && (category != null);
    }

    @Override
    public void setSelectedHandler(SelectionChangedEvent.Handler handler) {
        selectionHandler = handler;
    }

    @Override
    public void toggleSelected() {
        selected = !selected;
        // The flag is flipped before the handler is called, so the handler sees the new state; a
        // handler must have been set beforehand.
        selectionHandler.onSelectionChanged(this);
    }
}
