/*
 * An XML configuration error tied to one attribute: its message names the attribute and the
 * reason, and the parent class then adds its layout prefix.
 */
package com.rentavan.chart.exception;

import android.view.View;

/**
 * Thrown when an XML attribute is invalid.
 */
public class XmlAttributeException extends XmlConfigurationException {
	private static final long serialVersionUID = 1L;

	private static String formatMessage(String attribute, String message) {
		return String.format("error with attribute %s (%s)", attribute, message);
	}

	public XmlAttributeException(Class<? extends View> viewClass, String attribute, String message) {
		super(viewClass, formatMessage(attribute, message));
	}
	
}
