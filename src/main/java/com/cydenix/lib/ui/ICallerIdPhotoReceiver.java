/*
 * Receives a caller photo either as a bitmap or as a drawable resource id.
 */
package com.cydenix.lib.ui;

import android.graphics.Bitmap;

public interface ICallerIdPhotoReceiver {
    public void setICallerIdPhoto(final Bitmap bitmap);
    public void setICallerIdPhoto(final int thumbnail);
}
