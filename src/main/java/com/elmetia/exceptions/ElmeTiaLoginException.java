/*
 * Wraps a login failure message under the fixed title "Login Failed", with the server's JSON data
 * kept as extras.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;

import org.json.JSONObject;

public final class ElmeTiaLoginException extends ElmeTiaException {

	private static final String TITLE = "Login Failed";

	private static final long serialVersionUID = -3009541196680316627L;
	
	public ElmeTiaLoginException(String message, JSONObject data) {
		super(TITLE, message, new JSONDataObject(data), null);
	}
	
}
