/*
 * Represents one queued analytics record, either a page view (type 1) or a custom event (type 2),
 * as it moves between its in-memory form, a content provider row and the tracker. Callers build a
 * message with one of the in-memory constructors and store the result of toContentValues() through
 * the provider. Later, processQueue reads each stored row back through the cursor constructor,
 * sends it with send, and deletes the row. The cursor constructor relies on the query returning
 * _id, date, type and value in that column order, which is also why processQueue can delete by
 * column 0.
 */
package android.logging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.utils.AndroidDeviceInfo;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.HashMap;

import org.apache.commons.lang.mutable.IMutableObjectCreator;
import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;
import org.json.JSONException;
import org.json.JSONObject;

final class LogAnalyticsMessage {
	
//######################################################################
	//# LOCAL MEMBERS
	//######################################################################	

	static final int EVENT_VALUE_DEFAULT = 1;
	
	/**
	 * Null for messages built in memory; only rows read back from the provider carry their row id.
	 */
	final Long _id;
	
	final long date;
	/**
	 * 1 marks a page view and any other value marks an event; the cursor constructor,
	 * toContentValues and send all branch on this field alone.
	 */
	final long type;
	
	final String pageView;
	
	final String eventAction;
	final String eventCategory;
	final String eventLabel;
	final Integer eventValue;
	
//######################################################################
	//# CONTENT PROVIDER DATA METHODS
	//######################################################################	

	/**
	 * Constructor used by Content Provider
	 * @param cursor
	 * @throws JSONException
	 */
	LogAnalyticsMessage(final Cursor cursor) throws JSONException {
		int pos = 0;
		this._id = cursor.getLong(pos++);
		this.date = cursor.getLong(pos++);
		this.type = cursor.getLong(pos++);
		//
		final String v = cursor.getString(pos++);
		// Any type other than 1 is parsed as an event whose value column holds a JSON object. Page
		// paths get a leading slash, so "home" becomes "/home" while "/home" is kept. The value
		// must be non-empty because charAt(0) is read.
		if (this.type == 1L) { // Page View
			if(v.charAt(0) == '/') {
				this.pageView = v;
			} else {
				this.pageView = ("/" + v);
			}
			this.eventCategory = null;
			this.eventAction = null;
			this.eventLabel = null;
			this.eventValue = null;
		} else {
			JSONObject o = new JSONObject(v);
			this.eventCategory = o.optString("c", null);
			this.eventAction = o.optString("a", null);
			this.eventLabel = o.optString("l", null);
			// A missing v falls back to EVENT_VALUE_DEFAULT, so an event stored without a value is
			// sent with 1.
			this.eventValue = o.optInt("v", EVENT_VALUE_DEFAULT);
			this.pageView = null;
		}
	}
	
	/**
	 * Constructor
	 */
	LogAnalyticsMessage(String pageView) {
		this.date = System.currentTimeMillis();
		this.type = 1L;
		if(pageView.charAt(0) == '/') {
			this.pageView = pageView;
		} else {
			this.pageView = ("/" + pageView);
		}
		this.eventCategory = null;
		this.eventAction = null;
		this.eventLabel = null;
		this.eventValue = null;
		//
		this._id = null;
	}
	
	/**
	 * Custom Constructor
	 */
	LogAnalyticsMessage(String category, String action, String label, int value) {
		this.date = System.currentTimeMillis();
		this.type = 2L;
		this.pageView = null;
		this.eventCategory = category;
		this.eventAction = action;
		this.eventLabel = label;
		this.eventValue = value;
		//
		this._id = null;
	}
	
	/**
	 * Convert to ContentValues
	 * @return {@link ContentValues}
	 */
	public ContentValues toContentValues() {
		ContentValues args = new ContentValues();
		args.put("date", this.date);
		args.put("t", this.type);
		if (this.type == 1L) { // Page View
			args.put("v", this.pageView);	
		} else { // Custom Event
			// Events pack their four fields into one JSON string in column v, using the same short
			// keys c, a, l and v that the cursor constructor reads back.
			HashMap<String, Object> o = new HashMap<String, Object>(4);
			o.put("c", this.eventCategory);
			o.put("a", this.eventAction);
			o.put("l", this.eventLabel);
			o.put("v", this.eventValue);
			args.put("v", new JSONObject(o).toString());
		}
		//
		return args;
	}
	

//######################################################################
	//# PROCESS QUEUE
	//######################################################################	

