/*
 * A selectable item that accepts a handler for selection-change notifications.
 */
package com.rentavan.chart.selection;

public interface ChildSelectable extends Selectable {
    void setSelectedHandler(SelectionChangedEvent.Handler selectedHandler);
}
