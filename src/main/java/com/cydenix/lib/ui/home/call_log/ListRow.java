/*
 * Adapts one call-log list item view to the ICallLogReceiver callbacks, so a broadcaster can fill
 * it without knowing the layout. getListRow stores the instance as the view's tag, so a recycled
 * view keeps its holder. Each child view is looked up by id on first use and cached in a
 * MutableObjectGeneric, so later binds of the same view skip the search. Text setters go through
 * TextViewUtils.setText with View.GONE as the visibility argument. Photo setters go through the
 * caller-id photo receiver found under the root.
 */
package com.cydenix.lib.ui.home.call_log;

import android.app.ApplicationExt;
import android.graphics.Bitmap;
import android.json.JSONDataBitmap;
import android.net.Uri;
import android.telephony.PhoneNumber;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydenix.lib.ui.CALL_LOG_DIRECTION;
import com.cydenix.lib.ui.CallerIdPhoto;
import com.cydenix.lib.ui.ICallerIdPhotoReceiver;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.TextViewCallerIdTimestamp;
import com.cydenix.lib.ui.TextViewUtils;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

final class ListRow implements ICallLogReceiver {
    private static final int ID_ICON = R.id.com_cydenix_lib_ui_home_call_log_ListRow_Icon;
    private static final int ID_LOCATION = R.id.com_cydenix_lib_ui_home_call_log_ListRow_Location;
    private static final int ID_NAME = R.id.com_cydenix_lib_ui_home_call_log_ListRow_Name;
    private static final int ID_PHONE_NUMBER = R.id.com_cydenix_lib_ui_home_call_log_ListRow_PhoneNumber;
    private static final int ID_TIMESTAMP = R.id.com_cydenix_lib_ui_home_call_log_ListRow_TimeStamp;
    public static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_call_log_listrow;

    /**
     * Holders start empty and are filled lazily by the matching getter, never in the constructor.
     */
    private final MutableObjectGeneric<ImageView> icon = new MutableObjectGeneric<ImageView>();

    private final MutableObjectGeneric<TextView> location = new MutableObjectGeneric<TextView>();

    private final MutableObjectGeneric<TextView> name = new MutableObjectGeneric<TextView>();

    private final MutableObjectGeneric<TextView> phoneNumber = new MutableObjectGeneric<TextView>();

    private final MutableObjectGeneric<ICallerIdPhotoReceiver> photo = new MutableObjectGeneric<ICallerIdPhotoReceiver>();

    private final View root;

    private final MutableObjectGeneric<TextViewCallerIdTimestamp> timeStamp = new MutableObjectGeneric<TextViewCallerIdTimestamp>();

    private ListRow(View root){
        this.root = root;
    }

    /**
     * The first call searches the row's hierarchy and caches the result; later calls return the
     * cached view.
     */
    private ImageView getIcon(){
        if(!icon.hasValue()){
            icon.setValue((ImageView)root.findViewById(ID_ICON));
        }

        return icon.getValue();
    }

    private TextView getLocation(){
        if(!location.hasValue()){
            location.setValue((TextView)root.findViewById(ID_LOCATION));
        }

        return location.getValue();
    }

    private TextView getName(){
        if(!name.hasValue()){
            name.setValue((TextView)root.findViewById(ID_NAME));
        }

        return name.getValue();
    }

    private TextView getPhoneNumber(){
        if(!phoneNumber.hasValue()){
            phoneNumber.setValue((TextView)root.findViewById(ID_PHONE_NUMBER));
        }

        return phoneNumber.getValue();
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
     * The tag must be unset or a ListRow; any other tag object makes the cast throw, which
     * ListAdaptor.bindView catches before hiding the row.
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
    public void setICallLogRowDirection(CALL_LOG_DIRECTION value){
        // The direction supplies both the timestamp colour and the icon drawable, so the two
        // always change together.
        getTimeStamp().setTextViewColor(value.getColor());

        getIcon().setImageResource(value.getDrawable());
    }

    @Override
    public void setICallLogRowLocation(String value){
        TextViewUtils.setText(getLocation(), value, View.GONE);
    }

    /**
     * With a name, the name line gets the capitalized name and the number line the formatted
     * number. Without one, the formatted number moves up to the name line and the number line gets
     * null. For example, "HOME OFFICE" shows as "Home Office" over the number. An empty name is
     * not null, so it still takes the first branch.
     */
    @Override
    public void setICallLogRowNamePhoneNumber(String valueName, PhoneNumber valuePhoneNumber){
        String name = WordUtils.capitalizeFully(valueName);
        // A null number stays null instead of being formatted.
        final String phoneNumber = valuePhoneNumber == null ? null : valuePhoneNumber.formatPhoneNumber();

        if(name != null){
            TextViewUtils.setText(getName(), name, View.GONE);
            TextViewUtils.setText(getPhoneNumber(), phoneNumber, View.GONE);
        }else{
            TextViewUtils.setText(getName(), phoneNumber, View.GONE);
            TextViewUtils.setText(getPhoneNumber(), null, View.GONE);
        }
    }

    @Override
    public void setICallLogRowPhotoBitmap(Bitmap value){
        getPhoto().setICallerIdPhoto(value);
    }

    @Override
    public void setICallLogRowPhotoUri(Uri value){
        // A null Uri clears the photo. Otherwise the Uri goes through
        // JSONDataBitmap.savePhotoToCache and its result is shown.
        try{
            getPhoto().setICallerIdPhoto(value == null ? null : JSONDataBitmap.savePhotoToCache(root.getContext(), value));
        }catch(IOException logMe){
            ((ApplicationExt) root.getContext().getApplicationContext()).iLogException(logMe);
            getPhoto().setICallerIdPhoto(null);
        }
    }

    @Override
    public void setICallLogRowTimeStamp(Date value){
        // A null date is passed on to setTextViewDate unchanged.
        getTimeStamp().setTextViewDate(value == null ? null : value);
    }
}
