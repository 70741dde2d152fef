package com.cydenix.lib.api.v0_1;

import android.net.Uri;

/**
 * Represents a name, status and a picture from the user's contact list.
 *
 * */
public interface PhoneCallerIdIContact {

    /**
     * Returns the contact's name, or null if no contact is found.
     *
     * */
    String getContactName();

    /**
     * Returns the contact's photo, or null if no contact is found.
     *
     * */
    Uri getContactPhotoUri();

    /**
     * Returns the contact's status, or null if no contact is found.
     *
     * */
    String getContactStatus();
}
