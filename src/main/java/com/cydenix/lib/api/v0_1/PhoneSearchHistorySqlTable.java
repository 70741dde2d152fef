/*
 * Maps phone search history entries to and from single-key ORM rows in a table named
 * search_history, and exposes them through a content URI and a list cursor adapter. toOrmData
 * stores the phone number as the row key, the id as _id, and the caller id and last-search date as
 * JSON attributes, and fromOrmData reverses that. getCursorAdapter wraps a caller's typed callback
 * in an inner adaptor that converts each row with fromOrmData before forwarding it.
 */
package com.cydenix.lib.api.v0_1;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.elmetia.database_orm.ICursorAdapterView;
import com.elmetia.database_orm.OrmAttributeColumn;
import com.elmetia.database_orm.OrmAttributeColumnLong;
import com.elmetia.database_orm.OrmAttributeColumnVarchar;
import com.elmetia.database_orm.OrmDataSingleKey;
import com.elmetia.database_orm.OrmDataSingleKeyCreator;
import com.elmetia.database_orm.OrmDataSingleKeyTable;
import com.elmetia.database_orm.OrmValueOperations;
import com.elmetia.database_orm.OrmValueOperationsImpl;
import com.cydenix.lib.api.NumberGuruContentProvider;

public final class PhoneSearchHistorySqlTable extends OrmDataSingleKeyTable implements OrmDataSingleKeyCreator<PhoneSearchHistory>{
    /**
     * These column definitions feed both the constructor's column list and the two converters,
     * which look attributes up by each column's JSON name.
     */
    static final OrmAttributeColumnVarchar FIELD_CALLER_ID = new OrmAttributeColumnVarchar("caller_id", 255);
    static final OrmAttributeColumnLong FIELD_DATE_SEARCHED = new OrmAttributeColumnLong("date_searched");

    public PhoneSearchHistorySqlTable(){
        super("search_history",128,new OrmAttributeColumn[]{FIELD_CALLER_ID,FIELD_DATE_SEARCHED});
    }

    @Override
    public OrmValueOperations<PhoneSearchHistory> databaseOrmData() {
        return new OrmValueOperationsImpl<>(this,this,PhoneSearchHistory.class);
    }

    @Override
    public Uri databaseUri(Context context) {
        // Builds the table description and asks it for the content URI served by
        // NumberGuruContentProvider.
        return databaseCreateTable().getUriContent(context, NumberGuruContentProvider.class);
    }

    @Override
    public PhoneSearchHistory fromOrmData(OrmDataSingleKey value) {
        PhoneSearchHistory output;
        // A null row yields null rather than an empty entry, so the adaptor's click and show
        // callbacks can receive null.
        if(value == null){
            output = null;
        }else {
            output = new PhoneSearchHistory();
            output.setId(value._id);
            output.setPhoneNumber(value.key);
            output.setCallerId(value.attributes.getJSONString(FIELD_CALLER_ID.getJsonName()));
            output.setLastSearched(value.attributes.getJSONDate(FIELD_DATE_SEARCHED.getJsonName()));
        }
        return output;
    }

    public  PhoneSearchHistorySqlTable.OrmDataSingleKeyTableCursorAdaptor getCursorAdapter(Activity activity, int ui_layout, final ICursorAdapterView<PhoneSearchHistory> callback){
        OrmToHistoryCursorAdaptor callback_adaptor = new OrmToHistoryCursorAdaptor(callback);
        // The caller's callback never sees raw rows, because the adaptor turns each one into a
        // PhoneSearchHistory first. date_searched is passed here by its SQL name, while the
        // converters use its JSON name.
        return super.databaseCursorAdaptor(activity, ui_layout, callback_adaptor, null , new String[]{FIELD_DATE_SEARCHED.getSqlName()});
    }


    @Override
    public OrmDataSingleKey toOrmData(PhoneSearchHistory value) {
        OrmDataSingleKey output;
        if(value == null){
            output = null;
        }else{
            // Mirror of fromOrmData: id and phone number become the row id and key, and the other
            // two fields go into attributes under the same JSON names that are read back there.
            output = new OrmDataSingleKey(value.getId(),value.getPhoneNumber());
            output.attributes.setJSONString(FIELD_CALLER_ID.getJsonName(),value.getCallerId());
            output.attributes.setJSONDate(FIELD_DATE_SEARCHED.getJsonName(),value.getLastSearched());
        }
        return output;
    }


    private final  class OrmToHistoryCursorAdaptor implements ICursorAdapterView<OrmDataSingleKey>{
        private final ICursorAdapterView<PhoneSearchHistory> callback;

        OrmToHistoryCursorAdaptor(ICursorAdapterView<PhoneSearchHistory> callback){
            this.callback = callback;
        }
        @Override
        public void click(OrmDataSingleKey result) {
            callback.click(fromOrmData(result));
        }

        @Override
        public void error(Exception e) {
            // Errors carry no row, so they pass through unconverted.
            callback.error(e);
        }

        @Override
        public void show(OrmDataSingleKey result, View root) {
            callback.show(fromOrmData(result),root);
        }


    }

}
