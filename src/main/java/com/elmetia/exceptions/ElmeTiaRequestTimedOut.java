/*
 * Builds a timeout exception only through the static factory, which records the calling class,
 * URL, request mode and arguments as JSON extras, so they reach both the internal message and the
 * support report.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;
import android.json.JSONDataStrictObject;

import com.elmetia.lib.http_request.AppHttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

public final class ElmeTiaRequestTimedOut extends ElmeTiaException {
	
	private static final long serialVersionUID = -3149626923657338053L;

	public static ElmeTiaRequestTimedOut create(Class<?> caller, final String url, final AppHttpRequest.MODE mode, final HashMap<String, Object> args) {
		return create("Search request timed out.  Please try again later.", caller, url, mode, args);
	}
	
	private static ElmeTiaRequestTimedOut create(final String displayMessage, final Class<?> caller, final String url, final AppHttpRequest.MODE mode, final HashMap<String, Object> args) {
		JSONDataObject extras = new JSONDataStrictObject();
		// caller and mode must not be null, because their getName and toString are read here.
		extras.setJSONString("request_class", caller.getName());
		extras.setJSONString("url", url);
		extras.setJSONString("mode", mode.toString());
		// The argument map is converted to a nested JSON object stored under "args".
		extras.setJSONObject("args", new JSONObject(args));
		return new ElmeTiaRequestTimedOut("Error", displayMessage, extras);
	}
	
	private ElmeTiaRequestTimedOut(String title, String message, JSONDataObject extras) {
		super(title, message, extras);
	}
	
}
