/*
 * Wraps an org.json JSONObject with typed getters and setters that tolerate null, and makes it
 * Parcelable by writing its JSON text. Getters return null when no object is held, when the key is
 * absent or JSON null, or when the value cannot be read as the requested type. Setters create the
 * object on first use and store JSON null for null values. The string and list helpers drop
 * placeholder entries: null, empty strings, a lone comma and spellings of "null". Subclasses build
 * on setJSONValue and the typed accessors.
 */
package android.json;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONDataObject implements Parcelable {

	public interface ItemCreator<ITEM> {
		ITEM createNewItem();
	}
	
	private static final String[] REMOVE_ARRAYLIST_STRINGS;
	private static final HashSet<String> REMOVE_ARRAYLIST_STRINGS_HASH;
	
	private static final Object[] REMOVE_ARRAYLIST_JSONOBJECTS;
	
	public static final Parcelable.Creator<JSONDataObject> CREATOR = new JSONDataObjectParcelableCreator();

	static {
		// The placeholder strings are kept both as an array and as a set; both are used in the
		// string filters below.
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add(null);
		tmp.add("");
		tmp.add(",");
		tmp.add(JSONObject.NULL.toString());
		tmp.add(JSONObject.NULL.toString().toLowerCase());
		tmp.add(JSONObject.NULL.toString().toUpperCase());

		REMOVE_ARRAYLIST_STRINGS = tmp.toArray(new String[0]);
		REMOVE_ARRAYLIST_STRINGS_HASH = new HashSet<String>(tmp);
		
		REMOVE_ARRAYLIST_JSONOBJECTS = new Object[] { null, JSONObject.NULL };
	}

	private JSONObject data;

	public JSONDataObject() {
		super();
	}

	public JSONDataObject(JSONObject data) {
		super();

		setJSON(data);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public JSONObject getJSON() {
		return data;
	}

	public final Bitmap getJSONBitmap(String key) {
		JSONDataBitmap value = new JSONDataBitmap(getJSONObject(key));
		return value.getBitmapFromFile();
	}

	public Boolean getJSONBoolean(String key) {
		// A present value that cannot be read as a boolean reads as false, not null.
		return isJSONNullItem(key) ? null : data.optBoolean(key, false);
	}

	public JSONDataObject getJSONDataObject(String key) {
		JSONObject json = getJSONObject(key);
		return json == null ? null : new JSONDataObject(json);
	}

	public Date getJSONDate(String key) {
		Long value = getJSONLong(key);
		return value == null ? null : new Date(value);
	}

	/**
	 * Tries an object {year, month, day} with all three parts positive, then a yyyyMMdd string.
	 * "19840312" gives 12 March 1984 in local time. In the string form the year is raised to at
	 * least 1900 and the month and day to at least 1, so "00000000" gives 1 January 1900. The
	 * calendar is lenient, so "20011301" rolls over to 1 January 2002.
	 */
	public Date getJSONDateObject(String key) {
		JSONDataObject dobJson = new JSONDataObject(getJSONObject(key));

		if (! dobJson.isJSONEmpty()) {
			try {
				Integer year = dobJson.getJSONInt("year");
				Integer month = dobJson.getJSONInt("month");
				Integer day = dobJson.getJSONInt("day");
	
				// GregorianCalendar months are zero-based
				return year == null || month == null || day == null ? null : year > 0 && month > 0 && day > 0 ? new GregorianCalendar(year, month - 1, day).getTime() : null;
			} catch (Exception e) {
				// NOP
			}
		}

		String dob = getJSONString(key);

		if (dob != null) {
			dob = dob.trim();

			// yyyyMMdd
			if (dob.length() == 8) {
				try {
					int year = Math.max(1900, Integer.valueOf(dob.substring(0, 4)));
					int month = Math.max(1, Integer.valueOf(dob.substring(4, 6)));
					int day = Math.max(1, Integer.valueOf(dob.substring(6, 8)));

					return year > 0 && month > 0 && day > 0 ? new GregorianCalendar(year, month - 1, day).getTime() : null;
				} catch (Exception e) {
					// NOP
				}
			}
		}

		return null;
	}

	public Double getJSONDouble(String key) {
		if (isJSONNullItem(key)) {
			return null;
		}

		// Double.MIN_VALUE, the smallest positive double, marks an unreadable value, so a stored
		// value equal to it also reads as null.
		double value = data.optDouble(key, Double.MIN_VALUE);

		return value == Double.MIN_VALUE ? null : value;
	}

	public final Integer getJSONInt(String key) {
		if (isJSONNullItem(key)) {
			return null;
		}

		// A stored Integer.MIN_VALUE cannot be told apart from an unreadable value and reads as
		// null; getJSONLong does the same with Long.MIN_VALUE.
		int value = data.optInt(key, Integer.MIN_VALUE);
		return value == Integer.MIN_VALUE ? null : value;
	}

	public final Long getJSONLong(String key) {
		if (isJSONNullItem(key)) {
			return null;
		}

		long value = data.optLong(key, Long.MIN_VALUE);

		return value == Long.MIN_VALUE ? null : value;
	}

	public JSONObject getJSONObject(String key) {
		return isJSONNullItem(key) ? null : data.optJSONObject(key);
	}

	public JSONArray getJSONObjectArray(String key) {
		return isJSONNullItem(key) ? null : data.optJSONArray(key);
	}

	/**
	 * Array elements that are not JSON objects are skipped. Each remaining element is wrapped,
	 * without copying, in a fresh item from creator.
	 */
	public <ITEM extends JSONDataObject> ArrayList<ITEM> getJSONObjectArray(String key, ItemCreator<ITEM> creator) {
		JSONArray in = getJSONObjectArray(key);

		if (in != null) {
			ArrayList<ITEM> out = new ArrayList<ITEM>(in.length());

			for (int i = 0, max = in.length(); i < max; i++) {
				JSONObject tmp = in.optJSONObject(i);

				if (tmp != null) {
					ITEM addon = creator.createNewItem();
					addon.setJSON(tmp);

					if (! ArrayUtils.contains(REMOVE_ARRAYLIST_JSONOBJECTS, addon)) {
						out.add(addon);
					}
				}
			}

			return out;
		}

		return null;
	}

	public final String getJSONString(String key) {
		// optString turns numbers and booleans into text, so a stored 5 reads as "5".
		return isJSONNullItem(key) ? null : data.optString(key, null);
	}

	public ArrayList<String> getJSONStringArray(String key) {
		if (isJSONNullItem(key)) {
			return null;
		}

		JSONArray in = data.optJSONArray(key);

		if (in != null) {
			ArrayList<String> out = new ArrayList<String>(in.length());

			for (int i = 0, max = in.length(); i < max; i++) {
				// Elements are trimmed before filtering, so " null " and blank entries are
				// dropped; elements that are not strings are kept as their text.
				String tmp = in.optString(i, "").trim();

				if (tmp != null && tmp.length() > 0 && ! REMOVE_ARRAYLIST_STRINGS_HASH.contains(tmp) && ! ArrayUtils.contains(REMOVE_ARRAYLIST_STRINGS, tmp)) {
					out.add(tmp);
				}
			}

			return out;
		} else {
			return null;
		}
	}

	public ArrayList<String> getJSONStringArrayCapitalizeFully(String key) {
		ArrayList<String> out = getJSONStringArray(key);

		if (out != null) {
			for (int i = 0, max = out.size(); i < max; i++) { 
				out.set(i, WordUtils.capitalizeFully(out.get(i)));
			}

			return out;
		} else {
			return null;
		}
	}

	public final String getJSONStringCapitalizeFully(String key) {
		String s = getJSONString(key);
		return s == null ? null : WordUtils.capitalizeFully(s);
	}

	/**
	 * Skips keys with no string or with a placeholder value. With first="Ann", last="," and
	 * delimiter " ", the result is "Ann". Returns null rather than an empty string when nothing
	 * remains.
	 */
	public String getJSONStringConcatinated(String delimeter, String[] keys) {
		ArrayList<String> out = new ArrayList<String>(keys.length);

		for (String key : keys) {
			String str = getJSONString(key);

			if (str != null && ! ArrayUtils.contains(REMOVE_ARRAYLIST_STRINGS, str)) {
				out.add(str);
			}
		}

		return out.isEmpty() ? null : StringUtils.join(out, delimeter);
	}

	public Uri getJSONUri(String key) {
		String value = getJSONString(key);
		return value == null ? null : Uri.parse(value);
	}

	public URI getJSONURI(String key) {
		String value = getJSONString(key);
		return value == null ? null : URI.create(value);
	}

	public final boolean isJSONEmpty() {
		// Also true when no object is held, since NULL.equals(null) is true.
		return isJSONNull() || data.length() <= 0;
	}

	private final boolean isJSONNull() {
		return JSONObject.NULL.equals(data);
	}

	public final boolean isJSONNullItem(String key) {
		// isNull is true both for an absent key and for an explicit JSON null.
		return isJSONNull() || data.isNull(key);
	}

	public void setJSON(JSONObject data) {
		// The given object itself is kept, so later changes made through the caller's reference
		// show up here too.
		this.data = data == null || JSONObject.NULL.equals(data) ? null : data;
	}

	/**
	 * Downloads url immediately. If that fails, the nested record still holds web_url but no
	 * file_name.
	 */
	public final void setJSONBitmap(Context context, String key, String url) {
		JSONDataBitmap value = new JSONDataBitmap();
		value.setWebUrl(url);
		value.saveBitmap(context);

		setJSONValue(key, value.getJSON());
	}

	public void setJSONBoolean(String key, Boolean value) {
		setJSONValue(key, value);
	}

	public void setJSONDate(String key, Date value) {
		setJSONLong(key, value == null ? null : value.getTime());
	}

	public void setJSONDouble(String key, Double value) {
		setJSONValue(key, value);
	}

	public final void setJSONInt(String key, Integer value) {
		setJSONValue(key, value);
	}

	public void setJSONLong(String key, Long value) {
		setJSONValue(key, value);
	}

	public void setJSONObject(String key, JSONDataObject value) {
		setJSONObject(key, value == null ? null : value.getJSON());		
	}

	public void setJSONObject(String key, JSONObject value) {
		setJSONValue(key, value);
	}

	public <ITEM extends JSONDataObject> void setJSONObjectArray(String key, ArrayList<ITEM> value) {
		JSONArray out = null;

		if (value != null) {
			ArrayList<JSONObject> list = new ArrayList<JSONObject>(value.size());

			for (ITEM in : value) {
				// Items with no data are left out rather than written as JSON null, so the array
				// can be shorter than the list.
				if (in != null && ((JSONDataObject) in).data != null && ! JSONObject.NULL.equals(((JSONDataObject) in).data)) {
					list.add(((JSONDataObject) in).data);
				}
			}

			out = new JSONArray(list);
		}

		setJSONValue(key, out);
	}
	
	public void setJSONObjectArray(String key, JSONArray value) {
		setJSONValue(key, value);
	}

	public final void setJSONString(String key, String value) {
		// Empty strings and any casing of "null" are stored as JSON null, so they read back as
		// null.
		setJSONValue(key, value == null || TextUtils.isEmpty(value) || JSONObject.NULL.equals(value) || JSONObject.NULL.toString().equalsIgnoreCase(value) ? JSONObject.NULL : value);
	}

	public void setJSONStringArray(String key, ArrayList<String> value) {
		JSONArray out = null;

		if (value != null) {
			ArrayList<String> list = new ArrayList<String>();

			for (String in : value) {
				// Only exact placeholder matches are dropped; unlike getJSONStringArray, entries
				// are not trimmed first.
				if (! REMOVE_ARRAYLIST_STRINGS_HASH.contains(in)) {
					list.add(in);
				}
			}

			out = new JSONArray(list);
		}

		setJSONValue(key, out);
	}

	public void setJSONUri(String key, Uri value) {
		setJSONString(key, value == null ? null : value.toString());
	}

	public void setJSONURI(String key, URI value) {
		setJSONString(key, value == null ? null : value.toString());
	}

	<T> void setJSONValue(String key, T value) {
		// Creates the object on the first write, so a wrapper built with no data can be filled
		// through the setters.
		if (isJSONNull()) {
			setJSON(new JSONObject());
		}

		try {
			if (value == null) {
				// JSONObject.put with a null value removes the key, so null is written as explicit
				// JSON null to keep the key present.
				data.put(key, JSONObject.NULL);
			} else {
				data.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// Returns null, not "null", when no object is held; the parcel creator writes that null
		// and reads it back as an empty wrapper.
		return data == null ? null : data.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		new JSONDataObjectParcelableCreator().createToParcel(dest, this);
	}
}
