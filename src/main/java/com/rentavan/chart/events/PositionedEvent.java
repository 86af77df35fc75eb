/*
 * Event that carries a position and filters bounded handlers by it. A BoundedHandler is fired only
 * when the position matches its bounds, and then with a local copy of the event built by
 * createLocalEvent. Any other handler is fired directly.
 */
package com.rentavan.chart.events;

import com.rentavan.chart.drawing.geometry.Vector2;

public abstract class PositionedEvent<T extends PositionedEvent.PositionedEventHandler>
    extends TypedEvent<T> {

    /**
     * A positioned event handler
     */
    public static interface PositionedEventHandler extends TypedEvent.TypedEventHandler {
    }

    protected final Vector2 position;

    public PositionedEvent(Vector2 position) {
        this.position = position;
    }

    protected void fireBoundedHandler(BoundedHandlerManager.BoundedHandler handler) {
        if (matchesPosition(handler)) {
            // The wrapped handler is fired on the local event rather than this one, so it sees
            // coordinates relative to the bounds.
            createLocalEvent(handler).fireHandler(getTypedHandler(handler.handler));
        }
    }

    @Override
    protected void fireHandler(Event.Handler handler) {
        if (handler instanceof BoundedHandlerManager.BoundedHandler) {
            fireBoundedHandler((BoundedHandlerManager.BoundedHandler) handler);
        } else {
            fireTypedHandler(getTypedHandler(handler));
        }
    }

    protected abstract PositionedEvent<T> createLocalEvent(BoundedHandlerManager.BoundedHandler handler);

    protected boolean matchesPosition(BoundedHandlerManager.BoundedHandler handler) {
        return handler.isWithin(position);
    }

}
