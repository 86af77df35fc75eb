/*
 * Data-free event keyed by its own TYPE; firing it calls onUpdate on each handler registered under
 * that key.
 */
package com.rentavan.chart.events;

public class UpdateEvent extends Event<UpdateEvent.Handler> {

    public static final Event.Type TYPE = new Event.Type();

    @Override
    public Event.Type getType() {
        return TYPE;
    }

    @Override
    protected void fireTypedHandler(Handler handler) {
        handler.onUpdate();
    }

    public interface Handler extends Event.Handler {
        void onUpdate();
    }
}
