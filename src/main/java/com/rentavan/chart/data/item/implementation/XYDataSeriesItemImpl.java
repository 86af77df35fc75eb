/*
 * Fixed x/y data point that can be selected; toggling selection flips a flag and reports the
 * change to the handler given by setSelectedHandler. The coordinates cannot change after
 * construction, only the selection state.
 */
package com.rentavan.chart.data.item.implementation;

import com.rentavan.chart.data.item.XYDataSeriesItem;
import com.rentavan.chart.selection.ChildSelectable;
import com.rentavan.chart.selection.SelectionChangedEvent;

public class XYDataSeriesItemImpl implements XYDataSeriesItem, ChildSelectable {

    private final float xValue;
    private final float yValue;
    private boolean selected;
    private SelectionChangedEvent.Handler selectionHandler;

    public XYDataSeriesItemImpl(float x, float y) {
        this.xValue = x;
        this.yValue = y;
    }

    @Override
    public float getX() {
        return xValue;
    }

    @Override
    public float getY() {
        return yValue;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelectedHandler(SelectionChangedEvent.Handler handler) {
        selectionHandler = handler;
    }

    @Override
    public void toggleSelected() {
        // Flag changes first, so the handler reads the new state; setSelectedHandler must have
        // been called before any toggle.
        selected = !selected;
        selectionHandler.onSelectionChanged(this);
    }

}
