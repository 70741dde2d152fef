/*
 * Keeps one user's profile in memory and stores it through UserProfileModelContentProvider, whose
 * URIs are built from the user id. findOrCreate queries by that id and copies the first row's
 * columns into the fields; when there is no row, every field stays null. save inserts when no row
 * id is known and records the id it gets back; otherwise it updates. delete removes rows by user
 * id and forgets the row id, so a later save inserts again. NumberGuruUserId wraps the server's id
 * string, and equality is by that string.
 */
package com.cydenix.lib.api.v1_0;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * The signed-in user's profile, one row of UserProfileModelContentProvider per user id.
 */
public final class UserProfileModelV10 {

	/**
	 * The user id that the server gives; it keys the profile rows and their URIs.
	 */
	public static final class NumberGuruUserId {
		/**
		 * Must not be null: equals and hashCode both call methods on it.
		 */
		private final String id;

		public NumberGuruUserId(final String id) {
			this.id = id;
		}

		@Override
		public boolean equals(final Object o) {
			// Equal only to another NumberGuruUserId with the same string, so two wrappers of one
			// server id match as map keys.
			return (o instanceof NumberGuruUserId) && id.equals(((NumberGuruUserId) o).id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}

		@Override
		public String toString() {
			// Returns the id unchanged, so its text is exactly the server's string.
			return id;
		}
	}

	/**
	 * The stored profile of that user, or a new one; a null id (signed out) gives an empty profile.
	 */
	public static UserProfileModelV10 findOrCreate(final Context context, final NumberGuruUserId numberGuruUserId) {
		final UserProfileModelV10 model = new UserProfileModelV10(numberGuruUserId);
		// No query is made: the model has null id, null row id and null fields.
		if (numberGuruUserId == null) {
			return model;
		}
		final Cursor cursor = context.getContentResolver().query(UserProfileModelContentProvider.getUriQuery(context, numberGuruUserId), null, null, null, null);
		// Only the first row is read. With no row the fields stay null and sqlId stays null, so a
		// later save inserts.
		if (cursor.moveToNext()) {
			final ContentValues values = new ContentValues();
			// Copying into ContentValues lets the typed getters convert the column values;
			// getAsLong gives null for a NULL column.
			DatabaseUtils.cursorRowToContentValues(cursor, values);
			model.sqlId = values.getAsLong(UserProfileModelContentProvider.Fields._ID);
			model.name = values.getAsString(UserProfileModelContentProvider.Fields.NAME);
			model.status = values.getAsString(UserProfileModelContentProvider.Fields.STATUS);
			model.location = values.getAsString(UserProfileModelContentProvider.Fields.LOCATION);
			model.employer = values.getAsString(UserProfileModelContentProvider.Fields.EMPLOYER);
			model.photoUrl = values.getAsString(UserProfileModelContentProvider.Fields.PHOTO_URL);
			model.numberGuruUserToken = values.getAsString(UserProfileModelContentProvider.Fields.NG_TOKEN);
			model.facebookUserToken = values.getAsString(UserProfileModelContentProvider.Fields.FB_TOKEN);
			model.counterLookups = values.getAsLong(UserProfileModelContentProvider.Fields.COUNTER_LOOKUPS);
			model.counterComments = values.getAsLong(UserProfileModelContentProvider.Fields.COUNTER_COMMENTS);
			model.counterConversations = values.getAsLong(UserProfileModelContentProvider.Fields.COUNTER_CONVERSATIONS);
			model.counterSpamReports = values.getAsLong(UserProfileModelContentProvider.Fields.COUNTER_SPAM_REPORTS);
		}
		cursor.close();
		return model;
	}

	private final NumberGuruUserId numberGuruUserId;
	/**
	 * Null means no stored row is known; save picks insert or update on this alone.
	 */
	private Long sqlId = null;
	private String numberGuruUserToken = null;
	private String facebookUserToken = null;
	private String name = null;
	private String photoUrl = null;
	private String status = null;
	private String location = null;
	private String employer = null;
	/**
	 * Counters are Long rather than long so an unset counter is stored as NULL instead of 0.
	 */
	private Long counterLookups = null;
	private Long counterComments = null;
	private Long counterConversations = null;
	private Long counterSpamReports = null;

	private UserProfileModelV10(final NumberGuruUserId numberGuruUserId) {
		this.numberGuruUserId = numberGuruUserId;
	}

	public void save(final Context context) {
		final ContentValues values = new ContentValues();
		// Every field is put, nulls included, so an update writes NULL over cleared fields instead
		// of keeping their old values.
		values.put(UserProfileModelContentProvider.Fields.NAME, name);
		values.put(UserProfileModelContentProvider.Fields.STATUS, status);
		values.put(UserProfileModelContentProvider.Fields.LOCATION, location);
		values.put(UserProfileModelContentProvider.Fields.EMPLOYER, employer);
		values.put(UserProfileModelContentProvider.Fields.PHOTO_URL, photoUrl);
		values.put(UserProfileModelContentProvider.Fields.NG_TOKEN, numberGuruUserToken);
		values.put(UserProfileModelContentProvider.Fields.FB_TOKEN, facebookUserToken);
		values.put(UserProfileModelContentProvider.Fields.COUNTER_LOOKUPS, counterLookups);
		values.put(UserProfileModelContentProvider.Fields.COUNTER_COMMENTS, counterComments);
		values.put(UserProfileModelContentProvider.Fields.COUNTER_CONVERSATIONS, counterConversations);
		values.put(UserProfileModelContentProvider.Fields.COUNTER_SPAM_REPORTS, counterSpamReports);
		if (sqlId == null) {
			final Uri uri = context.getContentResolver().insert(UserProfileModelContentProvider.getUriInsert(context, numberGuruUserId), values);
			// parseId reads the number at the end of the returned URI; for example ".../42" gives
			// 42, and the next save updates that row.
			sqlId = ContentUris.parseId(uri);
		} else {
			// The update URI is built from both the user id and this model.
			context.getContentResolver().update(UserProfileModelContentProvider.getUriUpdate(context, numberGuruUserId, this), values, null, null);
		}
	}

	public void delete(final Context context) {
		// Deletes by user id, not by row id. Clearing sqlId means a save after delete inserts a
		// new row holding the current fields.
		context.getContentResolver().delete(UserProfileModelContentProvider.getUriDelete(context, numberGuruUserId), null, null);
		sqlId = null;
	}

	public NumberGuruUserId getNumberGuruUserId() {
		return numberGuruUserId;
	}

	public Long getSqlId() {
		return sqlId;
	}

	public String getNumberGuruUserToken() {
		return numberGuruUserToken;
	}

	public void setNumberGuruUserToken(final String numberGuruUserToken) {
		this.numberGuruUserToken = numberGuruUserToken;
	}

	public String getFacebookUserToken() {
		return facebookUserToken;
	}

	public void setFacebookUserToken(final String facebookUserToken) {
		this.facebookUserToken = facebookUserToken;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(final String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public void setEmployer(final String employer) {
		this.employer = employer;
	}

	public void setCounterLookups(final Long counterLookups) {
		this.counterLookups = counterLookups;
	}

	public void setCounterComments(final Long counterComments) {
		this.counterComments = counterComments;
	}

	public void setCounterConversations(final Long counterConversations) {
		this.counterConversations = counterConversations;
	}

	public void setCounterSpamReports(final Long counterSpamReports) {
		this.counterSpamReports = counterSpamReports;
	}
}
