/*
 * Wraps a named SharedPreferences store that is opened from the Context on first use and then
 * reused. Reads and listener registration are forwarded to it, and each set method writes one key
 * through its own editor and commits at once. All public methods that reach the store synchronize
 * on this wrapper. edit and getAll throw NotImplementedException, so writes go only through the
 * set methods.
 */
package android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

/**
 * Basic wrapper for SharedPreferences class to include automatic
 * loading of preferences when needed.
 *
 */
public class SyncronizedSharedPreferences implements SharedPreferences
{
	private final Context context;
	private final String name;
	/**
	 * Stays null until the first access; sharedPreferences() assigns it and keeps it for later
	 * calls.
	 */
	private SharedPreferences preferences = null;

	public SyncronizedSharedPreferences(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	/**
	 * Uses the class's simple name as the store name, so two classes with the same simple name
	 * share one store.
	 */
	public SyncronizedSharedPreferences(Context context, Class<?> clazz) {
		this(context, clazz.getSimpleName());
	}

	@Override
	public synchronized boolean contains(String key) {
		return sharedPreferences().contains(key);
	}

	@Override
	public Editor edit() {
		throw new NotImplementedException();
	}

	@Override
	public Map<String, ?> getAll() {
		throw new NotImplementedException();
	}

	@Override
	public synchronized boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences().getBoolean(key, defValue);
	}

	@Override
	public synchronized float getFloat(String key, float defValue) {
		return sharedPreferences().getFloat(key, defValue);
	}

	@Override
	public synchronized int getInt(String key, int defValue) {
		return sharedPreferences().getInt(key, defValue);
	}

	@Override
	public synchronized long getLong(String key, long defValue) {
		return sharedPreferences().getLong(key, defValue);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public synchronized String getString(String key) {
		return getString(key, null);
	}

	@Override
	public synchronized String getString(String key, String defValue) {
		return sharedPreferences().getString(key, defValue);
	}

	@Override
	public synchronized java.util.Set<String> getStringSet(String key, java.util.Set<String> defValues) {
		return sharedPreferences().getStringSet(key, defValues);
	}

	@Override
	public synchronized void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		sharedPreferences().registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * The parameter is the value to store, despite its name; commit writes it before returning.
	 */
	public synchronized void setBoolean(String key, boolean defValue) {
		sharedPreferences().edit().putBoolean(key, defValue).commit();
	}

	public synchronized void setFloat(String key, float defValue) {
		sharedPreferences().edit().putFloat(key, defValue).commit();
	}

	public synchronized void setInt(String key, int defValue) {
		sharedPreferences().edit().putInt(key, defValue).commit();
	}

	public synchronized void setLong(String key, long defValue) {
		sharedPreferences().edit().putLong(key, defValue).commit();
	}

	/**
	 * Removes the key instead of storing a null, so later getters return their default value.
	 */
	public synchronized void setNull(String key) {
		sharedPreferences().edit().remove(key).commit();
	}

	public synchronized void setString(String key, String defValue) {
		sharedPreferences().edit().putString(key, defValue).commit();
	}

	/**
	 * Not synchronized itself; every caller holds this object's lock, so preferences is assigned
	 * only once. Mode 0 is Context.MODE_PRIVATE.
	 */
	private SharedPreferences sharedPreferences() {
		if (preferences == null) {
			preferences = context.getSharedPreferences(this.name, 0);
		}

		return preferences;
	}

	@Override
	public synchronized void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		sharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
	}
}
