package com.rentavan.chart.events;

import com.rentavan.logging.Logger;

import java.util.Set;

/**
 * Events have <code>Types</code> and any <code>Handler</code>s are dispatched on firing an event.
 *
 * <p><code>Handler</code>s must be associated with the correct type of event.</p>
 *
 */
public abstract class Event<THandler extends Event.Handler> {

    /**
     * <code>Event.Type</code> is used to differentiate between events
     */
    public static class Type {
    }

    /**
     * A handler
     */
    public interface Handler {
    }

    /**
     * The correct <code>Event.Type</code> must be supplied for the <code>Handler</code> to be
     * associated with the correct class of events.
     *
     * @return the correct event type for this class of event
     */
    public abstract Type getType();

    /**
     * A handler whose typed form is null is skipped.
     */
    protected void fireHandler(Handler handler) {
        THandler typedHandler = getTypedHandler(handler);
        if (typedHandler != null) {
            fireTypedHandler(typedHandler);
        }
    }

    protected abstract void fireTypedHandler(THandler handler);

    /**
     * Each handler runs in its own try, so an exception is logged and the remaining handlers still
     * fire.
     */
    protected void fireHandlers(Set<? extends Handler> handlers) {
        for (Handler handler : handlers) {
            try {
                fireHandler(handler);
            } catch (Exception e) {
                Logger.error(getClass(), "Unable to fire handler", e);
            }
        }
    }

    /**
     * Unchecked because of erasure, so a handler of the wrong type fails only when
     * fireTypedHandler uses it.
     */
    protected THandler getTypedHandler(Handler handler) {
        // Unchecked cast to the handler type of this event
        @SuppressWarnings("unchecked") THandler typedHandler = (THandler) handler;
        return typedHandler;
    }

}
