/*
 * Holds one remembered lookup: the phone number, the caller ID shown for it, when it was last
 * searched, and the row id used by the ORM. Database access and list display go through the
 * provider's SEARCH_HISTORY table. This class supplies only those static entry points and plain
 * accessors.
 */
package com.cydenix.lib.api.v0_1;

import android.app.Activity;

import com.elmetia.database_orm.ICursorAdapterView;
import com.elmetia.database_orm.OrmDataSingleKeyTable;
import com.elmetia.database_orm.OrmValueConverter;
import com.elmetia.database_orm.OrmValueOperations;
import com.cydenix.lib.api.NumberGuruContentProvider;

import java.util.Date;

public final class PhoneSearchHistory implements OrmValueConverter.IOrmValue {

    private Long _id;
    private String caller_id;
    private Date last_searched;
    private String phone_number;

    public static OrmValueOperations<PhoneSearchHistory> databaseOrm() {
        return NumberGuruContentProvider.SEARCH_HISTORY.databaseOrmData();
    }

    /**
     * Delegates to the search history table, which builds the cursor adapter from the activity,
     * layout id and callback.
     */
    public static OrmDataSingleKeyTable.OrmDataSingleKeyTableCursorAdaptor getCursorAdapter(
            Activity activity, int ui_layout, ICursorAdapterView<PhoneSearchHistory> callback) {
        return NumberGuruContentProvider.SEARCH_HISTORY.getCursorAdapter(activity, ui_layout, callback);
    }

    public String getCallerId() {
        return caller_id;
    }

    @Override
    public Long getId() {
        return (_id);
    }

    public Date getLastSearched() {
        return last_searched;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public void setCallerId(String caller_id) {
        this.caller_id = caller_id;
    }

    @Override
    public void setId(Long _id) {
        this._id = _id;
    }

    public void setLastSearched(Date last_searched) {
        this.last_searched = last_searched;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }
}
