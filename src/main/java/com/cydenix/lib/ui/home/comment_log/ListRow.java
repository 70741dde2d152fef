/*
 * Adapts one comment-log list item view to ICommentLogReceiver, so a broadcaster can fill it
 * without knowing the layout. getListRow keeps the instance as the view's tag for reuse when the
 * view is recycled. The comment, name, photo and timestamp views are each found on first use and
 * cached. The setters then write into those views, passing View.GONE to TextViewUtils.setText for
 * the texts.
 */
package com.cydenix.lib.ui.home.comment_log;

import android.graphics.Bitmap;
import android.json.JSONDataBitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cydenix.lib.ui.CallerIdPhoto;
import com.cydenix.lib.ui.ICallerIdPhotoReceiver;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.TextViewCallerIdTimestamp;
import com.cydenix.lib.ui.TextViewUtils;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

final class ListRow implements ICommentLogReceiver {
    private static final int ID_COMMENT = R.id.com_cydenix_lib_ui_home_comment_log_ListRow_Comment;
    private static final int ID_NAME = R.id.com_cydenix_lib_ui_home_comment_log_ListRow_Name;
    private static final int ID_TIMESTAMP = R.id.com_cydenix_lib_ui_home_comment_log_ListRow_TimeStamp;
    public static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_comment_log_listrow;

    private final MutableObjectGeneric<TextView> comment = new MutableObjectGeneric<TextView>();

    private final MutableObjectGeneric<TextView> name = new MutableObjectGeneric<TextView>();

    /**
     * The photo receiver is found by CallerIdPhoto.findViewById from the root rather than by an id
     * constant here.
     */
    private final MutableObjectGeneric<ICallerIdPhotoReceiver> photo = new MutableObjectGeneric<ICallerIdPhotoReceiver>();

    private final View root;

    private final MutableObjectGeneric<TextViewCallerIdTimestamp> timeStamp = new MutableObjectGeneric<TextViewCallerIdTimestamp>();

    private ListRow(View root){
        this.root = root;
    }

    private TextView getComment(){
        if(!comment.hasValue()){
            comment.setValue((TextView)root.findViewById(ID_COMMENT));
        }

        return comment.getValue();
    }

    private TextView getName(){
        if(!name.hasValue()){
            name.setValue((TextView)root.findViewById(ID_NAME));
        }

        return name.getValue();
    }

    private ICallerIdPhotoReceiver getPhoto(){
        if(!photo.hasValue()){
            photo.setValue(CallerIdPhoto.findViewById(root));
        }

        return photo.getValue();
    }

    private TextViewCallerIdTimestamp getTimeStamp(){
        if(!timeStamp.hasValue()){
            timeStamp.setValue((TextViewCallerIdTimestamp)root.findViewById(ID_TIMESTAMP));
        }

        return timeStamp.getValue();
    }

    /**
     * A view whose tag holds anything other than a ListRow makes this cast throw, and the adapter
     * then hides the row.
     */
    public static ListRow getListRow(View root){
        ListRow listRow = (ListRow)root.getTag();

        if(listRow == null){
            listRow = new ListRow(root);

            root.setTag(listRow);
        }

        return listRow;
    }

    @Override
    public void setICommentLogRowComment(String value){
        TextViewUtils.setText(getComment(), value, View.GONE);
    }

    @Override
    public void setICommentLogRowName(String value){
        // The name is fully capitalized first; null stays null, and "HOME OFFICE" becomes "Home
        // Office".
        TextViewUtils.setText(getName(), WordUtils.capitalizeFully(value), View.GONE);
    }

    @Override
    public void setICommentLogRowPhotoBitmap(Bitmap value){
        getPhoto().setICallerIdPhoto(value);
    }

    @Override
    public void setICommentLogRowPhotoResource(int value){
        // The int is a resource id passed straight to the photo receiver.
        getPhoto().setICallerIdPhoto(value);
    }

    @Override
    public void setICommentLogRowPhotoUri(Uri value){
        try{
            // A null Uri clears the photo; otherwise the Uri is cached through
            // JSONDataBitmap.savePhotoToCache and its result shown.
            getPhoto().setICallerIdPhoto(value == null ? null : JSONDataBitmap.savePhotoToCache(root.getContext(), value));
        }catch(IOException logMe){
            // An IOException clears the photo without logging it.
            getPhoto().setICallerIdPhoto(null);
        }
    }

    @Override
    public void setICommentLogRowTimeStamp(Date value){
        getTimeStamp().setTextViewDate(value == null ? null : value);
    }
}
