/*
 * Reports a request interrupted by an InterruptedException, with a fixed title and message and the
 * request's JSON extras attached.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;

public class ElmeTiaRequestCancledException extends ElmeTiaException {

	private static final long serialVersionUID = 1L;
	private static final String TITLE = "Request Canceled";
	private static final String MESSAGE = "The request was canceled by the system";
	
	public ElmeTiaRequestCancledException(JSONDataObject extras, InterruptedException e) {
		super(TITLE, MESSAGE, extras, e);
	}

}
