/*
 * Setters through which one search-log row receives what it displays: the location, the name with
 * its phone number, a photo as a bitmap or a URI, and the timestamp.
 */
package com.cydenix.lib.ui.home.search_log;

import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.PhoneNumber;

import java.util.Date;

public interface ISearchLogReceiver {
    void setISearchLogRowLocation (final String value);
    void setISearchLogRowNamePhoneNumber(final String name,final PhoneNumber phoneNumber);
    void setISearchLogRowPhotoBitmap(final Bitmap value);
    void setISearchLogRowPhotoUri(final Uri value);
    void setISearchLogRowTimeStamp(final Date value);
}
