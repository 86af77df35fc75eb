/*
 * An unchecked base exception whose three constructors pass an optional message and cause straight
 * to RuntimeException.
 */
package com.rentavan.chart.exception;

/**
 * A generic unchecked exception.
 * 
 */
public class RentaVanException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RentaVanException() {
		super();
	}

	public RentaVanException(String message) {
		super(message);
	}

	public RentaVanException(String message, Throwable cause) {
		super(message, cause);
	}

}
