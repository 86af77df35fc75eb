/*
 * Registry of event handlers keyed by Event.Type. Firing an event runs the handlers under the
 * event's own type first, then wraps it in a ForwardedEvent for the handlers under
 * ForwardedEvent.TYPE. Each registration returns an object that removes that one handler.
 */
package com.rentavan.chart.events;

import java.util.HashMap;
import java.util.HashSet;

public class HandlerManager {

    /**
     * Type does not override equals, so each TYPE instance is a distinct key.
     */
    private final HashMap<Event.Type, HashSet<Event.Handler>> handlersByType = new HashMap<Event.Type, HashSet<Event.Handler>>();

    public HandlerRegistration addHandler(Event.Type type, Event.Handler handler) {
        HashSet<Event.Handler> handlers = handlersByType.get(type);
        if (handlers == null) {
            handlers = new HashSet<Event.Handler>();
            handlersByType.put(type, handlers);
        }

        return register(handlers, handler);
    }

    public void fireHandlers(Event<?> event) {
        dispatchEvent(event.getType(), event);
        dispatchEvent(ForwardedEvent.TYPE, new ForwardedEvent(event));
    }

    private HandlerRegistration register(final HashSet<Event.Handler> handlers, final Event.Handler handler) {
        // Adding the same handler twice under one type keeps a single entry, so one removeHandler
        // call drops it.
        handlers.add(handler);

        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                handlers.remove(handler);
            }
        };
    }

    private void dispatchEvent(Event.Type type, Event<?> event) {
        HashSet<Event.Handler> handlers = handlersByType.get(type);
        if (handlers != null && handlers.size() > 0) {
            event.fireHandlers(handlers);
        }
    }

}
