/*
 * Positioned event with a second point, plus two variants that differ in how bounded handlers
 * match. The conjunctive variant needs both positions inside the bounds, while the disjunctive
 * variant needs either one. The base class itself checks only the first position.
 */
package com.rentavan.chart.events;

import com.rentavan.chart.drawing.geometry.Vector2;

public abstract class TwoPositionEvent<T extends TwoPositionEvent.TwoPositionEventHandler>
    extends PositionedEvent<T> {

    /**
     * A two-position event handler
     */
    public static interface TwoPositionEventHandler extends PositionedEvent.PositionedEventHandler {
    }

    public static abstract class ConjunctiveTwoPositionEvent<T extends TwoPositionEventHandler>
        extends TwoPositionEvent<T> {

        public ConjunctiveTwoPositionEvent(Vector2 position, Vector2 position2) {
            super(position, position2);
        }

        @Override
        protected boolean matchesPosition(BoundedHandlerManager.BoundedHandler handler) {
            // With bounds (0,0)-(100,100), the points (50,50) and (150,50) do not both lie inside,
            // so this returns false.
            return super.matchesPosition(handler) && handler.isWithin(secondPosition);
        }

    }

    public static abstract class DisjunctiveTwoPositionEvent<T extends TwoPositionEventHandler>
        extends TwoPositionEvent<T> {

        public DisjunctiveTwoPositionEvent(Vector2 position, Vector2 position2) {
            super(position, position2);
        }

        @Override
        protected boolean matchesPosition(BoundedHandlerManager.BoundedHandler handler) {
            // For the same points this returns true, since the first point lies inside.
            return super.matchesPosition(handler) || handler.isWithin(secondPosition);
        }

    }

    protected final Vector2 secondPosition;

    public TwoPositionEvent(Vector2 position, Vector2 position2) {
        super(position);
        secondPosition = position2;
    }

}
