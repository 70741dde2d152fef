/*
 * Callbacks through which a broadcaster sets a comment-log row's comment, name, photo and
 * timestamp. The photo can be given as a bitmap, a resource id or a Uri.
 */
package com.cydenix.lib.ui.home.comment_log;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Date;

public interface ICommentLogReceiver {
    public void setICommentLogRowComment(String value);

    public void setICommentLogRowName(String value);

    public void setICommentLogRowPhotoBitmap(Bitmap value);

    public void setICommentLogRowPhotoResource(int value);

    public void setICommentLogRowPhotoUri(Uri value);

    public void setICommentLogRowTimeStamp(Date value);
}
