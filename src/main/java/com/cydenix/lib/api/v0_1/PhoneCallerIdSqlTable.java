/*
 * Maps PhoneCallerId onto the caller_id table, whose row key is the phone number string.
 * last_updated and caller_id get their own columns, and every other stored field is packed into
 * one JSON column keyed by the JSON_BLOB constant names. toOrmData and fromOrmData are the two
 * directions of that mapping. databaseOrmData hands this table, as both schema and converter, to
 * the generic ORM operations that PhoneCallerId.loadCreate uses.
 */
package com.cydenix.lib.api.v0_1;

import android.content.Context;
import android.json.JSONDataObject;
import android.json.JSONDataStrictObject;
import android.net.Uri;

import com.elmetia.database_orm.OrmAttributeColumn;
import com.elmetia.database_orm.OrmAttributeColumnJson;
import com.elmetia.database_orm.OrmAttributeColumnLong;
import com.elmetia.database_orm.OrmAttributeColumnVarchar;
import com.elmetia.database_orm.OrmDataSingleKey;
import com.elmetia.database_orm.OrmDataSingleKeyCreator;
import com.elmetia.database_orm.OrmDataSingleKeyTable;
import com.elmetia.database_orm.OrmValueOperations;
import com.elmetia.database_orm.OrmValueOperationsImpl;
import com.cydenix.lib.api.NumberGuruContentProvider;

public final class PhoneCallerIdSqlTable extends OrmDataSingleKeyTable implements OrmDataSingleKeyCreator<PhoneCallerId> {

    /**
     * Each constant's name is the stored key, so renaming one stops existing rows from yielding
     * that field. contact_lookup_key is the only contact field stored; name and photo come from
     * PhoneCallerId.loadContact.
     */
    private enum JSON_BLOB {
        location,
        carrier,
        phone_type,
        comment_count,
        comment_timestamp,
        spam_score,
        user,
        contact_lookup_key,
        lookups,
        spam_reports
    }

    static final OrmAttributeColumnLong FIELD_LAST_UPDATED = new OrmAttributeColumnLong("last_updated");
    static final OrmAttributeColumnVarchar FIELD_CALLER_ID = new OrmAttributeColumnVarchar("caller_id", 255);
    static final OrmAttributeColumnJson FIELD_JSON_BLOB = new OrmAttributeColumnJson("json_blob");

    public PhoneCallerIdSqlTable() {
        super("caller_id",
                128,
                new OrmAttributeColumn[]{
                        FIELD_LAST_UPDATED,
                        FIELD_CALLER_ID,
                        FIELD_JSON_BLOB});
    }

    @Override
    public OrmValueOperations<PhoneCallerId> databaseOrmData() {
        // Passes this object twice: once as the table and once as the converter between rows and
        // PhoneCallerId objects.
        return new OrmValueOperationsImpl<>(this, this, PhoneCallerId.class);
    }

    @Override
    public Uri databaseUri(Context context) {
        return databaseCreateTable().getUriContent(context, NumberGuruContentProvider.class);
    }

    /**
     * Returns null for null input. A row without a blob still yields an object with its number,
     * id, last_updated and caller_id. is_top_spammer is not among the stored fields, so it is null
     * on every loaded object.
     */
    @Override
    public PhoneCallerId fromOrmData(OrmDataSingleKey value) {
        final PhoneCallerId output;

        if (value == null) {
            output = null;

        } else {
            final JSONDataObject json_blob = value.attributes.getJSONDataObject(FIELD_JSON_BLOB.getJsonName());

            output = new PhoneCallerId(value.key);

            output.setId(value._id);
            output.setLastUpdated(value.attributes.getJSONDate(FIELD_LAST_UPDATED.getJsonName()));
            output.setCallerId(value.attributes.getJSONString(FIELD_CALLER_ID.getJsonName()));

            if (json_blob != null) {
                output.setLocation(json_blob.getJSONString(JSON_BLOB.location.toString()));
                output.setCarrier(json_blob.getJSONString(JSON_BLOB.carrier.toString()));
                output.setPhoneType(json_blob.getJSONString(JSON_BLOB.phone_type.toString()));
                output.setSpamScore(json_blob.getJSONLong(JSON_BLOB.spam_score.toString()));
                output.setCommentCount(json_blob.getJSONLong(JSON_BLOB.comment_count.toString()));
                output.setCommentTimestamp(json_blob.getJSONDate(JSON_BLOB.comment_timestamp.toString()));

                output.getUser().fromJSON(json_blob.getJSONDataObject(JSON_BLOB.user.toString()));
                // Only the key is restored, which lets PhoneCallerId.loadContact fetch the name
                // and photo without a phone-number search.
                output.getContact().lookup_key = json_blob.getJSONString(JSON_BLOB.contact_lookup_key.toString());
                output.setSpamReports(json_blob.getJSONLong(JSON_BLOB.spam_reports.toString()));
                output.setLookups(json_blob.getJSONLong(JSON_BLOB.lookups.toString()));
            }
        }

        return (output);
    }

    /**
     * Returns null for null input. The phone number becomes the row key, which is why loadCreate
     * can load with a template holding only the number.
     */
    @Override
    public OrmDataSingleKey toOrmData(PhoneCallerId value) {
        final OrmDataSingleKey output;

        if (value == null) {
            output = null;

        } else {
            final JSONDataObject json_blob = new JSONDataStrictObject();

            json_blob.setJSONString(JSON_BLOB.location.toString(), value.getLocation());
            json_blob.setJSONString(JSON_BLOB.carrier.toString(), value.getCarrier());
            json_blob.setJSONString(JSON_BLOB.phone_type.toString(), value.getPhoneType());
            json_blob.setJSONLong(JSON_BLOB.spam_score.toString(), value.getSpamScore());
            json_blob.setJSONLong(JSON_BLOB.comment_count.toString(), value.getCommentCount());
            json_blob.setJSONDate(JSON_BLOB.comment_timestamp.toString(), value.getCommentTimestamp());

            // The user profile is nested as its own object inside the blob.
            json_blob.setJSONObject(JSON_BLOB.user.toString(), value.getUser().toJSON());
            json_blob.setJSONString(JSON_BLOB.contact_lookup_key.toString(), value.getContact().lookup_key);
            json_blob.setJSONLong(JSON_BLOB.spam_reports.toString(), value.getSpamReports());
            json_blob.setJSONLong(JSON_BLOB.lookups.toString(), value.getLookups());

            output = new OrmDataSingleKey(value.getId(), value.getPhoneNumber());

            output.attributes.setJSONDate(FIELD_LAST_UPDATED.getJsonName(), value.getLastUpdated());
            output.attributes.setJSONString(FIELD_CALLER_ID.getJsonName(), value.getCallerId());
            output.attributes.setJSONObject(FIELD_JSON_BLOB.getJsonName(), json_blob);
        }

        return (output);
    }
}
