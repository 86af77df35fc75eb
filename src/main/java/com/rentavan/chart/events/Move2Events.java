package com.rentavan.chart.events;

import android.graphics.RectF;
import com.rentavan.chart.drawing.geometry.Displacement;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.geometry.Velocity;
import com.rentavan.chart.events.BoundedHandlerManager.BoundedHandler;
import com.rentavan.chart.events.TwoPositionEvent.ConjunctiveTwoPositionEvent;
import com.rentavan.chart.events.TwoPositionEvent.DisjunctiveTwoPositionEvent;
import com.rentavan.chart.events.TwoPositionEvent.TwoPositionEventHandler;
import com.rentavan.chart.events.TypedEvent.TypedEventHandler;

/**
 * Registers and fires two-finger move gesture events.
 *
 */
public class Move2Events extends GestureListener {

	/**
	 * The handler for {@link Move2StartEvent} objects.
	 *
	 */
	public interface Move2StartHandler extends TwoPositionEventHandler {
		/**
		 * Called when a two-finger move gesture starts.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 */
		void onMove2Start(Vector2 position1, Vector2 position2);
	}

	/**
	 * The handler for {@link Move2StopEvent} objects.
	 *
	 */
	public interface Move2StopHandler extends TwoPositionEventHandler {
		/**
		 * Called when a two-finger move gesture stops.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 */
		void onMove2Stop(Vector2 position1, Vector2 position2);
	}

	/**
	 * An event that occurs when a two-finger move gesture starts.
	 */
	public static class Move2StartEvent extends ConjunctiveTwoPositionEvent {
		/**
		 * One identity object per event class. The add method for this event registers under the
		 * same TYPE, and firing matches handlers by it, so the two must stay the same field.
		 */
		private static final Event.Type TYPE = new Event.Type();

		/**
		 * Constructor.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 */
		public Move2StartEvent(Vector2 position1, Vector2 position2) {
			// Start takes only the two touch positions. Unlike the other move2 events it carries
			// no displacement or velocity.
			super(position1, position2);
		}

		@Override
		public Event.Type getType() {
			return TYPE;
		}

		/**
		 * Passes the first position as position1 and the second as position2, in the order the
		 * handler interface declares them.
		 */
		protected void notifyHandler(Move2StartHandler handler) {
			handler.onMove2Start(position, secondPosition);
		}

		@Override
		protected PositionedEvent<Move2StartHandler> createLocalEvent(BoundedHandler handler) {
			// Rebuilds the event in the handler's own coordinates. Each handler gets a fresh copy,
			// and this event's positions are not changed.
			return new Move2StartEvent(handler.toLocal(position), handler.toLocal(secondPosition));
		}

		@Override
		protected void fireTypedHandler(Event.Handler handler) {
			// The cast holds only while handlers under TYPE implement Move2StartHandler.
			// Registering another handler type under this TYPE would throw ClassCastException
			// here.
			notifyHandler((Move2StartHandler) handler);
		}
	}

	/**
	 * An event that occurs when a two-finger move gesture stops.
	 */
	public static class Move2StopEvent extends ConjunctiveTwoPositionEvent {
		/**
		 * A separate TYPE from Move2StartEvent. Start and stop handlers are kept apart even though
		 * both carry only two positions.
		 */
		private static final Event.Type TYPE = new Event.Type();

		/**
		 * Constructor.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 */
		public Move2StopEvent(Vector2 position1, Vector2 position2) {
			super(position1, position2);
		}

		@Override
		public Event.Type getType() {
			return TYPE;
		}

		protected void notifyHandler(Move2StopHandler handler) {
			handler.onMove2Stop(position, secondPosition);
		}

		@Override
		protected PositionedEvent<Move2StopHandler> createLocalEvent(BoundedHandler handler) {
			// Only the positions go through toLocal. There are no other fields to convert.
			return new Move2StopEvent(handler.toLocal(position), handler.toLocal(secondPosition));
		}

		@Override
		protected void fireTypedHandler(Event.Handler handler) {
			// The cast relies on addMove2StopHandler being the only place that registers under
			// this TYPE.
			notifyHandler((Move2StopHandler) handler);
		}
	}

