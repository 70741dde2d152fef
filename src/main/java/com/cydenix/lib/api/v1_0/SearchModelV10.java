package com.cydenix.lib.api.v1_0;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumber;

import java.util.Date;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

/**
 * Search history for one phone number, kept in memory and written through
 * SearchModelContentProvider on save.
 */
public final class SearchModelV10 {

	/** The SQL unique id from the database as obtained from the ContentResolver */
	private Long _id = null;

	/** Last time this number was searched. */
	private Date last_searched = null;

	/** Keep track of how many times this number was searched. */
	private long search_count = 0;

	/** The phone number used for the search */
	private final PhoneNumber phoneNumber;

	/********************************************************************************/
	/* Static Methods 																*/
	/********************************************************************************/

	/** Remove all the rows from the SearchModel table. */
	public static void deleteAll(final Context context) {
		final SearchModelContentProvider.Builder builder = new SearchModelContentProvider.Builder(context);
		builder.delete();
		return;
	}

	/** Get a cursor to see all the rows in the table */
	public static Cursor getAllCursor(final Context context) {
		final Uri uri = getAllUri(context);
		// Columns arrive in the order the cursor constructor reads them: id, number, time, count.
		final Cursor cursor = context.getContentResolver().query(uri, SearchModelContentProvider.Fields.PROJECTION_ID_PHONE_TIME_COUNT, null, null, SearchModelContentProvider.Fields.TIME + " desc");
		return cursor;
	}

	/** This will return an instance of the model associate to a specific row. */
	public static SearchModelV10 getAllRow(final Cursor cursor) {
		// The cursor must come from getAllCursor and be positioned on a row.
		return new SearchModelV10(cursor);
	}

	/** Get a uri to see all the rows in the table */
	public static Uri getAllUri(final Context context) {
		final SearchModelContentProvider.Builder builder = new SearchModelContentProvider.Builder(context);
		return builder.toUri();
	}

	/********************************************************************************/
	/* Constructor																	*/
	/********************************************************************************/

	/** Initialize the object with an associated phone number. */
	public SearchModelV10(final Context context, final PhoneNumber phoneNumber) {
		this.phoneNumber = phoneNumber;
		final MutableObjectGeneric<Date> proxyTime = new MutableObjectGeneric<Date>();
		final MutableObjectGeneric<Long> proxyCount = new MutableObjectGeneric<Long>();
		_id = new SearchModelContentProvider.Builder(context).load(phoneNumber, proxyTime, proxyCount);

		// A number with no stored row starts at the current time with a count of 0.
		last_searched = _id != null ? proxyTime.getValue() : new Date();
		search_count = _id != null ? proxyCount.getValue().longValue() : 0;
		return;
	}

	/** Constructor to create an object from a cursor. */
	private SearchModelV10(final Cursor cursor) {
		_id = cursor.getLong(0);
		phoneNumber = new PhoneNumber(cursor.getString(1));
		// A null column yields null here. save then replaces it with the current time.
		last_searched = cursor.isNull(2) ? null : new Date(cursor.getLong(2));
		search_count = cursor.isNull(3) ? 0 : cursor.getLong(3);
		return;
	}

	/********************************************************************************/
	/* Public Instance Methods														*/
	/********************************************************************************/

	/** Delete the associated record */
	public void delete(final Context context) {
		if (_id == null) {
			return;
		}
		final SearchModelContentProvider.Builder builder = new SearchModelContentProvider.Builder(context);
		builder.setSqlId(_id);
		builder.delete();
		// With no id, a later save looks the row up by phone number again and inserts it if it is
		// gone.
		_id = null;
		return;
	}

	/** Get the last date this number was searched. */
	public Date getLastSearched() {
		return last_searched;
	}

	/** Get the phone number associated with this model. */
	public PhoneNumber getPhoneNumber() {
		return phoneNumber;
	}

	/** Get the number of times this number was searched. */
	public long getSearchCount() {
		return search_count;
	}

	/** Get the SQL table id for this row. If this value is null it has not been saved. */
	public Long getSqlId() {
		return _id;
	}

	public void save(final Context context) {
		// A first save records the current time and a count of 1. A nonzero count is written as it
		// stands.
		if (getLastSearched() == null) {
			setLastSearched(new Date());
		}
		if (0 == getSearchCount()) {
			setSearchCountNext();
		}

		// save the record to the database.
		final SearchModelContentProvider.Builder builder = new SearchModelContentProvider.Builder(context);
		if (_id != null) {
			builder.setSqlId(_id);
		}

		// The returned id is kept so later saves update the same row.
		_id = builder.save(phoneNumber, last_searched.getTime(), search_count);
		return;
	}

	public void setLastSearched(final Date value) {
		last_searched = value;
		return;
	}

	public void setSearchCount(final long value) {
		search_count = value;
		return;
	}

	public void setSearchCountNext() {
		search_count += 1;
		return;
	}

	public void setSqlId(final Long value) {
		_id = value;
		return;
	}
}
