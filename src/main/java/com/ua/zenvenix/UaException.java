package com.ua.zenvenix;

/**
 * Checked, so callers of a fetch must deal with a failed one; the original failure is kept as the
 * cause.
 */
public class UaException extends Exception {

	public UaException(Throwable cause) {
		super(cause);
	}
}
