/*
 * Base for gesture listeners that publish their events through a shared BoundedHandlerManager;
 * subclasses implement handleGesture, which takes a handler, optional bounds and a registration
 * group.
 */
package com.rentavan.chart.events;

import android.graphics.RectF;

public abstract class GestureListener {

    protected final BoundedHandlerManager handlerManager;

    protected GestureListener(BoundedHandlerManager handlerManager) {
        this.handlerManager = handlerManager;
    }

    protected abstract void handleGesture(TypedEvent.TypedEventHandler handler, RectF bounds, HandlerRegistrations handlerRegistrations);

    protected void fireEvent(TypedEvent<?> event) {
        handlerManager.fireHandlers(event);
    }

}