	/**
	 * Sends every queued analytics row to the tracker and removes it from the queue.
	 * @param context
	 */
	public static void processQueue(final Context context) {
		final Factory factory = Factory.getFactory(context);
		
		// The tracker sits in a holder whose creator applies the local-logging flag as debug mode
		// and starts tracking with the configured id, and whose destructor stops it.
		final MutableObjectGeneric<GoogleAnalyticsTracker> gaTracker = new MutableObjectGeneric<GoogleAnalyticsTracker>();
		gaTracker.setCreator(new IMutableObjectCreator<GoogleAnalyticsTracker>() {
			@Override
			public void onCreate(GoogleAnalyticsTracker instance) {
				instance.setDebug(factory.logLocalEnabled);
				instance.start(factory.googleAnalyticsId, context);
			}
		});
		gaTracker.setDestructor(new IMutableObjectDestructor<GoogleAnalyticsTracker>() {
			@Override
			public void onDestroy(GoogleAnalyticsTracker instance) {
				instance.stop();
			}
		});
		
		
		//
		final AndroidDeviceInfo deviceInfo = AndroidDeviceInfo.getInstance(context);
		final Cursor cursor = LogAnalyticsContentProvider.FieldsAnalytics.query(context);
		while(cursor.moveToNext()) {
			// Each row is dumped to the local log when local logging is on. The tracker is fetched
			// only on the first row, so an empty queue never touches it.
			if(factory.logLocalEnabled) 
				Factory.iLogLocalSynchronously(context, LogAnalyticsMessage.class, "processQueue")
					.iLogLocal(DatabaseUtils.dumpCurrentRowToString(cursor));
			//
			if(!gaTracker.hasValue())
				gaTracker.setValue(GoogleAnalyticsTracker.getInstance());
			try {
				LogAnalyticsMessage message = new LogAnalyticsMessage(cursor);
				message.send(context, gaTracker.getValue(), deviceInfo);
			} catch (JSONException e) {
				// A row whose JSON cannot be parsed is reported as an exception and then deleted
				// like a sent one, so it is dropped rather than retried.
				Factory.iLogExceptions(context).iLogException(e);
			}
			//
			LogAnalyticsContentProvider.FieldsAnalytics.delete(context, cursor.getLong(0));
		}
		//
		cursor.close();
		// Releases the held tracker after every row has been handled.
		gaTracker.clearValue();
	}
	
	/**
	 * Tags the tracker with device details and tracks this page view or event.
	 * @param context
	 * @param gaTracker
	 * @param deviceInfo
	 */
	private void send(final Context context, final GoogleAnalyticsTracker gaTracker, final AndroidDeviceInfo deviceInfo) {
		// The first dispatch flushes anything already pending. The five custom variables in slots
		// 1 to 5 then tag this hit with app and device details.
		gaTracker.dispatch();
		int pos = 1;
		gaTracker.setCustomVar(pos++, "app_version", deviceInfo.getAppVersion(), 1);
		gaTracker.setCustomVar(pos++, "os_version", deviceInfo.getDeviceOsVersion(), 1);
		gaTracker.setCustomVar(pos++, "phone_number", (deviceInfo.getDevicePhoneNumber()==null? "null" : deviceInfo.getDevicePhoneNumber()), 1);
		gaTracker.setCustomVar(pos++, "device_id", deviceInfo.getDeviceHardwareId(), 1);
		gaTracker.setCustomVar(pos++, "os", deviceInfo.getDeviceOsVersion(), 1);
		//
		if (this.type == 1L) { // Page View
			// A page view is reported twice: once as an event in category "Page View" with the
			// path as action, and once as a page view.
			gaTracker.trackEvent("Page View", this.pageView, null, LogAnalyticsMessage.EVENT_VALUE_DEFAULT);
			gaTracker.trackPageView(this.pageView);
		} else { // Custom Event
			// The value is made non-negative, so a stored -3 is sent as 3.
			gaTracker.trackEvent(this.eventCategory, this.eventAction, this.eventLabel, Math.abs(this.eventValue));
		}
		// The closing dispatch sends the hits queued above.
		gaTracker.dispatch();
	}
	
}
