/*
 * Parameterless event keyed by its own shared TYPE; firing it casts each handler to ActionHandler
 * and calls onAction.
 */
package com.rentavan.chart.events;

public class ActionEvent extends Event {

    public static final Event.Type TYPE = new Event.Type();

    @Override
    public Type getType() {
        return TYPE;
    }

    protected void dispatch(ActionHandler handler) {
        handler.onAction();
    }

    @Override
    protected void fireTypedHandler(Handler handler) {
        dispatch((ActionHandler) handler);
    }

    public interface ActionHandler extends Handler {
        public void onAction();
    }

}
