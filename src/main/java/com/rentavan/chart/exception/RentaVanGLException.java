/*
 * Carries an OpenGL error code in an unchecked exception. checkForGLError reads one flag through
 * glGetError and throws if it is set. resetGLErrors drains pending flags so that a later check
 * sees only new ones.
 */
package com.rentavan.chart.exception;

import android.opengl.GLES20;
import android.opengl.GLException;

/**
 * Thrown when an OpenGL error occurs as a result of a function call.
 *
 */
public class RentaVanGLException extends RentaVanException {
	public static final int MAX_ERROR_FLAGS = 32;
	private static final long serialVersionUID = 1L;

	private final int error;

	public static void checkForGLError(String errorMessage) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			throw new RentaVanGLException(error, errorMessage, new GLException(error));
		}
	}

	public static void resetGLErrors() {
		int iterations = 0;
		while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
			// The post-increment makes the 33rd non-clear read throw, once 32 flags have been
			// cleared.
			if (iterations++ >= MAX_ERROR_FLAGS) {
				throw new RentaVanException("Could not reset GL error flags, maximum number of error flags reached");
			}
		}
	}

	private static String formatMessage(int error, String message) {
		// For example, message "draw failed" with code 1282 gives "draw failed (GL Error Code:
		// 1282)".
		return String.format("%s (GL Error Code: %d)", message, error);
	}

	public RentaVanGLException(int error, String message) {
		super(formatMessage(error, message));
		this.error = error;
	}

	public RentaVanGLException(int error, String message, Throwable cause) {
		super(formatMessage(error, message), cause);
		this.error = error;
	}

	public int getError() {
		return error;
	}

}
