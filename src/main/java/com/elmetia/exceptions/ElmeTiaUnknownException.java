/*
 * Wraps an unexpected exception with fixed "Unknown Error" display text, keeping the cause and the
 * JSON extras for the support report.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;

public final class ElmeTiaUnknownException extends ElmeTiaException {
	
	private static final long serialVersionUID = 1L;
	private static String ERROR_MESSAGE = "An unknown error has occured.";
	private static final String ERROR_TITLE = "Unknown Error";
	
	public ElmeTiaUnknownException(JSONDataObject extras, Exception e) {
		super(ERROR_TITLE, ERROR_MESSAGE, extras, e);
	}
	
}
