/*
 * Keeps cached caller-ID data for one phone number in four nested sections: generic spam and
 * lookup counters, user profile fields, non-user fields such as carrier and name, and
 * device-contact fields. Each section turns itself into a JSONDataObject and back. findOrCreate
 * reads a stored json_blob row through CallerIdModelContentProvider, rebuilds the model from it,
 * then fills the contact section from the device contacts by phone number. save writes the whole
 * model back as one json_blob, inserting when no SQL id is known and updating otherwise. The outer
 * class implements the four field interfaces by passing every getter and setter to the matching
 * section, and the "prefered" getters choose between sections in a fixed order.
 */
package com.cydenix.lib.api.v1_0;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.json.JSONDataBitmap;
import android.json.JSONDataObject;
import android.logging.Factory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumber;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallerIdModelV10 implements CallerIdModelIFieldsContact, CallerIdModelIFieldsUser, CallerIdModelIFieldsNonUser, CallerIdModelIFieldsGeneric {

	/**
	 * Names the section that supplied getPreferedName; cname is reported when only the non-user
	 * name is set, and none when all three names are null.
	 */
	public static enum PREFERED_NAME_SRC {user, contact, cname, none}
	
	
	/**
	 * Holds counters and flags; the four Long setters store 0L in place of null, while
	 * isTopSpammer and phoneType keep whatever they are given, null included.
	 */
	public static final class FieldsGeneric implements CallerIdModelIFieldsGeneric {
		
		private Long commentCount = null;
		private Long spamScore = null;
		private Boolean isTopSpammer = null;
		private Long spamReports = null;
		private Long lookups = null;
		private String phoneType = null;
		
		FieldsGeneric() {			
		}
		
		@Override
		public Long getCommentCount() {
			return commentCount;
		}

		@Override
		public Boolean getIsTopSpammer() {
			return isTopSpammer;
		}

		@Override
		public Long getLookups() {
			return lookups;
		}

		@Override
		public String getPhoneType() {
			return phoneType;
		}

		@Override
		public Long getSpamReports() {
			return spamReports;
		}

		@Override
		public Long getSpamScore() {
			return spamScore;
		}

		/**
		 * The keys written here must match those read by json(JSONDataObject); renaming one side
		 * alone loses that value on the next load.
		 */
		JSONDataObject json() {
			JSONDataObject json = new JSONDataObject();
			
			json.setJSONLong("commentCount", commentCount);
			json.setJSONLong("spamScore", spamScore);
			json.setJSONBoolean("isTopSpammer", isTopSpammer);
			json.setJSONLong("spamReports", spamReports);
			json.setJSONLong("lookups", lookups);
			json.setJSONString("phoneType", phoneType);
			
			return json;
		}

		/**
		 * A null argument leaves the current values untouched; values come straight from the JSON,
		 * so the setters' null-to-zero rule is not applied on this path.
		 */
		void json(JSONDataObject json) {
			if(json != null) {
				this.commentCount = json.getJSONLong("commentCount");
				this.spamScore = json.getJSONLong("spamScore");
				this.isTopSpammer = json.getJSONBoolean("isTopSpammer");
				this.spamReports = json.getJSONLong("spamReports");
				this.lookups = json.getJSONLong("lookups");
				this.phoneType = json.getJSONString("phoneType");
			}
		}
		
		@Override
		public void setCommentCount(Long commentCount) {
			// defaultIfNull returns Object, so the cast is needed; for example
			// setCommentCount(null) stores 0L, while setCommentCount(5L) stores 5L.
			this.commentCount = (Long) ObjectUtils.defaultIfNull(commentCount, 0L);
		}

		@Override
		public void setIsTopSpammer(Boolean isTopSpammer) {
			this.isTopSpammer = isTopSpammer;
		}

		@Override
		public void setLookups(Long lookups) {
			this.lookups = (Long) ObjectUtils.defaultIfNull(lookups, 0L);
		}

		@Override
		public void setPhoneType(String phoneType) {
			this.phoneType = phoneType;
		}

		@Override
		public void setSpamReports(Long spamReports) {
			this.spamReports = (Long) ObjectUtils.defaultIfNull(spamReports, 0L);
		}

		@Override
		public void setSpamScore(Long spamScore) {
			this.spamScore = (Long) ObjectUtils.defaultIfNull(spamScore, 0L);
		}
	}

	/**
	 * User profile strings stored exactly as given, null included; photo is a web address that
	 * getPreferedPhoto downloads through JSONDataBitmap.
	 */
	public static final class FieldsUser implements CallerIdModelIFieldsUser {

		private String location = null;
		private String employer = null;
		private String photo = null;
		private String name = null;
		private String status = null;
	
		FieldsUser() {
		}
		
		@Override
		public String getUserEmployer() {
			return employer;
		}
		
		@Override
		public String getUserLocation() {
			return location;
		}
		
		@Override
		public String getUserName() {
			return name;
		}
		
		@Override
		public String getUserPhoto() {
			return photo;
		}
		
		@Override
		public String getUserStatus() {
			return status;
		}

		JSONDataObject json() {
			JSONDataObject json = new JSONDataObject();
					
			json.setJSONString("location", location);
			json.setJSONString("employer", employer);
			json.setJSONString("photo", photo);
			json.setJSONString("name", name);
			json.setJSONString("status", status);
			
			return json;
		}
		
		/**
		 * A null argument leaves the fields as they were; otherwise every field is replaced,
		 * including with null when its key is absent or empty.
		 */
		void json(JSONDataObject json) {
			if(json != null) {
				this.location = json.getJSONString("location");
				this.employer = json.getJSONString("employer");
				this.photo = json.getJSONString("photo");
				this.name = json.getJSONString("name");
				this.status = json.getJSONString("status");
			}
		}
		
		@Override
		public void setUserEmployer(String employer) {
			this.employer = employer;
		}

		@Override
		public void setUserLocation(String location) {
			this.location = location;
		}

		@Override
		public void setUserName(String name) {
			this.name = name;
		}

		@Override
		public void setUserPhoto(String photo) {
			this.photo = photo;
		}

		@Override
		public void setUserStatus(String status) {
			this.status = status;
		}
		
	}

	/**
	 * Values for callers who are not users; the name here is the one isCallerIdExpired checks, and
	 * the carrier is the only source for getPreferedCarrier.
	 */
	public static final class FieldsNonUser implements CallerIdModelIFieldsNonUser {

		private String location = null;
		private String carrier = null;
		private String photo = null;
		private String name = null;
		
		FieldsNonUser() {
		}
		
		@Override
		public String getNonUserCarrier() {
			return carrier;
		}

		@Override
		public String getNonUserLocation() {
			return location;
		}

		@Override
		public String getNonUserName() {
			return name;
		}

		@Override
		public String getNonUserPhoto() {
			return photo;
		}	

		JSONDataObject json() {
			JSONDataObject json = new JSONDataObject();
					
			json.setJSONString("location", location);
			json.setJSONString("carrier", carrier);
			json.setJSONString("photo", photo);
			json.setJSONString("name", name);
			
			return json;
		}				

		/**
		 * A null argument leaves the fields as they were; otherwise all four are replaced from the
		 * keys written by json().
		 */
		void json(JSONDataObject json) {
			if(json != null) {
				this.location = json.getJSONString("location");
				this.carrier = json.getJSONString("carrier");
				this.photo = json.getJSONString("photo");
				this.name = json.getJSONString("name");
			}
		}

		@Override
		public void setNonUserCarrier(String carrier) {
			this.carrier = carrier;
		}

		@Override
		public void setNonUserLocation(String location) {
			this.location = location;
		}

		@Override
		public void setNonUserName(String name) {
			this.name = name;
		}

		@Override
		public void setNonUserPhoto(String photo) {
			this.photo = photo;
		}

	}

	/**
	 * key is the lookup input for the contacts query; name and photo are filled from the contact
	 * row that the key matches.
	 */
	public static final class FieldsContact implements CallerIdModelIFieldsContact {
				
		private Uri photo = null;
		private String key = null;
		private String name = null;
			
		private String status = null;
		
		FieldsContact() {
		}
				
		/**
		 * Returns false without querying when key is null. Only the first matching row is read.
		 * The result reflects name after the query, so a name that was already set stays in place,
		 * and the call still returns true when no row matches.
		 */
		boolean findByLookupKey(Context context) {
			if(key == null) {
				return false;
			}
			
			// 0 - _ID, 1 - LOOKUP_KEY, 2 - DISPLAY_NAME, 3 - PHOTO_ID
			String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID};
			
			// The key goes in as a bound argument rather than being joined into the selection
			// string.
			String selection = ContactsContract.Contacts.LOOKUP_KEY + " = ?";
			String[] selectionArgs = {key};
			
			Uri uri = ContactsContract.Contacts.CONTENT_URI;
			
			ContentResolver resolver = context.getContentResolver(); 
			Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);	

			// A fresh cursor sits before the first row, so moveToNext reads row one; with no rows
			// the fields keep their earlier values.
			if (cursor.moveToNext()) {
				// 0 - _ID, 1 - LOOKUP_KEY, 2 - DISPLAY_NAME, 3 - PHOTO_ID
				long contact_id = cursor.getLong(0);
				this.key = cursor.getString(1);
				this.name = cursor.getString(2);
							
				// getLong cannot tell NULL from a number, so isNull is checked first; the photo
				// URI is set only when the contact has a photo.
				Long photo_id = cursor.isNull(3) ? null : cursor.getLong(3);
				if(photo_id != null) {
					// The photo URI is the contact URI plus the contact id; a contact with _ID 42
					// yields CONTENT_URI with /42 appended.
					photo = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
				}
			}

			// The cursor is closed on both the found and not-found paths before the result is
			// returned.
			cursor.close();
			return name != null;
		}
		
		/**
		 * Works in two steps: PhoneContactModel.find maps the number to a contact, and its lookup
		 * key then drives findByLookupKey. A null number or no matching contact returns false and
		 * leaves the key unchanged.
		 */
		boolean findByPhonenumber(Context context, PhoneNumber phone_number) {
			if(phone_number != null) {
				PhoneContactModel phone_contact_model = PhoneContactModel.find(context, phone_number);
				if(phone_contact_model != null) {
					this.key = phone_contact_model.getLookupKey();
					return this.findByLookupKey(context);
				}
				
			}
			return false;
		}
		
		@Override
		public String getContactKey() {
			return key;
		}
		
		@Override
		public String getContactName() {
			return name;
		}
		
		@Override
		public Uri getContactPhotoUri() {
			return photo;
		}
		
		@Override
		public String getContactStatus() {
			return status;
		}

		JSONDataObject json() {
			JSONDataObject json = new JSONDataObject();
					
			json.setJSONUri("photo", photo);
			json.setJSONString("name", name);
			json.setJSONString("status", status);
	
			return json;
		}
		
		void json(JSONDataObject json) {
			if(json != null) {	
				this.photo = json.getJSONUri("photo");
				this.name = json.getJSONString("name");
				this.status = json.getJSONString("status");
			}		
		}

		@Override
		public void setContactKey(String key) {
			this.key = key;
		}
		
		@Override
		public void setContactName(String name) {
			this.name = name;
		}

		@Override
		public void setContactPhotoUri(Uri photo) {
			this.photo = photo;
		}

		@Override
		public void setContactStatus(String status) {
			this.status = status;
		}
		
	}

	/**
	 * Returns a model for the number whether or not a row was stored; in both cases the contact
	 * section is then refreshed from the device contacts, so the contact name and photo reflect
	 * the contacts at load time.
	 */
	public static CallerIdModelV10 findOrCreate(Context context, PhoneNumber phone_number) {
		CallerIdModelV10 caller_id_model = null;
		
		Uri uri = CallerIdModelContentProvider.getUriQuery(context, phone_number);
		// Column 0 is the row id and column 1 is the JSON text; idx1 below depends on this order.
		String[] projection = {"_id", "json_blob"};
		
		ContentResolver resolver = context.getContentResolver(); 
		Cursor cursor = resolver.query(uri, projection, null, null, null);	

		if(cursor.moveToNext()) {
			// idx1 is increased after the id is read, so the json_blob read below uses index 1.
			int idx1 = 0;
			
			caller_id_model = new CallerIdModelV10(phone_number);
			caller_id_model.setSqlId(cursor.getLong(idx1++));
			
			JSONDataObject jdata = new JSONDataObject();
			// A NULL blob, or one that fails to parse, leaves jdata empty, and jdata is still
			// passed to json so the model keeps its SQL id.
			if(cursor.isNull(idx1) == false) {
				try {
					jdata.setJSON(new JSONObject(cursor.getString(idx1)));
				} catch (JSONException je) {
					// A parse error is logged and not thrown, so one damaged row still produces a
					// model.
					Factory.iLogExceptionsSynchronously(context).iLogException(je);
				}
			}
			caller_id_model.json(jdata);
		}
		
		cursor.close();		
				
		// A non-null model here means a stored row was found and its SQL id is set.
		if(caller_id_model != null) {
			caller_id_model.fieldsContact.findByPhonenumber(context, phone_number);
		} else {
			// Nothing stored yet, read from contacts database
			caller_id_model = new CallerIdModelV10(phone_number);
			// This model has no SQL id, so its first save inserts a new row.
			caller_id_model.fieldsContact.findByPhonenumber(context, phone_number);
 		}
		
		return caller_id_model;
	}
	
	/**
	 * Used to build the insert and update URIs in save.
	 */
	private final PhoneNumber phone_number;
	private Date comment_timestamp;
	private Date last_updated;
	/**
	 * Null until findOrCreate reads a row or save inserts one; save picks insert or update from
	 * this value.
	 */
	private Long _id = null;
	
	/**
	 * The sections are created once per model and never replaced; json(JSONDataObject) overwrites
	 * their contents in place.
	 */
	private final FieldsGeneric fieldsGeneric = new FieldsGeneric();
	private final FieldsContact fieldsContact = new FieldsContact();
	private final FieldsUser fieldsUser = new FieldsUser();
	private final FieldsNonUser fieldsNonUser = new FieldsNonUser();
	
	CallerIdModelV10(PhoneNumber phone_number) {
		this.phone_number = phone_number;
	}
	
	@Override
	public Long getCommentCount() {
		return fieldsGeneric.getCommentCount();
	}
	
	public Date getCommentTimestamp() {
		return comment_timestamp;
	}

	@Override
	public String getContactKey() {
		return fieldsContact.getContactKey();
	}

	@Override
	public String getContactName() {
		return fieldsContact.getContactName();
	}

	@Override
	public Uri getContactPhotoUri() {
		return fieldsContact.getContactPhotoUri();
	}

	@Override
	public String getContactStatus() {
		return fieldsContact.getContactStatus();
	}
	
	@Override
	public Boolean getIsTopSpammer() {
		return fieldsGeneric.getIsTopSpammer();
	}
	
	public Date getLastUpdated() {
		return last_updated;
	}
	
	@Override
	public Long getLookups() {
		return fieldsGeneric.getLookups();
	}
	
	@Override
	public String getNonUserCarrier() {
		return fieldsNonUser.getNonUserCarrier();
	}
	
	@Override
	public String getNonUserLocation() {
		return fieldsNonUser.getNonUserLocation();
	}
	
	@Override
	public String getNonUserName() {
		return fieldsNonUser.getNonUserName();
	}
	
	@Override
	public String getNonUserPhoto() {
		return fieldsNonUser.getNonUserPhoto();
	}
	
	public PhoneNumber getPhoneNumber() {
		return phone_number;
	}
	
	@Override
	public String getPhoneType() {
		return fieldsGeneric.getPhoneType();
	}

	public String getPreferedCarrier() {
		return getNonUserCarrier();
	}

	/**
	 * User location wins; non-user location is the fallback, and null is returned when neither is
	 * set.
	 */
	public String getPreferedLocation() {
		String location = getUserLocation(); 
		if(location == null) {
			location = getNonUserLocation(); 
		}
		return location;
	}
	
	/**
	 * Falls back from the user name to the contact name, then to the non-user name, in the same
	 * order as getPreferedNameSrc.
	 */
	public String getPreferedName() {
		String name = getUserName(); 
		if(name == null) {
			name = getContactName(); 
		}
		if(name == null) {
			name = getNonUserName(); 
		}
		return name;
	}
	
	public PREFERED_NAME_SRC getPreferedNameSrc() {
		PREFERED_NAME_SRC prefered_name_src = PREFERED_NAME_SRC.none;
		
		if(getUserName() != null) {
			prefered_name_src = PREFERED_NAME_SRC.user;
		} else if(getContactName() != null) {
			prefered_name_src = PREFERED_NAME_SRC.contact;
		} else if(getNonUserName() != null) {
			prefered_name_src = PREFERED_NAME_SRC.cname;
		}
		
		return prefered_name_src;
	}
	
	/**
	 * Only the user photo is used. An IOException clears the photo and saves the model, so later
	 * calls skip that address. Any other exception is only logged and keeps the photo. Returns
	 * null when there is no photo or the download fails.
	 */
	public Bitmap getPreferedPhoto(Context context) {
		if(getUserPhoto() != null) {
			try {
				return JSONDataBitmap.saveWebToCache(context, getUserPhoto());
			} catch (IOException e) {
				setUserPhoto(null);
				// Persisting here makes the cleared photo survive the next findOrCreate.
				this.save(context);
				Factory.iLogExceptionsSynchronously(context).iLogException(e);
			} catch (Exception e) {
				Factory.iLogExceptionsSynchronously(context).iLogException(e);
			}
		}

		return null;
	}
	
	@Override
	public Long getSpamReports() {
		return fieldsGeneric.getSpamReports();
	}
	
	@Override
	public Long getSpamScore() {
		return fieldsGeneric.getSpamScore();
	}
	
	public Long getSqlId() {
		return _id;
	}
	
	@Override
	public String getUserEmployer() {
		return fieldsUser.getUserEmployer();
	}
	
	public String getUserId() {
		return null;
	}
	
	@Override
	public String getUserLocation() {
		return fieldsUser.getUserLocation();
	}
	
	@Override
	public String getUserName() {
		return fieldsUser.getUserName();
	}
	
	@Override
	public String getUserPhoto() {
		return fieldsUser.getUserPhoto();
	}

	@Override
	public String getUserStatus() {
		return fieldsUser.getUserStatus();
	}
	
	/**
	 * Expired when there is no non-user name, no last_updated, or last_updated is 30 days old or
	 * more.
	 */
	public boolean isCallerIdExpired() {
		if(this.getNonUserName() == null) {
			return true;
		} else	if(last_updated == null) {
			return true;
		} else {
			// 30L keeps the product in long: 30*24*60*60*1000 is 2,592,000,000, which is above the
			// int maximum of 2,147,483,647. A date exactly 30 days old counts as expired because
			// the test uses <=.
			long time = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000; // 30 days
			return last_updated.getTime() <= time;
		}
	}
	
	public boolean isCommentExpired() {
		if(comment_timestamp == null) {
			return true;
		} else {
			// One day is 86,400,000 ms, which fits in an int, so this product stays correct
			// without a long factor.
			long time = System.currentTimeMillis() - 1 * 24 * 60 * 60 * 1000;
			return comment_timestamp.getTime() <= time;
		}
	}

	/**
	 * Writes both dates and all four sections under fixed keys, which json(JSONDataObject) reads
	 * back by the same names.
	 */
	JSONDataObject json() {
		JSONDataObject json = new JSONDataObject();
		
		json.setJSONDate("comment_timestamp", comment_timestamp);
		json.setJSONDate("last_updated", last_updated);

		JSONDataObject jnrc;

		jnrc = fieldsGeneric.json();
		json.setJSONObject("fieldsGeneric", jnrc);
		
		jnrc = fieldsUser.json();
		json.setJSONObject("fieldsUser", jnrc);

		jnrc = fieldsNonUser.json();
		json.setJSONObject("fieldsNonUser", jnrc);
		
		jnrc = fieldsContact.json();
		json.setJSONObject("fieldsContact", jnrc);
		
		return json;
	}

	/**
	 * Restores the dates and the generic, user and non-user sections; the contact section is not
	 * read here, so its fields come from findByPhonenumber in findOrCreate.
	 */
	void json(JSONDataObject json) {
		if(json != null) {	
			this.comment_timestamp = json.getJSONDate("comment_timestamp");
			this.last_updated = json.getJSONDate("last_updated");

			this.fieldsGeneric.json(json.getJSONDataObject("fieldsGeneric"));
			this.fieldsUser.json(json.getJSONDataObject("fieldsUser"));
			this.fieldsNonUser.json(json.getJSONDataObject("fieldsNonUser"));
		}
	}
	
	/**
	 * Serializes the whole model on every call. With no SQL id it inserts and takes the new id
	 * from the returned URI, so later saves update that row instead of adding another.
	 */
	public void save(Context context) {
		ContentValues values = new ContentValues();
		values.put("json_blob", json().toString());
		
		if(getSqlId() == null) {
			Uri uri = CallerIdModelContentProvider.getUriInsert(context, getPhoneNumber());
			Uri result = context.getContentResolver().insert(uri, values);
			setSqlId(ContentUris.parseId(result));
		} else {
			Uri uri = CallerIdModelContentProvider.getUriUpdate(context, getPhoneNumber(), this);
			context.getContentResolver().update(uri, values, null, null);
		}
	}
	
	@Override
	public void setCommentCount(Long commentCount) {
		this.fieldsGeneric.setCommentCount(commentCount);
	}

	public void setCommentTimestamp(Date comment_timestamp) {
		this.comment_timestamp = comment_timestamp;
	}

	@Override
	public void setContactKey(String key) {
		this.fieldsContact.setContactKey(key);
	}
	
	@Override
	public void setContactName(String name) {
		this.fieldsContact.setContactName(name);
	}

	@Override
	public void setContactPhotoUri(Uri photo) {
		this.fieldsContact.setContactPhotoUri(photo);
	}

	@Override
	public void setContactStatus(String status) {
		this.fieldsContact.setContactStatus(status);
	}	
	
	@Override
	public void setIsTopSpammer(Boolean isTopSpammer) {
		this.fieldsGeneric.setIsTopSpammer(isTopSpammer);
	}
	
	public void setLastUpdated(Date last_updated) {
		this.last_updated = last_updated;
	}
	
	@Override
	public void setLookups(Long lookups) {
		this.fieldsGeneric.setLookups(lookups);
	}
	
	@Override
	public void setNonUserCarrier(String carrier) {
		this.fieldsNonUser.setNonUserCarrier(carrier);
	}
	
	@Override
	public void setNonUserLocation(String location) {
		this.fieldsNonUser.setNonUserLocation(location);
	}
	
	@Override
	public void setNonUserName(String name) {
		this.fieldsNonUser.setNonUserName(name);
	}
	
	@Override
	public void setNonUserPhoto(String photo) {
		this.fieldsNonUser.setNonUserPhoto(photo);
	}
	
	@Override
	public void setPhoneType(String phoneType) {
		this.fieldsGeneric.setPhoneType(phoneType);
	}
	
	@Override
	public void setSpamReports(Long spamReports) {
		this.fieldsGeneric.setSpamReports(spamReports);
	}
	
	@Override
	public void setSpamScore(Long spamScore) {
		this.fieldsGeneric.setSpamScore(spamScore);
	}
	
	/**
	 * Set by findOrCreate from the stored row and by save after an insert.
	 */
	public void setSqlId(Long id) {
		this._id = id;
	}
		
	@Override
	public void setUserEmployer(String employer) {
		this.fieldsUser.setUserEmployer(employer);
	}
	
	@Override
	public void setUserLocation(String location) {
		this.fieldsUser.setUserLocation(location);
	}
	
	@Override
	public void setUserName(String name) {
		this.fieldsUser.setUserName(name);
	}

	@Override
	public void setUserPhoto(String photo) {
		this.fieldsUser.setUserPhoto(photo);
	}

	@Override
	public void setUserStatus(String status) {
		this.fieldsUser.setUserStatus(status);
	}
	

}