	/**
	 * The handler for {@link Move2Event} objects.
	 *
	 */
	public interface Move2Handler extends TwoPositionEventHandler {
		/**
		 * Called whilst a two-finger move gesture continues.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 * @param firstTotalDisplacement
		 *            the displacement of the first touch point
		 * @param secondTotalDisplacement
		 *            the displacement of the second touch point
		 */
		void onMove2(Vector2 position1, Vector2 position2, Displacement firstTotalDisplacement,
				Displacement secondTotalDisplacement);
	}

	/**
	 * An event that occurs whilst a two-finger move gesture continues.
	 */
	public static class Move2Event extends DisjunctiveTwoPositionEvent {
		/**
		 * Identity key shared with addMove2Handler. Handlers are found by this object, not by
		 * class name.
		 */
		private static final Event.Type TYPE = new Event.Type();

		/**
		 * Displacements are stored as given and are never converted to local coordinates, unlike
		 * the positions.
		 */
		private final Displacement firstDisplacement;
		private final Displacement secondDisplacement;

		/**
		 * Constructor.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 * @param firstDisplacement
		 *            the displacement of the first touch point
		 * @param secondDisplacement
		 *            the displacement of the second touch point
		 */
		public Move2Event(Vector2 position1, Vector2 position2, Displacement firstDisplacement, Displacement secondDisplacement) {
			super(position1, position2);
			this.firstDisplacement = firstDisplacement;
			this.secondDisplacement = secondDisplacement;
		}

		@Override
		public Event.Type getType() {
			return TYPE;
		}

		protected void notifyHandler(Move2Handler handler) {
			handler.onMove2(position, secondPosition, firstDisplacement, secondDisplacement);
		}

		@Override
		protected PositionedEvent<Move2Handler> createLocalEvent(BoundedHandler handler) {
			// Only the positions pass through toLocal. Both displacements are handed on unchanged,
			// so every handler sees the same displacement values.
			return new Move2Event(handler.toLocal(position), handler.toLocal(secondPosition), firstDisplacement,
					secondDisplacement);
		}

		@Override
		protected void fireTypedHandler(Event.Handler handler) {
			notifyHandler((Move2Handler) handler);
		}
	}

	/**
	 * The handler for {@link Move2EndEvent} objects.
	 *
	 */
	public interface Move2EndHandler extends TwoPositionEventHandler {
		/**
		 * Called when a two-finger move gesture ends.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 * @param firstTotalDisplacement
		 *            the total displacement of the first touch point
		 * @param secondTotalDisplacement
		 *            the total displacement of the second touch point
		 * @param wasFling
		 * 			true if the gesture ends in a fling.
		 */
		void onMove2End(Vector2 position1, Vector2 position2, Displacement firstTotalDisplacement,
				Displacement secondTotalDisplacement, boolean wasFling);
	}

	/**
	 * An event that occurs when a two-finger move gesture ends.
	 */
	public static class Move2EndEvent extends DisjunctiveTwoPositionEvent {
		/**
		 * Identity key shared with addMove2EndHandler and looked up when the event is fired.
		 */
		private static final Event.Type TYPE = new Event.Type();

		private final Displacement firstTotalDisplacement;
		private final Displacement secondTotalDisplacement;
		/**
		 * Kept so end handlers can tell a gesture that finished in a fling from one that did not.
		 */
		private final boolean flinging;

		/**
		 * Constructor.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 * @param firstTotalDisplacement
		 *            the total displacement of the first touch point
		 * @param secondTotalDisplacement
		 *            the total displacement of the second touch point
		 * @param wasFling
		 * 			  true if the gesture ends in a fling.
		 */
		public Move2EndEvent(Vector2 position1, Vector2 position2, Displacement firstTotalDisplacement,
				Displacement secondTotalDisplacement, boolean wasFling) {
			super(position1, position2);
			this.firstTotalDisplacement = firstTotalDisplacement;
			this.secondTotalDisplacement = secondTotalDisplacement;
			this.flinging = wasFling;
		}

		@Override
		public Event.Type getType() {
			return TYPE;
		}

