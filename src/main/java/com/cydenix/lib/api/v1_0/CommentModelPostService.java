/*
 * Posts a user's comment about a phone number by building a POST_PHONE_INFO_COMMENT request and
 * passing it to WebPostModelHttpService. No notify key or intent is set, so unlike
 * CommentModelHttpService.requestComments, no result is delivered back to any caller.
 */
package com.cydenix.lib.api.v1_0;

import android.content.Context;
import android.telephony.PhoneNumber;

import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.all_versions.AbstractRequestPaths;
import com.cydenix.lib.api.web.WebPostModelHttpService;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class CommentModelPostService {

	public static void postComment(Context context,
			ApiRequestNgPaths.REFERER referer, PhoneNumber phone_number,
			AbstractRequestPaths.COMMENT_SPAMMER spammer,
			AbstractRequestPaths.COMMENT_CONTACT contact, String name,
			String comment) throws UnsupportedEncodingException,
			JSONException, Exception {
		WebPostModelHttpService.startService(context,
				AbstractRequestPathsV10.POST_PHONE_INFO_COMMENT(context,
						referer, phone_number, spammer, contact, name, comment));
	}

}
