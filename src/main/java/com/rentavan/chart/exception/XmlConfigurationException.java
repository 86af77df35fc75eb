package com.rentavan.chart.exception;

import android.view.View;
import android.view.ViewGroup;

/**
 * Thrown when we've found a configuration error in the XML.
 *
 */
public class XmlConfigurationException extends RentaVanException {
	private static final long serialVersionUID = 1L;

	/**
	 * Throws an exception if {@code current} is non-null and is not the same instance as {@code previous}.
	 * @param previous the child to compare against.
	 * @param current the child already held, or null.
	 * @param parentType the type of the parent instance, used to format the message if required.
	 * @param childType the type of the child instance, used to format the message if required.
	 */
	public static <TChild extends View, THolder extends TChild> void checkSingle(TChild previous, THolder current, Class<? extends ViewGroup> parentType,
			Class<THolder> childType) {
				// A null current always passes. The same instance as previous also passes, so only
				// a second, distinct child throws.
				if (current != null && current != previous) {
					throw new XmlConfigurationException(parentType, String.format("Only one %s can be defined", childType.getSimpleName()));
				}
			}

	private static String formatMessage(Class<? extends View> holderClass, String message) {
		// With holder class MyView and message "oops", this gives "The Xml Layout for MyView is
		// incorrect, oops".
		return String.format("The Xml Layout for %s is incorrect, %s", holderClass.getSimpleName(), message);
	}

	public XmlConfigurationException(Class<? extends View> holderClass, String message) {
		super(formatMessage(holderClass, message));

	}
}
