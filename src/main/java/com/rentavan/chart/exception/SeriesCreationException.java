package com.rentavan.chart.exception;

/**
 * Unchecked, through RentaVanException, so callers need not declare it.
 */
public class SeriesCreationException extends RentaVanException {

	private static final long serialVersionUID = 1L;

	public SeriesCreationException(String message) {
		super(message);
	}

	/**
	 * Constructs a new {@code SeriesCreationException} wrapping the given
	 * {@code cause}.
	 * 
	 * @param message
	 *            the exception message.
	 * @param cause
	 *            the cause of the exception.
	 */
	public SeriesCreationException(String message, Throwable cause) {
		super(message, cause);
	}

}
