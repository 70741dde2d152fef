/*
 * Fills the caller ID model from a V0_1 JSON response and builds the location by joining city and
 * state with a comma and a space.
 */
package com.cydenix.lib.api.v0_1;

import android.content.Context;
import android.json.JSONDataObject;
import android.telephony.PhoneNumber;

import com.cydenix.lib.api.all_versions.CallerIdModel;

public final class CallerIdModelV01 extends CallerIdModel
{

	CallerIdModelV01(PhoneNumber phone_number)
	{
		super(phone_number);
	}

	/**
	 * Each field is copied by its JSON key into the base class setters; spam score and comment
	 * count are read as longs.
	 */
	void parse(Context context, JSONDataObject json)
	{
		setCallerId(json.getJSONString("caller_id"));
		setPhoneType(json.getJSONString("phone_type"));
		setCarrier(json.getJSONString("carrier"));
		setLocation(json.getJSONStringConcatinated(", ", new String[] {"city", "state"}));
		setSpamScore(json.getJSONLong("spam_score"));
		setCommentCount(json.getJSONLong("comment_count"));
	}

}
