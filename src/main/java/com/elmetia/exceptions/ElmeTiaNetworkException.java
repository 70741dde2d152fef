/*
 * Reports a failed server connection with a fixed two-line message and keeps the triggering
 * exception as its cause; sendToSupport leaves that cause's raw message out of the report.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;

public final class ElmeTiaNetworkException extends ElmeTiaException {
	
	private static final long serialVersionUID = 1L;
	
	private static String ERROR_MESSAGE = "An error occured connecting to the server." + System.getProperty("line.separator") + "Please check your network connection and try again.";
	private static String ERROR_TITLE = "Error";
	
	public ElmeTiaNetworkException(JSONDataObject extras, Exception e) {
		super(ERROR_TITLE, ERROR_MESSAGE, extras, e);
	}

}
