/*
 * Provides ThrowIfNull checks that throw when a parsed field is null, recording the whole JSON and
 * the field name as extras. The JSONDataObject overload unwraps the field's JSONObject and
 * delegates to the JSONObject check. The constructor is private, so these checks are the only way
 * to raise this exception.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ElmeTiaResponseParsingingException extends ElmeTiaException {
	
	private static final long serialVersionUID = 4389138888181764047L;

	public static void ThrowIfNull(JSONObject json, JSONDataObject field, String name) throws ElmeTiaResponseParsingingException {
		ThrowIfNull(json, field.getJSON(), name);
	}
	
	public static void ThrowIfNull(JSONObject json, JSONArray field, String name) {
		// JSONObject.NULL.equals matches both the JSON null sentinel and a Java null, so either
		// one throws; any real array passes.
		if(JSONObject.NULL.equals(field)) {
			JSONDataObject jsonDataObject = new JSONDataObject();
			jsonDataObject.setJSONObject("json", json);
			jsonDataObject.setJSONString("name", name);
			throw new ElmeTiaResponseParsingingException(jsonDataObject);
		}
	}
	
	public static void ThrowIfNull(JSONObject json, JSONObject field, String name) throws ElmeTiaResponseParsingingException {
		if(JSONObject.NULL.equals(field)) {
			JSONDataObject jsonDataObject = new JSONDataObject();
			jsonDataObject.setJSONObject("json", json);
			jsonDataObject.setJSONString("name", name);
			throw new ElmeTiaResponseParsingingException(jsonDataObject);
		}
	}
	
	private ElmeTiaResponseParsingingException(JSONDataObject json) {
		super("Error", "An error occured parsing the data from ExampleCo.", json);
	}
	
}
