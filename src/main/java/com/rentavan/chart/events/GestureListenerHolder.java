/*
 * Builds its listener by calling the abstract createGestureListener from the constructor, so an
 * override runs before the subclass's own field initialisers.
 */
package com.rentavan.chart.events;

public abstract class GestureListenerHolder<T extends GestureListener> {

    protected final T gestureListener;

    GestureListenerHolder(BoundedHandlerManager handlerManager) {
        gestureListener = createGestureListener(handlerManager);
    }

    public T getGestureListener() {
        return gestureListener;
    }

    protected abstract T createGestureListener(BoundedHandlerManager handlerManager);
}
