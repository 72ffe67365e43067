/*
 * Carries a numeric error code with the exception message. The message is either given directly or
 * looked up by code in a properties file and filled with MessageFormat parameters, after doubling
 * single quotes so they print literally.
 */
package com.amazon.cli;

import java.text.MessageFormat;

/**
 * Unified class for exceptions used in categories with error codes
 */
public class CliException extends Exception {
	public static final String messageFile = "configuration/commonErrors.properties";
	private static final String fallbackMessage = "Couldn't read the error message from property file";

	public CliException(int code, String message) {
		this(code, message, null);
	}

	public CliException(int code, String message, Throwable t) {
		super(message, t);
		this.code = code;
	}

	public CliException(int code, Throwable t, Object... params) {
		this(t, code, lookupMessage(messageFile, code), params);
	}

	protected CliException(Throwable t, int code, String message, Object... params) {
       this(code, MessageFormat.format(message.replace("'", "''"), params), t);
    }

	private int code;

	public int getCode() {
		return this.code;
	}



	/**
	 * Any failure while reading the file or finding the code yields the fixed fallback text, so
	 * building an exception never fails on lookup.
	 */
	public static String lookupMessage(final String file, final int code) {
        try {
        	return new ErrorMessages(file).getMessage(code);
        } catch (Exception e) {
        	return fallbackMessage;
        }
	}

}
