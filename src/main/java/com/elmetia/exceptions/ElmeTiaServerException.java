/*
 * Carries a server-supplied error message under the title "Error", with the response JSON kept as
 * extras.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;

public final class ElmeTiaServerException extends ElmeTiaException {
	
	private static final String TITLE = "Error";

	private static final long serialVersionUID = 7674225680689143014L;

	public ElmeTiaServerException(String message, JSONDataObject json) {
		super(TITLE, message, json);
	}
	
}
