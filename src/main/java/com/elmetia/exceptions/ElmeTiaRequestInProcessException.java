/*
 * Signals that a request is still being processed, with fixed display text and whatever exception
 * and JSON extras the caller supplies.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;

public class ElmeTiaRequestInProcessException extends ElmeTiaException {

	private static final long serialVersionUID = 1L;
	
	private static final String ERROR_TITLE = "Request In Progress";
	private static final String ERROR_MESSAGE = "Request is being processed";

	public ElmeTiaRequestInProcessException(JSONDataObject extras, Exception e) {
		super(ERROR_TITLE, ERROR_MESSAGE, extras, e);
	}
	
	

}
