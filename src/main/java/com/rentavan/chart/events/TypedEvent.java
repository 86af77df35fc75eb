package com.rentavan.chart.events;

/**
 * Base type for typed events.
 *
 */
public abstract class TypedEvent<T extends Event.Handler> extends Event<T> {

	/**
	 * Base type for any handler of a typed event.
	 *
	 */
	public interface TypedEventHandler extends Event.Handler {
	}

}
