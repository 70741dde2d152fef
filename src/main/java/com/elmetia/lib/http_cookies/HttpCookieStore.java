/*
 * Persists HttpClient cookies across app runs. Every instance works on one static map keyed by
 * cookie name and mirrors it into a private SharedPreferences file as JSON whose "cookies" entry
 * is an array. The constructor loads that JSON only while the map is empty. addCookie rewrites all
 * of the JSON after each insert, and clear empties both the map and the file; each of these
 * methods locks the map.
 */
package com.elmetia.lib.http_cookies;

import android.content.Context;
import android.content.SharedPreferences;
import android.json.JSONDataObject;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public final class HttpCookieStore implements CookieStore {
	/**
	 * Keyed by name alone, so two cookies with one name but different domains or paths replace
	 * each other.
	 */
	private static final HashMap<String,HttpJsonCookie> cookies = new HashMap<String,HttpJsonCookie>(); // key is name
	private final SharedPreferences preferences;
	private final Context context;
    
	/**
	 * Context provides Application access to save cookies via SharedPreferences
	 * @param context Application
	 */
	public HttpCookieStore(Context context) {
    	this.context = context;
    	this.preferences = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		// The first store after a start loads the cookies the last run saved.
		synchronized (cookies) {
			try {
				// The empty check keeps a second instance from reloading over cookies already held
				// in memory. A parse failure is logged and keeps any entries put before it.
				if (cookies.isEmpty() && preferences.contains("cookies")) {
					JSONDataObject obj = new JSONDataObject(new JSONObject(preferences.getString("cookies", null)));
					for (HttpJsonCookie cookie : obj.getJSONObjectArray("cookies", new JSONDataObject.ItemCreator<HttpJsonCookie>() {
						@Override public HttpJsonCookie createNewItem() { return new HttpJsonCookie(); }
					})) {
						cookies.put(cookie.getName(), cookie);
					}
				}
			} catch(final Exception e) {
				Log.e("Cookie",e.getMessage(),e);
			}
		}
	}
	
	@Override
	public void addCookie(Cookie argCookie) {
		synchronized (cookies) {
		try {
			// Any Cookie is copied into an HttpJsonCookie so that it can be written as JSON.
			HttpJsonCookie cookie = new HttpJsonCookie(context,argCookie);
            cookies.put(cookie.getName(),cookie);
            JSONDataObject obj = new JSONDataObject();
            // The full set is written each time, so after a successful commit the stored JSON
            // matches the map. If writing fails, the map still keeps the new cookie.
            obj.setJSONObjectArray("cookies",new ArrayList<HttpJsonCookie>(cookies.values()));
            String json = obj.toString();
            preferences.edit().putString("cookies",json).commit();
        } catch(final Exception e) {
        	Log.e("Cookie",e.getMessage(),e);
        }
		}
	}

	@Override
	public void clear() {
		synchronized (cookies) {
		cookies.clear();
		if (preferences.contains("cookies")) {
			preferences.edit().remove("cookies").commit();
		}
		}
	}

	@Override
	public boolean clearExpired(Date date) {
		// expired cookies are not removed
		return true;
	}

	@Override
	public List<Cookie> getCookies() {
		synchronized (cookies) {
			return new ArrayList<Cookie>(cookies.values());
		}
	}
}
