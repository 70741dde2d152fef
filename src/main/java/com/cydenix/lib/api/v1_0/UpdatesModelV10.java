/*
 * Fills the inherited update model from a JSON object, reading the market url and text strings and
 * the optional and required update flags from fixed keys.
 */
package com.cydenix.lib.api.v1_0;

import android.json.JSONDataObject;

import com.cydenix.lib.api.all_versions.UpdatesModel;

public class UpdatesModelV10 extends UpdatesModel {

	@Override
	public void parse(final JSONDataObject jsonroot) {

		// grab the market information and the update flags
		this.setMarketUrl(jsonroot.getJSONString("market_url"));
		this.setMarketText(jsonroot.getJSONString("market_text"));
		this.setUpdateOptional(jsonroot.getJSONBoolean("optional"));
		this.setUpdateRequired(jsonroot.getJSONBoolean("required"));
		return;
	}

}
