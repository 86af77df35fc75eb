/*
 * Handler manager that can wrap a positioned handler with an optional rectangle. PositionedEvent
 * recognises the wrapper, fires it only for positions inside the rectangle, and passes it
 * coordinates relative to the rectangle's top-left corner.
 */
package com.rentavan.chart.events;

import android.graphics.RectF;

import com.rentavan.chart.drawing.geometry.Vector2;

public class BoundedHandlerManager extends HandlerManager {

    public static class BoundedHandler implements TypedEvent.TypedEventHandler {

        public final RectF bounds;
        public final PositionedEvent.PositionedEventHandler handler;

        public BoundedHandler(PositionedEvent.PositionedEventHandler handler, RectF bounds) {
            this.handler = handler;
            this.bounds = bounds;
        }

        protected boolean isWithin(Vector2 position) {
            // A null rectangle matches every position.
            if (bounds == null) {
                return true;
            } else {
                return bounds.contains(position.x, position.y);
            }
        }

        protected Vector2 toLocal(Vector2 position) {
            if (bounds == null) {
                return position;
            } else {
                // Shifts the position by the rectangle's top-left corner: with bounds starting at
                // (100, 50), position (130, 70) becomes (30, 20).
                return position.add(new Vector2(-bounds.left, -bounds.top));
            }
        }

    }

    public HandlerRegistration addBoundedHandler(Event.Type type, PositionedEvent.PositionedEventHandler handler, RectF bounds) {
        return addHandler(type, new BoundedHandler(handler, bounds));
    }

}
