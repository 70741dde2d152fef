/*
 * Holds one search-log row view and fills its fields from ISearchLogReceiver calls. getListRow
 * stores the ListRow in the view's tag, so a recycled view reuses it. Each child view is looked up
 * on first use and then kept. The name and number setter chooses which text fields show. The URI
 * photo setter turns a URI into a bitmap before passing it on, and if that fails it passes a null
 * photo instead.
 */
package com.cydenix.lib.ui.home.search_log;

import android.graphics.Bitmap;
import android.json.JSONDataBitmap;
import android.net.Uri;
import android.telephony.PhoneNumber;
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

final class ListRow
    implements ISearchLogReceiver
{

    public static final int LAYOUT = com.cydenix.lib.ui.R.layout.com_cydenix_lib_ui_home_search_log_listrow;

    private static final int ID_LOCATION = R.id.com_cydenix_lib_ui_home_search_log_ListRow_Location;
    private static final int ID_NAME = R.id.com_cydenix_lib_ui_home_search_log_ListRow_Name;
    private static final int ID_PHONE_NUMBER = R.id.com_cydenix_lib_ui_home_search_log_ListRow_PhoneNumber;
    private static final int ID_TIMESTAMP = R.id.com_cydenix_lib_ui_home_search_log_ListRow_TimeStamp;

    /**
     * Returns the ListRow kept in the view's tag, creating and storing one on the first call; a
     * tag of any other type makes the cast throw.
     */
    public static ListRow getListRow (final View view)
    {
        ListRow listRow = (ListRow)view.getTag();
        if (listRow == null)
        {
            listRow = new ListRow(view);
            view.setTag(listRow);
        }
        return listRow;
    }

    private final MutableObjectGeneric<TextView> location = new MutableObjectGeneric<TextView>();;

    private final MutableObjectGeneric<TextView> name = new MutableObjectGeneric<TextView>();

    private final MutableObjectGeneric<TextView> phoneNumber = new MutableObjectGeneric<TextView>();

    private final MutableObjectGeneric<ICallerIdPhotoReceiver> photo = new MutableObjectGeneric<ICallerIdPhotoReceiver>();

    private final MutableObjectGeneric<TextViewCallerIdTimestamp> timeStamp = new MutableObjectGeneric<TextViewCallerIdTimestamp>();

    private final View root;

    private ListRow (final View view)
    {
        this.root = view;
    }

    /**
     * Lazy finder: the first call looks up the view under the row root and later calls reuse it;
     * the other getters follow the same pattern.
     */
    private TextView getLocation ()
    {
        if (!this.location.hasValue())
        {
            this.location.setValue((TextView)this.root.findViewById(ID_LOCATION));
        }
        return this.location.getValue();
    }

    private TextView getName ()
    {
        if (!this.name.hasValue())
        {
            this.name.setValue((TextView)this.root.findViewById(ID_NAME));
        }
        return this.name.getValue();
    }

    private TextView getPhoneNumber ()
    {
        if (!this.phoneNumber.hasValue())
        {
            this.phoneNumber.setValue((TextView) this.root.findViewById(ID_PHONE_NUMBER));
        }
        return this.phoneNumber.getValue();
    }

    private ICallerIdPhotoReceiver getPhoto ()
    {
        if (!this.photo.hasValue())
        {
            // The photo is found through CallerIdPhoto rather than by id, and is used through its
            // receiver interface.
            this.photo.setValue(CallerIdPhoto.findViewById(this.root));
        }
        return this.photo.getValue();
    }

    private TextViewCallerIdTimestamp getTimeStamp ()
    {
        if (!this.timeStamp.hasValue())
        {
            this.timeStamp.setValue((TextViewCallerIdTimestamp)this.root.findViewById(ID_TIMESTAMP));
        }
        return this.timeStamp.getValue();
    }

    @Override
    public void setISearchLogRowLocation (final String value)
    {
        TextViewUtils.setText(this.getLocation(),value, TextView.GONE);
        return;
    }

    @Override
    public void setISearchLogRowNamePhoneNumber (final String name,final PhoneNumber phoneNumber)
    {
        // capitalizeFully lower-cases and then capitalizes each word, so "main OFFICE" becomes
        // "Main Office"; a null name stays null.
        final String valueName = WordUtils.capitalizeFully(name);
        final String valuePhoneNumber = phoneNumber == null ? null : phoneNumber.formatPhoneNumber();
        // Without a name, the formatted number moves into the name field and the number field is
        // given null, so the number is not shown twice.
        if (valueName == null)
        {
            TextViewUtils.setText(this.getName(),valuePhoneNumber,TextView.GONE);
            TextViewUtils.setText(this.getPhoneNumber(),null,View.GONE);
        }
        else
        {
            TextViewUtils.setText(this.getName(),valueName,TextView.GONE);
            TextViewUtils.setText(this.getPhoneNumber(),valuePhoneNumber,TextView.GONE);
        }
        return;
    }

    @Override
    public void setISearchLogRowPhotoBitmap (final Bitmap value)
    {
        this.getPhoto().setICallerIdPhoto(value);
        return;
    }

    @Override
    public void setISearchLogRowPhotoUri (final Uri value)
    {
        try
        {
            // A null URI gives a null photo; otherwise the photo is cached through JSONDataBitmap
            // and the resulting bitmap is shown.
            this.setISearchLogRowPhotoBitmap(value == null ? null : JSONDataBitmap.savePhotoToCache(this.root.getContext(),value));
        }
        catch (IOException e)
        {
            // An IOException is swallowed and null is passed instead, the same as for a missing
            // URI.
            this.setISearchLogRowPhotoBitmap(null);
        }
    }

    @Override
    public void setISearchLogRowTimeStamp (final Date value)
    {
        this.getTimeStamp().setTextViewDate(value == null ? null : value);
    }
}
