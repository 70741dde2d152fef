/*
 * Builds the V0_1 API request objects. Each factory appends a version path to the shared root
 * path, plus the phone number's string form for lookups by number. It then takes the device
 * parameter map for the given referer and adds any call-specific parameters. Finally it wraps an
 * AppHttpRequest that uses basic auth for that referer in the matching request class. The returned
 * object's requestExec performs the call and handles the response.
 */
package com.cydenix.lib.api.v0_1;

import android.content.Context;
import android.telephony.PhoneNumber;
import android.utils.AndroidDeviceInfo;

import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.http_request.AppHttpRequest;
import com.cydenix.lib.api.all_versions.AbstractRequestPaths;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

//
// CLASS //
//

public class AbstractRequestPathsV01 extends AbstractRequestPaths
{

	// Paths for the current API version.
	private static final String V0_1_INIT         = "/V0_1/init";
	/**
	 * These prefixes end in a slash, so the phone number is appended directly after them as the
	 * last URL segment.
	 */
	private static final String V0_1_JSON_COMMENT = "/V0_1/json/comment/";
	private static final String V0_1_JSON_COMMENTS = "/V0_1/json/comments/";
	private static final String V0_1_JSON_INFO    = "/V0_1/json/info/";

	//
	// STATIC //
	//

	public static CommentRequestV01 GET_COMMENTS(
			Context context,
			ApiRequestNgPaths.REFERER referer,
			PhoneNumber phone_number) throws UnsupportedEncodingException
	{
		// The phone number is joined through string concatenation, so the URL segment is whatever
		// its toString returns.
		final String       url    = ApiRequestNgPaths.PATH_ROOT() + V0_1_JSON_COMMENTS + phone_number;
		final AppHttpRequest.MODE mode = AppHttpRequest.MODE.get;
		final HashMap<String, Object> params = AndroidDeviceInfo.getInstance(context).getNumberGuruV0_1(referer.toString());
		// These paging parameters start at the first comment and ask for at most 75.
		params.put("skip", "0");
		params.put("max", "75");
		final CommentRequestV01 request = new CommentRequestV01(
				phone_number,
				new AppHttpRequest(context, mode, url, params, ApiRequestNgPaths.BASIC_AUTH(referer)));
		return request;
	}

	/**
	 * Follows the same URL pattern as GET_COMMENTS, but uses the info path and adds no paging
	 * parameters; the returned request parses caller ID fields only.
	 */
	public static CallerIdRequestV01 GET_PHONE_INFO(
			Context context,
			ApiRequestNgPaths.REFERER referer,
			PhoneNumber phone_number) throws UnsupportedEncodingException
	{
		final String       url    = ApiRequestNgPaths.PATH_ROOT() + V0_1_JSON_INFO + phone_number;
		final AppHttpRequest.MODE mode = AppHttpRequest.MODE.get;
		final HashMap<String, Object> params = AndroidDeviceInfo.getInstance(context).getNumberGuruV0_1(referer.toString());
		final CallerIdRequestV01 request = new CallerIdRequestV01(
				phone_number,
				new AppHttpRequest(context, mode, url, params, ApiRequestNgPaths.BASIC_AUTH(referer)));
		return request;
	}

	public static UpdatesRequestV01 GET_UPDATES(Context context, ApiRequestNgPaths.REFERER referer) throws UnsupportedEncodingException
	{
		// The init path carries no phone number, so UpdatesRequestV01 gets only the HTTP request.
		final String       url    = ApiRequestNgPaths.PATH_ROOT() + V0_1_INIT;
		final AppHttpRequest.MODE mode = AppHttpRequest.MODE.get;
		final HashMap<String, Object> params = AndroidDeviceInfo.getInstance(context).getNumberGuruV0_1(referer.toString());
		return new UpdatesRequestV01(new AppHttpRequest(context, mode, url, params, ApiRequestNgPaths.BASIC_AUTH(referer)));
	}

	public static CommentPostV01 POST_COMMENT(
			Context context,
			ApiRequestNgPaths.REFERER referer,
			PhoneNumber phone_number,
			COMMENT_SPAMMER spammer,
			COMMENT_CONTACT contact_type,
			String user_name,
			String comment) throws UnsupportedEncodingException
	{
		final String             url      = ApiRequestNgPaths.PATH_ROOT() + V0_1_JSON_COMMENT + phone_number;
		// This is the only factory that uses POST, and CommentPostV01 does not read its response.
		final AppHttpRequest.MODE mode    = AppHttpRequest.MODE.post;
		final HashMap<String, Object> params   = AndroidDeviceInfo.getInstance(context).getNumberGuruV0_1(referer.toString());
		// The enum values are stored as objects, and AppHttpRequest decides how they are encoded.
		params.put("contact_type", contact_type);
		params.put("spammer", spammer);
		params.put("commenter_name", user_name);
		params.put("comment", comment);
		final CommentPostV01 request = new CommentPostV01(
				phone_number,
				new AppHttpRequest(context, mode, url, params, ApiRequestNgPaths.BASIC_AUTH(referer)));
		return request;
	}

	//
	// CONSTRUCTORS //
	//

	// Do nothing - all methods are static.

}
