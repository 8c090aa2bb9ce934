package com.jalvelor.javascript.bridge.inventory;

/**
 *
 * Used by the descriptor parsers to indicate that something went wrong.
 */
public class ParseException extends Exception {
	/**
	 * Thrown by the descriptor parsers when a descriptor cannot be built.
	 */
	public ParseException() {
		super();
	}

	public ParseException(String arg0) {
		super(arg0);
	}
}
