/*
 * View holder for one support row. getListRow attaches a ListRow to the row's root view as its
 * tag, so recycled views reuse the same holder. Each child view is looked up by ID only on first
 * use. The three setters fill icon, title and message, and the icon is hidden when no resource is
 * given.
 */
package com.cydenix.lib.ui.home.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.TextViewUtils;

import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

final class ListRow implements ISupportRowReceiver {

    public static final int LAYOUT = R.layout.com_cydenix_lib_ui_home_support_listrow;

    private static final int ID_ICON = R.id.com_cydenix_lib_ui_home_support_ListRow_Icon;
    private static final int ID_MESSAGE = R.id.com_cydenix_lib_ui_home_support_ListRow_Message;
    private static final int ID_TITLE = R.id.com_cydenix_lib_ui_home_support_ListRow_Title;

    /**
     * Returns the holder stored in the view's tag, creating and storing one on the first call for
     * that view; a tag of another type would fail the cast.
     */
    public static ListRow getListRow(final View root) {
        ListRow listRow = (ListRow) root.getTag();
        if (listRow == null) {
            listRow = new ListRow(root);
            root.setTag(listRow);
        }
        return listRow;
    }

    private final MutableObjectGeneric<TextView> message = new MutableObjectGeneric<TextView>();
    private final MutableObjectGeneric<TextView> title = new MutableObjectGeneric<TextView>();
    private final MutableObjectGeneric<ImageView> icon = new MutableObjectGeneric<ImageView>();
    private final View root;

    private ListRow(final View root) {
        this.root = root;
    }

    private ImageView getIcon() {
        // The lookup runs only while the holder has no value, so findViewById is not repeated on
        // every bind of a recycled view.
        if (!icon.hasValue()) {
            icon.setValue((ImageView)root.findViewById(ID_ICON));
        }
        return icon.getValue();
    }

    private TextView getMessage() {
        if (!message.hasValue()) {
            message.setValue((TextView)root.findViewById(ID_MESSAGE));
        }
        return message.getValue();
    }

    private TextView getTitle() {
        if (!title.hasValue()) {
            title.setValue((TextView)root.findViewById(ID_TITLE));
        }
        return title.getValue();
    }

    @Override
    public void setISupportRowIconResource(final int iconResource) {
        // Zero means no resource. The icon becomes INVISIBLE rather than GONE, so it still takes
        // up its space in the row.
        if (iconResource == 0) {
            getIcon().setVisibility(View.INVISIBLE);
        } else {
            getIcon().setImageResource(iconResource);
            getIcon().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setISupportRowMessage(final String message) {
        TextViewUtils.setText(getMessage(), message, View.GONE);
    }

    @Override
    public void setISupportRowTitle(final String title) {
        // capitalizeFully lowercases each whitespace-separated word and then capitalizes its first
        // letter, so "Have a question" becomes "Have A Question"; a null title stays null.
        TextViewUtils.setText(getTitle(), WordUtils.capitalizeFully(title), View.GONE);
    }
}
