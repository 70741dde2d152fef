/*
 * Fills the update fields inherited from UpdatesModel from a JSON object's market_url, optional
 * and required entries.
 */
package com.cydenix.lib.api.v0_1;

import android.json.JSONDataObject;

import com.cydenix.lib.api.all_versions.UpdatesModel;

public class UpdatesModelV01 extends UpdatesModel {
    UpdatesModelV01(){}

    @Override
    public void parse(JSONDataObject json) {
        setMarketUrl(json.getJSONString("market_url"));
        setUpdateOptional(json.getJSONBoolean("optional"));
        setUpdateRequired(json.getJSONBoolean("required"));
    }
}
