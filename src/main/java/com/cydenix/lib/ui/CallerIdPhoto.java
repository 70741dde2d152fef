/*
 * Image view that shows a caller photo and falls back to a bundled placeholder drawable whenever
 * no photo is supplied. Every constructor gives the view a fixed id, so the static lookup can find
 * it in any inflated layout and hand it back as an ICallerIdPhotoReceiver.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public final class CallerIdPhoto extends ImageView implements ICallerIdPhotoReceiver {

    private static final int ID = R.id.com_cydenix_lib_ui_CallerIdPhoto;
    private static final int ID_SRC = R.drawable.com_cydenix_lib_ui_calleridphoto;

    /**
     * Returns null when root holds no view with this id.
     */
    public static final ICallerIdPhotoReceiver findViewById(final View root) {
        return (ICallerIdPhotoReceiver)root.findViewById(ID);
    }

    public CallerIdPhoto(final Context context) {
        this(context, null);
    }

    public CallerIdPhoto(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallerIdPhoto(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Overrides any id set in XML, which is what lets findViewById locate this view.
        this.setId(ID);
        this.setImageResource(ID_SRC);
        this.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setICallerIdPhoto(final Bitmap bitmap) {
        // A null bitmap restores the placeholder rather than leaving the previous photo.
        if (bitmap != null) {
            this.setImageBitmap(bitmap);
        } else {
            this.setImageResource(ID_SRC);
        }
    }

    @Override
    public void setICallerIdPhoto(final int resourceId) {
        // A resource id of 0 means no resource and shows the placeholder.
        this.setImageResource(resourceId == 0 ? ID_SRC : resourceId);
    }

}
