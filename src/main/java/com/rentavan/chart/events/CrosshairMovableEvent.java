/*
 * Event carrying a single boolean, which is passed unchanged to onCrosshairMovable of each handler
 * registered under TYPE.
 */
package com.rentavan.chart.events;

public class CrosshairMovableEvent extends Event {

    public static final Event.Type TYPE = new Event.Type();

    private final boolean movable;

    public CrosshairMovableEvent(boolean movable) {
        this.movable = movable;
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    protected void dispatch(CrosshairMovableHandler handler) {
        handler.onCrosshairMovable(movable);
    }

    @Override
    protected void fireTypedHandler(Handler handler) {
        // The cast is unchecked; a handler of another interface makes it throw, and Event's
        // fireHandlers catches and logs that.
        dispatch((CrosshairMovableHandler) handler);
    }

    public interface CrosshairMovableHandler extends Handler {
        public void onCrosshairMovable(boolean movable);
    }

}
