/*
 * Finds and holds the device address book entry for a phone number. findByPhonenumber queries
 * phone rows for a lookup key and then calls findByLookupKey, which queries the contact with that
 * key for its display name and photo. Both methods write straight into the public fields. The
 * fields also round-trip through toJSON and fromJSON, and status is only ever filled from JSON.
 */
package com.cydenix.lib.api.v0_1;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.json.JSONDataObject;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumber;

import java.util.ArrayList;

class PhoneCallerIdBlobContact implements PhoneCallerIdIContact {
    public String lookup_key = null;
    public Uri photo_uri = null;
    public String name = null;
    public String status = null;

    /**
     * Returns false without querying when no lookup key is set. Otherwise it returns whether name
     * is non-null afterwards. When the query finds no row, the fields keep their earlier values,
     * so an earlier name still counts as found.
     */
    boolean findByLookupKey(Context context) {
        boolean output = true;

        if (this.lookup_key == null) {
            output = false;

        } else {
            final String[] projection = {ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.PHOTO_ID};
            final Uri uri = ContactsContract.Contacts.CONTENT_URI;
            final String selection = ContactsContract.Contacts.LOOKUP_KEY + " = ?";
            final String[] selection_args = {this.lookup_key};
            final Cursor cursor = context.getContentResolver().query(uri, projection, selection, selection_args, null);
            if (cursor.moveToNext()) {
                // Columns are read in projection order: id, lookup key, display name, photo id.
                int i = 0;
                final long contact_id = cursor.getLong(i++);

                this.lookup_key = cursor.getString(i++);
                this.name = cursor.getString(i++);

                // isNull(i++) tests column 3 and advances i to 4, so getLong(i - 1) reads that
                // same column.
                final Long photo_id = cursor.isNull(i++) ? null : cursor.getLong(i - 1);

                if (photo_id != null) {
                    // The photo URI is the contact's own URI built from its id, not from the photo
                    // id. It is set only when a photo id exists; a contact without one leaves any
                    // earlier photo_uri in place.
                    this.photo_uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact_id);
                }
            }
            cursor.close();

            output = (this.name != null);
        }

        return (output);
    }

    /**
     * Returns false for a null number. Otherwise it matches stored numbers either exactly, in one
     * of four spellings, or by the LIKE pattern. It takes the lookup key of the first row, then
     * returns the result of findByLookupKey.
     */
    boolean findByPhonenumber(Context context, PhoneNumber number) {
        boolean output = false;

        if (number != null) {
            final String[] projection = {ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY};
            final Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            final StringBuilder selection = new StringBuilder();
            final ArrayList<String> selection_args = new ArrayList<>();

            selection.append(ContactsContract.CommonDataKinds.Phone.NUMBER);
            selection.append(" IN (?, ?, ?, ?)");
            selection_args.add(number.toString());
            selection_args.add("1" + number.toString());
            selection_args.add("+1" + number.toString());
            selection_args.add(number.formatPhoneNumber());

            selection.append(" OR ");

            selection.append(ContactsContract.CommonDataKinds.Phone.NUMBER);
            selection.append(" LIKE ?");
            // Putting % around every digit lets spaces or punctuation between digits still match.
            // If number.toString() is 5551234, the pattern is %5%5%5%1%2%3%4%, which matches
            // 555-1234 or +1 555 1234.
            final StringBuilder pattern = new StringBuilder();
            pattern.append('%');
            for(final char digit : number.toString().toCharArray()) {
                pattern.append(digit);
                pattern.append('%');
            }
            selection_args.add(pattern.toString());
            final Cursor cursor = context.getContentResolver().query(uri, projection, selection.toString(), selection_args.toArray(new String[]{}), null);
            // With no matching row the lookup key keeps its earlier value, so findByLookupKey may
            // still succeed with an older key.
            if (cursor.moveToFirst()) {
                int i = 0;

                this.lookup_key = cursor.getString(i++);
            }
            cursor.close();

            /*  look up the contact data by the found lookup key
             */
            output = findByLookupKey(context);
        }

        return (output);
    }

    /**
     * Clears every field first, so a null value leaves the contact empty rather than keeping old
     * data.
     */
    void fromJSON(JSONDataObject value) {
        this.lookup_key = null;
        this.name = null;
        this.status = null;
        this.photo_uri = null;

        if (value != null) {
            this.lookup_key = value.getJSONString("lookup_key");
            this.name = value.getJSONString("name");
            this.status = value.getJSONString("status");
            this.photo_uri = value.getJSONUri("photo_uri");
        }
    }

    @Override
    public String getContactName() {
        return this.name;
    }

    @Override
    public Uri getContactPhotoUri() {
        return this.photo_uri;
    }

    @Override
    public String getContactStatus() {
        return this.status;
    }

    JSONDataObject toJSON() {
        final JSONDataObject output = new JSONDataObject();

        output.setJSONString("lookup_key", this.lookup_key);
        output.setJSONString("name", this.name);
        output.setJSONString("status", this.status);
        output.setJSONUri("photo_uri", this.photo_uri);

        return (output);
    }
}
