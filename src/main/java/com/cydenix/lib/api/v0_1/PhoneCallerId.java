/*
 * Holds the caller ID data for one phone number and moves it between JSON, a Parcel and the
 * database. loadCreate is the usual entry point. It first checks a process-wide cache. On a miss
 * it loads the row keyed by the number string through the ORM that databaseOrm returns, and
 * creates and saves an empty row when none exists. It then fills contact data from the device
 * address book the first time an entry is cached. User profile data lives in a
 * PhoneCallerIdBlobUser and address book data in a PhoneCallerIdBlobContact; this object owns
 * both. The expiry checks compare the stored timestamps with the current clock.
 */
package com.cydenix.lib.api.v0_1;

import android.content.Context;
import android.json.JSONDataObject;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumber;

import com.elmetia.database_orm.OrmValueConverter;
import com.elmetia.database_orm.OrmValueOperations;
import com.cydenix.lib.api.NumberGuruContentProvider;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class represents the caller ID data of a phone number.
 *
 * */
public final class PhoneCallerId implements OrmValueConverter.IOrmValue, Parcelable, PhoneCallerIdIContact {
    /**
     * A parcel carries the whole object as one JSON string; PhoneCallerIdCreator does the
     * conversion.
     */
    public static final Parcelable.Creator<PhoneCallerId> CREATOR = new PhoneCallerIdCreator();
    /**
     * Shared by all threads. Entries are only ever added, in loadCreate, so every caller asking
     * for the same number gets the same instance for as long as the class is loaded.
     */
    private static final ConcurrentHashMap<PhoneNumber, PhoneCallerId> CACHE = new ConcurrentHashMap<>();

    /**
     * Both blobs are created with the object and never replaced; fromJson and the SQL table fill
     * them in place.
     */
    private final PhoneCallerIdBlobUser user = new PhoneCallerIdBlobUser();
    private final PhoneCallerIdBlobContact contact = new PhoneCallerIdBlobContact();
    private Long _id;
    private String location;
    private Long comment_count;
    private Date comment_timestamp;
    private String carrier;
    private Long spam_score;
    private String phone_type;
    private Boolean is_top_spammer;
    private Date last_updated;
    private String caller_id;
    private String phone_number;
    private Long spam_reports;
    private Long lookups;

    public static OrmValueOperations<PhoneCallerId> databaseOrm() {
        return NumberGuruContentProvider.CALLER_ID.databaseOrmData();
    }

    /**
     * Returns null for null input. It reads the same keys that toJson writes. Contact fields are
     * neither read here nor written there, so contact data does not survive a JSON or Parcel round
     * trip.
     */
    public static PhoneCallerId fromJson(JSONDataObject value) {
        final PhoneCallerId output;

        if (value == null) {
            output = null;

        } else {
            output = new PhoneCallerId(null);

            output.setId(value.getJSONLong("_id"));
            output.setCallerId(value.getJSONString("caller_id"));
            output.setCarrier(value.getJSONString("carrier"));
            output.setCommentCount(value.getJSONLong("comment_count"));
            output.setLocation(value.getJSONString("location"));
            output.setPhoneNumber(value.getJSONString("phone_number"));
            output.setPhoneType(value.getJSONString("phone_type"));
            output.setSpamScore(value.getJSONLong("spam_score"));
            output.setIsTopSpammer(value.getJSONBoolean("is_top_spammer"));
            output.setLastUpdated(value.getJSONDate("last_updated"));
            output.setCommentTimestamp(value.getJSONDate("comment_timestamp"));
            output.user.fromJSON(value.getJSONDataObject("user"));
            output.lookups = value.getJSONLong("lookups");
            output.spam_reports = value.getJSONLong("spam_reports");
        }


        return (output);
    }

    /**
     * Returns the single shared instance for a number and creates it on first use. Two threads may
     * both miss the cache and each build an object. putIfAbsent keeps whichever was stored first,
     * and the other thread returns that one, so only the instance that entered the cache runs the
     * contact lookup.
     */
    public static PhoneCallerId loadCreate(Context context, PhoneNumber phoneNumber) {
        PhoneCallerId output = CACHE.get(phoneNumber);

        if (output == null) {
            OrmValueOperations<PhoneCallerId> orm = databaseOrm();

            // The template carries only the phone number because the table uses that string as the
            // row key.
            output = orm.databaseLoad(new PhoneCallerId(phoneNumber.toString()), context);
            if (output == null) {
                output = new PhoneCallerId(phoneNumber.toString());
                // A fresh row has a null last_updated, so isCallerIdExpired reports it as expired
                // until the fields are filled and saved.
                orm.databaseSave(output, context);
            }
            final PhoneCallerId cached = CACHE.putIfAbsent(phoneNumber, output);
            if (cached != null) {
                output = cached;
            } else {
                // Sets the lookup key, and the name and photo when a contact matches, by querying
                // the device contacts.
                output.contact.findByPhonenumber(context, phoneNumber);
            }
        }

        return output;
    }

