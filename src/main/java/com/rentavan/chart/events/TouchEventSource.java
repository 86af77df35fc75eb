package com.rentavan.chart.events;

import android.graphics.RectF;
import com.rentavan.chart.events.PositionedEvent.PositionedEventHandler;
import com.rentavan.chart.events.TypedEvent.TypedEventHandler;

/**
 * Supports registration of touch handlers.
 * 
 */

public interface TouchEventSource {

	/**
	 * Register the specified listener for each touch gesture type it handles, within the given bounds.
	 *
	 * @param listener
	 *            the touch event handler
	 * @param bounds
	 *            the region within which to listen, or null
	 * @return a registration of the event listener
	 */
	HandlerRegistration addHandler(TypedEventHandler listener, RectF bounds);

	/**
	 * Register the specified listener without bounds.
	 *
	 * @param listener
	 *            the touch event handler
	 * @return a registration of the event listener
	 */
	HandlerRegistration addHandler(TypedEventHandler listener);

	/**
	 * Register the specified listener within the bounds returned by
	 * {@link HasTouchEventBounds#getTouchEventBounds()}.
	 *
	 * @param listener
	 *            the touch event handler
	 * @return a registration of the event listener
	 */
	<T extends HasTouchEventBounds & PositionedEventHandler> HandlerRegistration addTouchHandler(T listener);
}
