/*
 * Wraps another event so that handlers registered under this TYPE receive, through onForwarded,
 * each event that HandlerManager fires, after that event's own handlers.
 */
package com.rentavan.chart.events;

public class ForwardedEvent extends Event {

    public static final Event.Type TYPE = new Event.Type();

    private final Event<?> event;

    public ForwardedEvent(Event<?> event) {
        this.event = event;
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * The inner event is passed as it is.
     */
    protected void dispatch(ForwardedEventHandler handler) {
        handler.onForwarded(event);
    }

    @Override
    protected void fireTypedHandler(Handler handler) {
        dispatch((ForwardedEventHandler) handler);
    }

    public interface ForwardedEventHandler extends Handler {
        void onForwarded(Event<?> event);
    }

}