    /**
     * Returns null for null input. The user blob is nested under "user" as its own object.
     */
    public static JSONDataObject toJson(PhoneCallerId value) {
        final JSONDataObject output;

        if (value == null) {
            output = null;
        } else {

            output = new JSONDataObject();

            output.setJSONLong("_id", value._id);
            output.setJSONString("caller_id", value.caller_id);
            output.setJSONString("carrier", value.carrier);
            output.setJSONLong("comment_count", value.comment_count);
            output.setJSONString("location", value.location);
            output.setJSONString("phone_number", value.phone_number);
            output.setJSONString("phone_type", value.phone_type);
            output.setJSONLong("spam_score", value.spam_score);
            output.setJSONBoolean("is_top_spammer", value.is_top_spammer);
            output.setJSONDate("last_updated", value.last_updated);
            output.setJSONDate("comment_timestamp", value.comment_timestamp);
            output.setJSONObject("user", value.user.toJSON());
            output.setJSONLong("lookups", value.lookups);
            output.setJSONLong("spam_reports", value.spam_reports);
        }

        return (output);
    }

    /**
     * Only the number is set here; every other field, including _id, starts null until it is
     * filled from storage or JSON.
     */
    public PhoneCallerId(String phone_number) {
        this.phone_number = phone_number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCallerId() {
        return caller_id;
    }

    public String getCarrier() {
        return carrier;
    }

    public Long getCommentCount() {
        return comment_count;
    }

    public Date getCommentTimestamp() {
        return comment_timestamp;
    }

    PhoneCallerIdBlobContact getContact() {
        return contact;
    }

    /**
     * This is filled by the contact lookup in loadCreate or loadContact, or restored from the
     * stored contact_lookup_key.
     */
    public String getContactLookupKey() {
        return contact.lookup_key;
    }

    @Override
    public String getContactName() {
        return contact.name;
    }

    @Override
    public Uri getContactPhotoUri() {
        return contact.photo_uri;
    }

    @Override
    public String getContactStatus() {
        return contact.status;
    }

    @Override
    public Long getId() {
        return _id;
    }

    public Boolean getIsTopSpammer() {
        return is_top_spammer;
    }

    public Date getLastUpdated() {
        return last_updated;
    }

    public String getLocation() {
        return location;
    }

    public Long getLookups() {
        return lookups;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public String getPhoneType() {
        return phone_type;
    }

    public Long getSearchCount() {
        return null;
    }

    public Long getSpamReports() {
        return spam_reports;
    }

    public Long getSpamScore() {
        return spam_score;
    }

    PhoneCallerIdBlobUser getUser() {
        return user;
    }

    public String getUserEmployer() {
        return user.employer;
    }

    public String getUserLocation() {
        return user.location;
    }

    public String getUserName() {
        return user.name;
    }

    public String getUserPictureUrl() {
        return user.photo;
    }

    public String getUserStatus() {
        return user.status;
    }

    /**
     * A null timestamp counts as expired. The comparison is inclusive: a value stamped exactly
     * 604800000 ms before now is expired, while one stamped 604799999 ms before now is not.
     */
    public boolean isCallerIdExpired() {
        final boolean output;

        if (this.last_updated == null) {
            output = true;
        } else {
            /*  the caller ID expires after a week (1000msec * 60sec * 60min * 24hour * 7day)  */
            final long week_ago = System.currentTimeMillis() - 604800000L;

            output = (this.last_updated.getTime() <= week_ago);
        }
        return output;
    }

    /**
     * Uses the same rule as isCallerIdExpired with a one-day window: null is expired, and a
     * timestamp exactly 86400000 ms old is already expired.
     */
    public boolean isCommentExpired() {
        final boolean output;

        if (this.comment_timestamp == null) {
            output = true;

        } else {
            /*  the comment expires after a day (1000msec * 60sec * 60min * 24hour)  */
            final long day_ago = System.currentTimeMillis() - 86400000L;

            output = (this.comment_timestamp.getTime() <= day_ago);
        }
        return (output);
    }

    /**
     * Does nothing once any of name, photo or status is set. With no lookup key it searches by
     * phone number, which sets the key and loads the contact when a match exists. The second check
     * also covers a key restored from the database, which needs only the lookup-key query.
     */
    public void loadContact(Context context) {
        if (contact.name == null && contact.photo_uri == null && contact.status == null) {
            if (contact.lookup_key == null) {
                contact.findByPhonenumber(context, new PhoneNumber(phone_number));
            }
            if (contact.lookup_key != null) {
                contact.findByLookupKey(context);
            }
        }
    }

    public void setCallerId(String caller_id) {
        this.caller_id = caller_id;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCommentCount(Long comment_count) {
        this.comment_count = comment_count;
    }

    public void setCommentTimestamp(Date comment_timestamp) {
        this.comment_timestamp = comment_timestamp;
    }

    @Override
    public void setId(Long _id) {
        this._id = _id;
    }

    public void setIsTopSpammer(Boolean is_top_spammer) {
        this.is_top_spammer = is_top_spammer;
    }

    public void setLastUpdated(Date last_updated) {
        this.last_updated = last_updated;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLookups(Long lookups) {
        this.lookups = lookups;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPhoneType(String phone_type) {
        this.phone_type = phone_type;
    }

    public void setSpamReports(Long spam_reports) {
        this.spam_reports = spam_reports;
    }

    public void setSpamScore(Long spam_score) {
        this.spam_score = spam_score;
    }

    /**
     * Renders the same JSON as toJson, so contact fields are absent from the text.
     */
    @Override
    public String toString() {
        final JSONDataObject json = toJson(this);

        return (json.toString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes through a new creator, which stores the object as a single JSON string.
        new PhoneCallerIdCreator().writeToParcel(parcel, this);
    }
}