		protected void notifyHandler(Move2EndHandler handler) {
			handler.onMove2End(position, secondPosition, firstTotalDisplacement, secondTotalDisplacement, flinging);
		}

		@Override
		protected PositionedEvent<Move2EndHandler> createLocalEvent(BoundedHandler handler) {
			// The positions are localised, while the total displacements and the fling flag are
			// copied unchanged into the new event.
			return new Move2EndEvent(handler.toLocal(position), handler.toLocal(secondPosition),
					firstTotalDisplacement, secondTotalDisplacement, flinging);
		}

		@Override
		protected void fireTypedHandler(Event.Handler handler) {
			notifyHandler((Move2EndHandler) handler);
		}
	}
	
	/**
	 * The handler for {@link Move2FlingEvent} objects.
	 *
	 */
	public interface Move2FlingHandler extends TwoPositionEventHandler {
		/**
		 * Called when a two-finger move gesture is flung.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 * @param firstVelocity
		 *            the velocity of the first touch point
		 * @param secondVelocity
		 *            the velocity of the second touch point
		 */
		void onMove2Fling(Vector2 position1, Vector2 position2, Velocity firstVelocity,
				Velocity secondVelocity);
	}

	/**
	 * An event that occurs when a two-finger move gesture is flung.
	 */
	public static class Move2FlingEvent extends DisjunctiveTwoPositionEvent {
		/**
		 * Identity key shared with addMove2FlingHandler.
		 */
		private static final Event.Type TYPE = new Event.Type();

		private final Velocity firstVelocity;
		private final Velocity secondVelocity;

		/**
		 * Constructor.
		 * 
		 * @param position1
		 *            the position of the first touch point
		 * @param position2
		 *            the position of the second touch point
		 * @param firstVelocity
		 *            the velocity of the first touch point
		 * @param secondVelocity
		 *            the velocity of the second touch point
		 */
		public Move2FlingEvent(Vector2 position1, Vector2 position2, Velocity firstVelocity,
				Velocity secondVelocity) {
			super(position1, position2);
			this.firstVelocity = firstVelocity;
			this.secondVelocity = secondVelocity;
		}

		@Override
		public Event.Type getType() {
			return TYPE;
		}

		protected void notifyHandler(Move2FlingHandler handler) {
			handler.onMove2Fling(position, secondPosition, firstVelocity, secondVelocity);
		}

		@Override
		protected PositionedEvent<Move2FlingHandler> createLocalEvent(BoundedHandler handler) {
			// Velocities are passed through unchanged. Only the two positions are mapped to the
			// handler's coordinates.
			return new Move2FlingEvent(handler.toLocal(position), handler.toLocal(secondPosition),
					firstVelocity, secondVelocity);
		}

		@Override
		protected void fireTypedHandler(Event.Handler handler) {
			notifyHandler((Move2FlingHandler) handler);
		}
	}

	protected Move2Events(BoundedHandlerManager handlerManager) {
		super(handlerManager);
	}

	/**
	 * Register a move2 end handler. See {@link Move2EndHandler#onMove2End}.
	 * 
	 * @param handler
	 *            the handler
	 * @param bounds
	 *            the bounds within which the handler should be called, or null
	 * @return a registration object which can be used to deregister the handler using
	 *         {@link HandlerRegistration#removeHandler()}
	 */
	public HandlerRegistration addMove2EndHandler(Move2EndHandler handler, RectF bounds) {
		// The bounds go to the handler manager with the handler. Null is allowed, per the
		// parameter doc.
		return handlerManager.addBoundedHandler(Move2EndEvent.TYPE, handler, bounds);
	}

	/**
	 * Register a move2 fling handler. See {@link Move2FlingHandler#onMove2Fling}.
	 * 
	 * @param handler
	 *            the handler
	 * @param bounds
	 *            the bounds within which the handler should be called, or null
	 * @return a registration object which can be used to deregister the handler using
	 *         {@link HandlerRegistration#removeHandler()}
	 */
	public HandlerRegistration addMove2FlingHandler(Move2FlingHandler handler, RectF bounds) {
		return handlerManager.addBoundedHandler(Move2FlingEvent.TYPE, handler, bounds);
	}

