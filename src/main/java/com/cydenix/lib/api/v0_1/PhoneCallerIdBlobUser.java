/*
 * Holds the profile fields of the person tied to a caller ID, kept as a nested object under the
 * "user" key in both the caller ID's JSON and its database blob.
 */
package com.cydenix.lib.api.v0_1;

import android.json.JSONDataObject;

class PhoneCallerIdBlobUser {
    public String photo = null;
    public String name = null;
    public String status = null;
    public String location = null;
    public String employer = null;

    /**
     * Clears all five fields first, so null input yields an empty profile; toJSON writes the same
     * keys this reads.
     */
    void fromJSON(JSONDataObject value) {
        this.photo = null;
        this.name = null;
        this.status = null;
        this.location = null;
        this.employer = null;

        if (value != null) {
            this.photo = value.getJSONString("photo");
            this.name = value.getJSONString("name");
            this.status = value.getJSONString("status");
            this.location = value.getJSONString("location");
            this.employer = value.getJSONString("employer");
        }
    }

    JSONDataObject toJSON() {
        final JSONDataObject output = new JSONDataObject();

        output.setJSONString("photo", this.photo);
        output.setJSONString("name", this.name);
        output.setJSONString("status", this.status);
        output.setJSONString("location", this.location);
        output.setJSONString("employer", this.employer);

        return (output);
    }
}
