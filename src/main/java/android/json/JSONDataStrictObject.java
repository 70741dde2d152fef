/*
 * Changes the setters so that a null, empty or "null" value removes the key instead of storing
 * JSON null; JSON nulls already in the wrapped data stay until overwritten.
 */
package android.json;

import org.json.JSONObject;

public class JSONDataStrictObject extends JSONDataObject {
	public JSONDataStrictObject() {
		super();
	}
	
	public JSONDataStrictObject(JSONObject data) {
		super(data);
	}

	@Override
	final <T> void setJSONValue(String key, T value) {
		super.setJSONValue(key, value);
		
		if (isJSONNullItem(key)) {
			getJSON().remove(key);
		}
	}
}
