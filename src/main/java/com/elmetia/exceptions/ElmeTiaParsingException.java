/*
 * Wraps a JSONException raised while reading server data under a fixed internal-error title and
 * message, keeping the JSON extras for the report.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;

import org.json.JSONException;

public class ElmeTiaParsingException extends ElmeTiaException {

	private static final long serialVersionUID = 1L;
	private static final String TITLE = "Internal Error";
	private static final String MESSAGE = "A internal error communicating with ExampleCo has occured";
	
	public ElmeTiaParsingException(JSONDataObject extras, JSONException e) {
		super(TITLE, MESSAGE, extras, e);
	}

}
