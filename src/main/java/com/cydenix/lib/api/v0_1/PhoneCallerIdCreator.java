/*
 * Turns a PhoneCallerId into a single JSON string in a Parcel and back, with the string "null"
 * standing for a null object.
 */
package com.cydenix.lib.api.v0_1;

import android.json.JSONDataObject;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneCallerIdCreator implements Parcelable.Creator<PhoneCallerId> {
    public void writeToParcel(Parcel out, PhoneCallerId value) {
        final JSONDataObject json = PhoneCallerId.toJson(value);

        out.writeString(json == null ? JSONObject.NULL.toString() : json.toString());
    }

    @Override
    public PhoneCallerId createFromParcel(Parcel in) {
        final PhoneCallerId output;

        final String json = in.readString();
        // Treats a missing string, or "null" in any letter case, as a null object, matching what
        // writeToParcel writes for null.
        if (json == null || JSONObject.NULL.equals(json) || JSONObject.NULL.toString().equalsIgnoreCase(json)) {
            output = null;

        } else {
            PhoneCallerId answer = null;
            // Text that is not valid JSON yields null instead of an exception.
            try {
                answer = PhoneCallerId.fromJson(new JSONDataObject(new JSONObject(json)));
            } catch (JSONException exception) {
            }

            output = answer;
        }

        return (output);
    }

    @Override
    public PhoneCallerId[] newArray(int size) {
        return (new PhoneCallerId[size]);
    }
}
