package com.rentavan.chart.mutable;

import com.rentavan.chart.events.Event;
import com.rentavan.chart.events.HandlerRegistration;

/**
 * An object that records changes silently and reports them only when notifyHasChanged is called,
 * first through its changing handlers and then through its changed handlers.
 */
public interface Mutable<TChangedHandler extends Mutable.ChangedEvent.Handler,
        TChangingHandler extends Mutable.ChangingEvent.Handler> {

    /**
     * Adds a new {@link ChangedEvent.Handler} to listen for changes
     * 
     * @param handler
     *            the handler to be added.
     * @return an object which can be used to remove the handler.
     */
    HandlerRegistration addChangedHandler(TChangedHandler handler);

    /**
     * Adds a new {@link ChangingEvent.Handler} to listen for changes
     * 
     * @param handler
     *            the handler to be added.
     * @return an object which can be used to remove the handler.
     */
    HandlerRegistration addChangingHandler(TChangingHandler handler);

    /**
     * Fires the changing and changed events if this object has changed.
     */
    void notifyHasChanged();

    abstract class ChangedEvent<THandler extends ChangedEvent.Handler> extends
            Event<THandler> {

        public interface Handler extends Event.Handler {
        }

        /**
         * One Type is shared by every subclass, so all changed events register and fire under this
         * single key.
         */
        public static final Type TYPE = new Type();

        @Override
        public Type getType() {
            return TYPE;
        }
    }

    abstract class ChangingEvent<THandler extends ChangingEvent.Handler>
            extends Event<THandler> {

        public interface Handler extends Event.Handler {
        }

        /**
         * Likewise shared by every changing event subclass.
         */
        public static final Type TYPE = new Type();

        @Override
        public Type getType() {
            return TYPE;
        }
    }
}
