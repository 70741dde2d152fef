/*
 * Writes a JSONDataObject to a Parcel as its JSON text and rebuilds it from that text. A null
 * string yields an empty wrapper, and text that cannot be parsed is printed and also leaves the
 * wrapper empty. Reading always produces a plain JSONDataObject, whatever subclass was written.
 */
package android.json;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

final class JSONDataObjectParcelableCreator implements Parcelable.Creator<JSONDataObject> {
	@Override
	public JSONDataObject createFromParcel(Parcel source) {
		JSONDataObject obj = new JSONDataObject();
		
		String value = source.readString();
		
		if (value != null) {
			try {
				obj.setJSON(new JSONObject(value));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return obj;
	}

	public void createToParcel(Parcel dest, JSONDataObject src) {
		dest.writeString(src.toString());
	}

	@Override
	public JSONDataObject[] newArray(int size) {
		return new JSONDataObject[size];
	}
}
