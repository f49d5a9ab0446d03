package com.renterio.telnames.http.experimental.parser;

/**
 * Thrown when a reply does not have the form its parser reads.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}
}