	/**
	 * Register a move2 handler. See {@link Move2Handler#onMove2}.
	 * 
	 * @param handler
	 *            the handler
	 * @param bounds
	 *            the bounds within which the handler should be called, or null
	 * @return a registration object which can be used to deregister the handler using
	 *         {@link HandlerRegistration#removeHandler()}
	 */
	public HandlerRegistration addMove2Handler(Move2Handler handler, RectF bounds) {
		return handlerManager.addBoundedHandler(Move2Event.TYPE, handler, bounds);
	}

	/**
	 * Register a move2 start handler. See {@link Move2StartHandler#onMove2Start}.
	 * 
	 * @param handler
	 *            the handler
	 * @return a registration object which can be used to deregister the handler using
	 *         {@link HandlerRegistration#removeHandler()}
	 */
	public HandlerRegistration addMove2StartHandler(Move2StartHandler handler) {
		// Start handlers are registered without bounds, so any bounds given to handleGesture are
		// ignored for them.
		return handlerManager.addHandler(Move2StartEvent.TYPE, handler);
	}

	/**
	 * Register a move2 stop handler. See {@link Move2StopHandler#onMove2Stop}.
	 * 
	 * @param handler
	 *            the handler
	 * @return a registration object which can be used to deregister the handler using
	 *         {@link HandlerRegistration#removeHandler()}
	 */
	public HandlerRegistration addMove2StopHandler(Move2StopHandler handler) {
		// Like start, stop handlers take no bounds and go through addHandler rather than
		// addBoundedHandler.
		return handlerManager.addHandler(Move2StopEvent.TYPE, handler);
	}

	/**
	 * The checks are separate ifs, not else-ifs. A listener that implements several move2
	 * interfaces is registered once per interface, and every registration is collected. A listener
	 * that implements none adds nothing.
	 */
	@Override
	protected void handleGesture(TypedEventHandler listener, RectF bounds, HandlerRegistrations registrations) {
		if (listener instanceof Move2Handler) {
			registrations.add(addMove2Handler((Move2Handler) listener, bounds));
		}
		if (listener instanceof Move2EndHandler) {
			registrations.add(addMove2EndHandler((Move2EndHandler) listener, bounds));
		}
		if (listener instanceof Move2FlingHandler) {
			registrations.add(addMove2FlingHandler((Move2FlingHandler) listener, bounds));
		}
		// Bounds are dropped here because start and stop registrations do not take them.
		if (listener instanceof Move2StartHandler) {
			registrations.add(addMove2StartHandler((Move2StartHandler) listener));
		}
		if (listener instanceof Move2StopHandler) {
			registrations.add(addMove2StopHandler((Move2StopHandler) listener));
		}
	}

	/**
	 * Positions are passed in the coordinates the caller uses. Each bounded handler receives its
	 * own localised copy through fromLocal.
	 */
	protected void fireMove2End(Vector2 position1, Vector2 position2, Displacement firstTotalDisplacement,
			Displacement secondTotalDisplacement, boolean wasFling) {
		handlerManager.fireHandlers(new Move2EndEvent(position1, position2, firstTotalDisplacement, secondTotalDisplacement, wasFling));
	}

	protected void fireMove2(Vector2 position1, Vector2 position2, Displacement firstDisplacement, Displacement secondDisplacement) {
		handlerManager.fireHandlers(new Move2Event(position1, position2, firstDisplacement, secondDisplacement));
	}

	protected void fireMove2Fling(Vector2 position1, Vector2 position2, Velocity firstVelocity, Velocity secondVelocity) {
		handlerManager.fireHandlers(new Move2FlingEvent(position1, position2, firstVelocity, secondVelocity));
	}

	/**
	 * Start and stop events carry only positions, so no displacement or velocity state is needed
	 * to fire them.
	 */
	protected void fireMove2Start(Vector2 position1, Vector2 position2) {
		handlerManager.fireHandlers(new Move2StartEvent(position1, position2));
	}

	protected void fireMove2Stop(Vector2 position1, Vector2 position2) {
		handlerManager.fireHandlers(new Move2StopEvent(position1, position2));
	}
}
