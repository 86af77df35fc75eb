/*
 * An event carrying one Selectable, identified by the shared static TYPE; fireTypedHandler passes
 * that same Selectable to the handler's onSelectionChanged.
 */
package com.rentavan.chart.selection;

import com.rentavan.chart.events.Event;

public class SelectionChangedEvent extends Event<SelectionChangedEvent.Handler> {

    /**
     * Every instance reports this same Type object from getType.
     */
    public static Event.Type TYPE = new Event.Type();

    public interface Handler extends Event.Handler {
        void onSelectionChanged(Selectable selection);
    }

    private final Selectable selectable;

    public SelectionChangedEvent(Selectable selectable) {
        this.selectable = selectable;
    }

    @Override
    protected void fireTypedHandler(final Handler handler) {
        handler.onSelectionChanged(selectable);
    }

    @Override
    public Event.Type getType() {
        return TYPE;
    }
}
