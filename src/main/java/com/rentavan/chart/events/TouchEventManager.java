package com.rentavan.chart.events;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import com.rentavan.chart.events.PositionedEvent.PositionedEventHandler;
import com.rentavan.chart.events.TypedEvent.TypedEventHandler;
import com.rentavan.logging.Logger;

/**
 * Supports registration of touch handlers and dispatches touch events to them.
 *
 */
public class TouchEventManager implements TouchEventSource {

	public static final long TOUCH_TIMEOUT_MILLIS = 150L;

	private final PointerTrackers pointerTracker;
	private final VelocityTrackerHolder velocityTrackerHolder = new VelocityTrackerHolder();

	private final TouchGestureRecognizer gestureRecognizer;
	private final TouchGestureDetector touchEventDispatcher;

	public TouchEventManager() {
		// The same velocity tracker is shared with the pointer trackers, so movements added in
		// dispatchTouchEvent are visible to both.
		pointerTracker = new PointerTrackers(velocityTrackerHolder);
		// One handler manager serves both gesture sources, so every registration from addHandler
		// is fired through the same manager.
		BoundedHandlerManager handlerManager = new BoundedHandlerManager();
		touchEventDispatcher = new TouchGestureDetector(handlerManager);
		gestureRecognizer = new TouchGestureRecognizer(handlerManager);
	}

	@Override
	public <T extends HasTouchEventBounds & PositionedEventHandler> HandlerRegistration addTouchHandler(T listener) {
		return addHandler((TypedEventHandler) listener, listener.getTouchEventBounds());
	}

	@Override
	public HandlerRegistration addHandler(TypedEventHandler listener) {
		return addHandler(listener, null);
	}

	@Override
	public HandlerRegistration addHandler(TypedEventHandler listener, RectF bounds) {
		// This collects the registrations made by both gesture listeners, so removing the returned
		// object removes them all.
		HandlerRegistrations registrations = new HandlerRegistrations();
		gestureRecognizer.getGestureListener().handleGesture(listener, bounds, registrations);
		touchEventDispatcher.getGestureListener().handleGesture(listener, bounds, registrations);
		return registrations;
	}

	/**
	 * Registers a view for handling touch events
	 * @param view the view
	 * @return a registration object for the view
	 */
	public HandlerRegistration registerView(View view) {
		return new ViewTouchRegistration(view);
	}

	/**
	 * Called when a touch event occurs on a registered view.
	 *
	 * @param event the MotionEvent from the touch
	 * @return whether the event was handled
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		velocityTrackerHolder.getVelocityTracker().addMovement(event);
		// The copy must be taken before onTouchEvent updates the trackers. Both gesture components
		// compare the old state with the new.
		PointerTrackers previous = pointerTracker.copy();
		pointerTracker.onTouchEvent(event);
		// Short-circuit evaluation: the detector sees the event only when the recognizer did not
		// handle it.
		boolean handled = gestureRecognizer.handlePointers(previous, pointerTracker) ||
				touchEventDispatcher.handlePointers(previous, pointerTracker);
		// Velocity history is dropped once no pointer is active, so the next gesture does not
		// inherit old samples.
		if (pointerTracker.getActiveCount() == 0) {
			velocityTrackerHolder.clear();
		}
		return handled;
	}

	/**
	 * Resets the pointer tracker.
	 */
	public void reset() {
		pointerTracker.reset();
	}

	private class ViewTouchRegistration implements View.OnTouchListener, HandlerRegistration {

		private final View view;

		public ViewTouchRegistration(View view) {
			this.view = view;
			// This replaces any touch listener already set on the view. removeHandler clears
			// whatever listener is current.
			view.setOnTouchListener(this);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A mismatch is only logged. The event is still dispatched using the view passed in.
			if (v != view) {
				Logger.debug(getClass(), "Wrong view in onTouch event");
			}
			// offsetLocation changes the MotionEvent itself. With the view at screen position
			// (100, 50), a touch at (10, 10) is dispatched as (110, 60).
			int[] locationOnScreen = new int[2];
			v.getLocationOnScreen(locationOnScreen);
			// careful here, we undo the normal coordinate transformation so
			// the event is in absolute system!
			event.offsetLocation(locationOnScreen[0], locationOnScreen[1]);
			return dispatchTouchEvent(event);
		}

		@Override
		public void removeHandler() {
			view.setOnTouchListener(null);
		}

	}
}
