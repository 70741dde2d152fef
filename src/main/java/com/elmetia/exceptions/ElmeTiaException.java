/*
 * A base unchecked exception that carries a display title, a display message and an optional
 * extras string alongside its internal message. Every constructor ends in the four-argument one.
 * sendToSupport passes the exception, the device id and the user code to ExceptionUtils.
 */
package com.elmetia.exceptions;

import android.content.Context;
import android.json.JSONDataObject;

import java.util.HashMap;

public class ElmeTiaException extends RuntimeException {
	
	static final long serialVersionUID = 1L;
	private final String title;
	private final String message;
	private final String extras;
	
	ElmeTiaException(String message) {
		this(message, (Throwable) null);
	}
	
	public ElmeTiaException(String title, String message, JSONDataObject extras) {
        this(title, message, extras, null);
	}

    public ElmeTiaException(String title, String message, JSONDataObject extras, Throwable cause) {
        // The internal message is "title - message", plus " - extras" when the extras hold JSON;
        // for example, title "Error" and message "Bad" with no extras give "Error - Bad".
        super(title + " - " + message + ((extras != null && extras.getJSON() != null) ? (" - " + extras.toString()) : ""), cause);
        this.title = title;
        this.message = message;
        this.extras = extras == null ? null : extras.toString();
    }

	ElmeTiaException(String message, Throwable cause) {
		this("Error", message, null, cause);
	}
	
	public String getErrorMessage() {
		return this.message;
	}
	
	public String getErrorTitle() {
		return this.title;
	}
	
	public void sendToSupport(Context context, String device_id, Long user_code) {
		HashMap<String, Object> extras = new HashMap<String, Object>();
		extras.put("Device ID", device_id);
		extras.put("User Code", user_code);
		ExceptionUtils.sendToSupport(context, this, extras);
	}
	
}
