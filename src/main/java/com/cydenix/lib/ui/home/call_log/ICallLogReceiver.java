/*
 * Setters a call-log row exposes so that a broadcaster can push one row's direction, location
 * text, name and number, photo as a bitmap or URI, and timestamp into it.
 */
package com.cydenix.lib.ui.home.call_log;

import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.PhoneNumber;

import com.cydenix.lib.ui.CALL_LOG_DIRECTION;

import java.util.Date;

public interface ICallLogReceiver
{
    void setICallLogRowDirection(final CALL_LOG_DIRECTION direction);

    void setICallLogRowLocation(final String description);

    void setICallLogRowNamePhoneNumber(final String name, final PhoneNumber number);

    void setICallLogRowPhotoBitmap(final Bitmap bitmap);

    void setICallLogRowPhotoUri(final Uri uri);

    void setICallLogRowTimeStamp(final Date date);
}
