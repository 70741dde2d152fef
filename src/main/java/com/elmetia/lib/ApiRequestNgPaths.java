/*
 * Builds request URLs for a phone-lookup service from a static root that setEnv picks and a JVM
 * system property may override. It also assembles the GET request for a number's details, with
 * device parameters, a fixed field list and Basic auth credentials chosen by referer. The root has
 * no trailing slash, so every path here begins with "/". setEnv must run first; before it PATH is
 * null and every URL starts with "null".
 */
package com.elmetia.lib;

import android.content.Context;
import android.utils.AndroidDeviceInfo;

import com.elmetia.lib.http_request.AppHttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

public class ApiRequestNgPaths {
	/**
	 * PATH_GET_PHONE_INFO passes the constant's name to AndroidDeviceInfo, and BASIC_AUTH compares
	 * the constant to choose credentials.
	 */
	public enum REFERER {
		bv_search
        ,ng_caller_id
		,ng_search
        ,ng_call_log
        ,ng_search_history
        ,ng_unit_tests
        ,ng_analytics
        ,ng_facebook
        ,ng_settings
        ,ng_search_results
        ,ng_startup
        ,ng_post_call
    }
	
	public static final String FIELD_USER = "user";
	public static final String FIELD_CALLER_ID = "caller_id";
	public static final String FIELD_COMMENTS_COUNT = "comments_count";
	public static final String FIELD_CARRIER = "carrier";
	public static final String FIELD_CITY = "city";
	public static final String FIELD_STATE = "state";
	public static final String FIELD_SPAM_SCORE = "spam_score";
	public static final String FIELD_SPAM_COUNT = "spam_count";
	public static final String FIELD_LOOKUPS = "searches";
    public static final String FIELD_PHONE_TYPE = "phone_type";
	
	/**
	 * Joined once at class load to
	 * "caller_id,user,carrier,city,state,comments_count,spam_score,spam_count,searches" and sent
	 * as the fields parameter.
	 */
	public static final String FIELDS_GET_PHONE_INFO = StringUtils.join(
			new String[]{FIELD_CALLER_ID,FIELD_USER,FIELD_CARRIER,FIELD_CITY,FIELD_STATE,
					FIELD_COMMENTS_COUNT,FIELD_SPAM_SCORE,FIELD_SPAM_COUNT,FIELD_LOOKUPS},",");
	
	protected static final String ENV_STAGING = "https://staging.api.phonelookup.example";
	protected static final String ENV_PROD = "https://api.phonelookup.example";
	
	private static String PATH = null;
	
	/**
	 * The JVM system property that, when set, replaces the server root (and the error-log
	 * server's), for example "http://127.0.0.1:8080".
	 */
	public static final String SERVER_PROPERTY = "phonelookup.server";
	
	/**
	 * Only production and staging are accepted. Any other value, including null, throws and leaves
	 * PATH unchanged. The SERVER_PROPERTY, when set, replaces the chosen root.
	 */
	public static final void setEnv(AndroidDeviceInfo.ENV env) {
		if (AndroidDeviceInfo.ENV.production == env) {
			setEnvProduction();
		} else if (AndroidDeviceInfo.ENV.staging == env) {
			setEnvStaging();
		} else {
			throw new NotImplementedException("Local server not implemented.");
		}
		PATH = System.getProperty(SERVER_PROPERTY, PATH);
	}
	
	/**
	 * Sets the root directly and skips the system-property step that setEnv applies.
	 */
	protected static final void setEnvStaging() {
		PATH = ENV_STAGING;
	}
	
	protected static final void setEnvProduction() {
		PATH = ENV_PROD;
	}

	public static String PATH_ROOT() {
		return PATH;
	}
	
	public static AppHttpRequest PATH_GET_PHONE_INFO(Context context ,REFERER referer ,String phoneNumber) throws UnsupportedEncodingException {
		String urlPath = PATH+"/V1_0/"+phoneNumber;
		HashMap<String,Object> stringParams = AndroidDeviceInfo.getInstance(context).getNumberGuruV1_0(referer.toString());
		// put replaces any "fields" entry the device parameters already held.
		stringParams.put("fields",FIELDS_GET_PHONE_INFO);
		
		AppHttpRequest request = new AppHttpRequest(context,AppHttpRequest.MODE.get,urlPath,stringParams,BASIC_AUTH(referer));
		return request;
	}
	
	/**
	 * "Basic Auth" schema access. Token used for authentication
	 */
	public static String BASIC_AUTH(REFERER referer) {
		String basicAuthAppToken = null;
		// The == comparisons never dereference referer, so null falls through to the last branch.
		if (REFERER.ng_unit_tests == referer) {
			basicAuthAppToken = "UNIT_TEST_USER:UNIT_TEST_PASSWORD";
		} else if (REFERER.bv_search == referer) {
			basicAuthAppToken = "BV_SEARCH_APP_KEY:BV_SEARCH_APP_SECRET";
		} else { // NG
			basicAuthAppToken = "NG_APP_KEY:NG_APP_SECRET";
		}
		return basicAuthAppToken;
	}

	public static String PATH_POST_COMMENT(String phoneNumber) {
		// The number is appended as given, under the V0_1 json prefix that the comments, FAQ and
		// terms paths share.
		return PATH+"/V0_1/json/comment/"+phoneNumber;
	}
	
	public static String PATH_GET_COMMENTS(String phoneNumber) {
		return PATH+"/V0_1/json/comments/"+phoneNumber;
	}
	
	public static final String PATH_FAQ() {
        return PATH + "/V0_1/json/faq.json";
    }
	
	public static final String PATH_TOS() {
        return PATH + "/V0_1/json/terms_of_service.json";
    }
	
	public static final String PATH_CHECK_UPDATES() {
		return PATH + "/V0_1/init";
	}
	
	public static String PATH_POST_ERRORS() {
        return PATH + "/V1_0/error_logs";
    }
}
