/*
 * Builds the URLs of a versioned JSON API by appending fixed suffixes, and sometimes
 * caller-supplied segments, to one static base URL. setEnv picks that base and must run before any
 * path method. Until then PATH is null, and Java string concatenation makes every result start
 * with "null". The base ends with a slash, so none of the suffixes begins with one.
 */
package com.elmetia.lib;

import android.utils.AndroidDeviceInfo;

import org.apache.commons.lang.NotImplementedException;

public class ApiRequestBvPaths {
	protected static final String ENV_STAGING = "https://staging.records.example/api/1_0_0/";
	protected static final String ENV_PROD = "https://www.records.example/api/1_0_0/";
    
    private static String PATH = null;
    
    /**
     * Production and staging each map to their base URL. Any other value, null included, throws
     * and leaves PATH as it was. A later call replaces the base for every caller.
     */
    public static final void setEnv(AndroidDeviceInfo.ENV env) {
		if (AndroidDeviceInfo.ENV.production == env) {
			PATH = ENV_PROD;
		} else if (AndroidDeviceInfo.ENV.staging == env) {
			PATH = ENV_STAGING;
		} else {
			throw new NotImplementedException("Local server not implemented.");
		}
	}
    
    
    /**
     * "Basic Auth" schema access
     */
    public static String BASIC_AUTH() {
    	// Returns one fixed user:password pair, the same for both environments.
    	return "BASIC_AUTH_USER:BASIC_AUTH_PASSWORD";
	}

	public static final String PATH_SETTINGS() {
        return PATH + "settings.json";
    }
    
    public static final String PATH_SESSION() {
        return PATH + "session.json";
    }
    
    public static final String PATH_DESTROY_DEVICE() {
        return PATH + "device/destroy.json";
    }
    
    public static final String PATH_INAPP_NEW_PURCHASE(String urlPathSegment) {
        // The segment is spliced in before "_payments" without encoding, so "store" gives PATH +
        // "payments/store_payments.json".
        return PATH + "payments/"+urlPathSegment+"_payments.json";
    }
    
    public static final String PATH_INAPP_UPDATE_PURCHASE(String urlPathSegment, String purchaseToken) {
        // With segment "store" and token "abc" this yields PATH +
        // "payments/store_payments/abc.json"; the verify path below adds "/verify" before ".json".
        return PATH + "payments/"+urlPathSegment+"_payments/"+purchaseToken+".json";
    }

    public static final String PATH_INAPP_VERIFY_PURCHASE(String urlPathSegment, String purchaseToken) {
        return PATH + "payments/"+urlPathSegment+"_payments/"+purchaseToken+"/verify.json";
    }

    public static final String PATH_TOS() {
        return PATH + "terms_of_service/android.json";
    }
    
    public static final String PATH_FAQ() {
        return PATH + "faq.json";
    }
    
    public static final String PATH_REPORT_NEW() {
        // Same URL as PATH_REPORT_LIST; only the method names differ.
        return PATH + "reports.json";
    }
    
    public static final String PATH_SEARCH_NEW() {
        return PATH + "reports/get_results.json";
    }
    
    public static final String PATH_SEARCH_POLL() {
        return PATH + "reports/show_results.json";
    }
    
    public static final String PATH_REPORT_POLL(String resultPermaLink) {
        // The permalink becomes one path segment as given, so "r1" yields PATH +
        // "reports/r1.json". The person, property and criminal variants below append a further
        // segment in place of ".json".
        return PATH + "reports/" + resultPermaLink + ".json";
    }
    
    public static String PATH_AVAILBLE_PRODUCTS() {
        return PATH + "available_products.json";
    }
    
    public static String PATH_MY_ACCOUNT() {
        return PATH + "webviews/my_account.android";
    }
    
    public static String PATH_REPORT_LIST() {
        return PATH + "reports.json";
    }
    
    public static String PATH_REPORT_POLL_PERSON(String permaLink) {
        return PATH + "reports/" + permaLink + "/person.json";
    }
    
    public static String PATH_REPORT_POLL_PROPERTY(String permaLink) {
        return PATH + "reports/" + permaLink + "/property.json";
    }
    
    public static String PATH_REPORT_POLL_CRIMINAL(String permaLink) {
        return PATH + "reports/" + permaLink + "/criminal.json";
    }
    
    public static String PATH_SUBSCRIBE_USER() {
        return PATH + "subscribe.android";
    }
    
    public static String PATH_POST_ERRORS() {
        return PATH + "error_logs.json";
    }
}
