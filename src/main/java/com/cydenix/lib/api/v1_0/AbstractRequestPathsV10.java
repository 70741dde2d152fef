/*
 * Static factories that describe each version 1.0 web call by choosing a URL under
 * ApiRequestNgPaths.PATH_ROOT(), the HTTP mode, basic auth for the referer, and an argument map
 * that starts from the device's info map. Most return a WebPostModel carrying those arguments as
 * JSON for a caller to send. GET_UPDATES and the Facebook profile factory return request objects
 * instead, and POST_USER_PROFILE_UPDATE sends its request itself. Factories that take a user id
 * and token add both explicitly, and all others except the Facebook one use arguments(), which
 * adds only the stored user id.
 */
package com.cydenix.lib.api.v1_0;

import android.content.Context;
import android.json.JSONDataObject;
import android.provider.CallLog;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberUtilsExt;
import android.utils.AndroidDeviceInfo;

import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.http_request.AppHttpRequest;
import com.cydenix.lib.api.all_versions.AbstractRequestPaths;
import com.cydenix.lib.api.web.WebPostModel;
import com.cydenix.lib.api.web.WebPostModelAuthCredentials;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang.ObjectUtils;
import org.json.JSONObject;

/**
 * Web Request Paths for this android class.
 */
public class AbstractRequestPathsV10 extends AbstractRequestPaths {
    private static final String V1_0 = "/V1_0/";

    //User Profile Path
    private static final String GET_USER_PROFILE_FIELDS = "caller_id_alias,photo,status,location,name,searches_count,convos_count,comments_count,spam_reports,fbid";
    /**
     * Argument keys: ngid and ngpw carry the user id and token in these requests, and token
     * carries the Facebook token when a user is created.
     */
    public static final String FIELD_USER_FB_ID = "fbid";
    public static final String FIELD_USER_FB_TOKEN = "token";
    public static final String FIELD_USER_NG_ID = "ngid";
    public static final String FIELD_USER_NG_TOKEN = "ngpw";

    /**
     * Starts from the device info map for the referer and adds the user id stored in settings.
     * ObjectUtils.toString(ngid, null) puts null when no id is stored instead of throwing.
     */
    private static HashMap<String,Object> arguments(Context context,ApiRequestNgPaths.REFERER referer){
        UserProfileModelV10.NumberGuruUserId ngid = AppSettingsModelV10.findOrCreate(context).getNumberGuruUserId();
        HashMap<String,Object> arguments =  AndroidDeviceInfo.getInstance(context).getNumberGuruV1_0(referer.toString());
        arguments.put(FIELD_USER_NG_ID,ObjectUtils.toString(ngid,null));
        return arguments;
    }


    /**
     * The comment paths sit under /V0_1/json/ rather than the V1_0 prefix, and the factories
     * append the phone number's string form to them.
     */
    private static final String V1_0_JSON_COMMENT = "/V0_1/json/comment/";
    private static final String V1_0_JSON_COMMENTS = "/V0_1/json/comments/";
    /**
     * For a caller id lookup, the URL ends with the phone number, fields lists what to return, and
     * the timeout is passed through in seconds.
     */
    public static WebPostModel GET_CALLERID(Context context, ApiRequestNgPaths.REFERER referer,PhoneNumber phone_number, int seconds_http_timeout){
        String http_url = ApiRequestNgPaths.PATH_ROOT() + V1_0 + phone_number;
        AppHttpRequest.MODE http_mode = AppHttpRequest.MODE.get;
        HashMap<String,Object> arguments = arguments(context,referer);
        arguments.put("fields",ApiRequestNgPaths.FIELDS_GET_PHONE_INFO);
        //Build Web Post Model with arguments and authentication
        WebPostModel model = new WebPostModel();
        model.setAuthCredentials(new WebPostModelAuthCredentials(ApiRequestNgPaths.BASIC_AUTH(referer)));
        model.setHttpMode(http_mode);
        model.setHttpUrl(http_url);
        model.setHttpFields(new JSONDataObject(new JSONObject(arguments)));
        model.setHttpTimeout(seconds_http_timeout);
        return model;
    }

    /**
     * skip and max are fixed at "0" and "25", so this factory offers no paging. Unlike
     * GET_CALLERID, it sets no timeout.
     */
    public static WebPostModel GET_COMMENTS(Context context, ApiRequestNgPaths.REFERER referer, PhoneNumber phone_number){
        String http_url = ApiRequestNgPaths.PATH_ROOT() + V1_0_JSON_COMMENTS + phone_number;
        AppHttpRequest.MODE http_mode = AppHttpRequest.MODE.get;
        HashMap<String,Object> arguments = arguments(context,referer);
        arguments.put("skip","0");
        arguments.put("max","25");
        //Build Web Post Model with arguments and authentication
        WebPostModel model = new WebPostModel();
        model.setHttpMode(http_mode);
        model.setHttpUrl(http_url);
        model.setHttpFields(new JSONDataObject(new JSONObject(arguments)));
        model.setAuthCredentials(new WebPostModelAuthCredentials(ApiRequestNgPaths.BASIC_AUTH(referer)));
        return model;
    }

    private static final String V1_0_INIT = "/V0_1/init";
    /**
     * Returns a ready request rather than a model: the request is built here with a 30 second
     * timeout and wrapped in UpdatesRequestV10.
     */
    public static UpdatesRequestV10 GET_UPDATES(Context context, ApiRequestNgPaths.REFERER referer) throws UnsupportedEncodingException {
        String http_url = ApiRequestNgPaths.PATH_ROOT() + V1_0_INIT;
        AppHttpRequest.MODE http_mode = AppHttpRequest.MODE.get;
        HashMap<String,Object> arguments = arguments(context,referer);
        AppHttpRequest request =  new AppHttpRequest(context,http_mode,http_url,arguments,ApiRequestNgPaths.BASIC_AUTH(referer));
        request.setHttpTimeoutSeconds(30);
        return new UpdatesRequestV10(request);
    }

    /**
     * Fetches the profile for a given user. Unlike arguments(), the id comes from the parameter
     * rather than from stored settings, and the password goes in as ngpw.
     */
    public static WebPostModel GET_USER_PROFILE(Context context, ApiRequestNgPaths.REFERER referer, UserProfileModelV10.NumberGuruUserId ngUserId, String password){
        String http_url = ApiRequestNgPaths.PATH_ROOT() + V1_0 + "user/" + ngUserId.toString();
        AppHttpRequest.MODE http_mode = AppHttpRequest.MODE.get;
        //Arguments Hash
        AndroidDeviceInfo device = AndroidDeviceInfo.getInstance(context);
        HashMap<String,Object> arguments = device.getNumberGuruV1_0(referer.toString());
        arguments.put(FIELD_USER_NG_TOKEN, password);
        arguments.put(FIELD_USER_NG_ID, ngUserId.toString());
        arguments.put("fields",GET_USER_PROFILE_FIELDS);
        //Build Web Post Model with arguments and authentication
        WebPostModel model = new WebPostModel();
        model.setAuthCredentials(new WebPostModelAuthCredentials(ApiRequestNgPaths.BASIC_AUTH(referer)));
        model.setHttpMode(http_mode);
        model.setHttpUrl(http_url);
        model.setHttpFields(new JSONDataObject(new JSONObject(arguments)));
        return model;
    }

    /**
     * The device arguments use the v0.1 map and the ng_facebook referer regardless of the referer
     * parameter, which only selects the basic auth. The Facebook token is sent under the token
     * key.
     */
    public static AppHttpRequest GET_USER_PROFILE_CREATE_WITH_FACEBOOK(Context context, ApiRequestNgPaths.REFERER referer, String fb_token) throws UnsupportedEncodingException {
        AndroidDeviceInfo device = AndroidDeviceInfo.getInstance(context);
        String http_url = ApiRequestNgPaths.PATH_ROOT() + V1_0 + "user";
        AppHttpRequest.MODE http_mode = AppHttpRequest.MODE.get;
        HashMap<String,Object> arguments = device.getNumberGuruV0_1(ApiRequestNgPaths.REFERER.ng_facebook.toString());
        arguments.put(FIELD_USER_FB_TOKEN, fb_token);
        String basic_auth = ApiRequestNgPaths.BASIC_AUTH(referer);
        return new AppHttpRequest(context,http_mode,http_url,arguments,basic_auth);
    }

    public static WebPostModel POST_CONVERSATION(Context context, ApiRequestNgPaths.REFERER referer, UserProfileModelV10 user_me, CallerIdModelV10 user_other, String other_phone,Date start_time,long duration_seconds,int phone_call_type,String user_comment,boolean post_to_NumberGuru,boolean post_to_facebook) {
        AndroidDeviceInfo device = AndroidDeviceInfo.getInstance(context);
        String http_url = ApiRequestNgPaths.PATH_ROOT() + V1_0 + "user/" + user_me.getNumberGuruUserId() + "/convo";
        AppHttpRequest.MODE http_mode = AppHttpRequest.MODE.post;
        //Arguments Hash
        HashMap<String,Object> arguments = device.getNumberGuruV1_0(referer.toString());
        arguments.put(FIELD_USER_NG_TOKEN,user_me.getNumberGuruUserToken());
        arguments.put(FIELD_USER_NG_ID,user_me.getNumberGuruUserId().toString());
        arguments.put("description",user_comment);
        //Client User
        arguments.put("user_phone", PhoneNumberUtilsExt.validate_phone_number(device.getDevicePhoneNumber()));
        arguments.put("user_name[value]",user_me.getName());
        arguments.put("user_name[source]","user");
        arguments.put("user_name[id]",user_me.getNumberGuruUserId().toString());
        //Target User
        arguments.put("other_phone",other_phone);
        // With no caller id for the other party, only the source is sent, as none; the value and
        // id keys are left out of the map.
        if(user_other == null){
            arguments.put("other_name[source]", CallerIdModelV10.PREFERED_NAME_SRC.none.toString());
        }else {
            arguments.put("other_name[value]", user_other.getPreferedName());
            arguments.put("other_name[source]", user_other.getPreferedNameSrc().toString());
            arguments.put("other_name[id]", user_other.getUserId());
        }
        //Start and End call time.
        arguments.put("start_time",start_time.getTime() / 1000);
        arguments.put("end_time",(start_time.getTime() / 1000) + duration_seconds);
        // Any call type other than outgoing or incoming is reported as missed, not only missed
        // calls.
        if(phone_call_type == CallLog.Calls.OUTGOING_TYPE){
            arguments.put("call_type","out");
        }else if(phone_call_type == CallLog.Calls.INCOMING_TYPE){
            arguments.put("call_type","in");
        }else {
            arguments.put("call_type","missed");
        }
        // publish lists the chosen targets: both flags give "facebook,numberguru", a single flag
        // gives its own name, and neither gives an empty string.
        if(post_to_NumberGuru && post_to_facebook){
            arguments.put("publish", "facebook,numberguru");
        }else if(post_to_NumberGuru == false && post_to_facebook){
            arguments.put("publish", "facebook");
        }else if(post_to_NumberGuru && post_to_facebook == false){
            arguments.put("publish", "numberguru");
        }else{
            arguments.put("publish", "");
        }

        WebPostModel model = new WebPostModel();
        model.setAuthCredentials(new WebPostModelAuthCredentials(ApiRequestNgPaths.BASIC_AUTH(referer)));
        model.setHttpMode(http_mode);
        model.setHttpUrl(http_url);
        model.setHttpFields(new JSONDataObject(new JSONObject(arguments)));
        return model;

    }

    public static WebPostModel POST_CONVERSATION_COMMENT(Context context,ApiRequestNgPaths.REFERER referer,UserProfileModelV10.NumberGuruUserId ngUserId, String ngToken, String conversationId, COMMENT_SPAMMER comment_spam, COMMENT_CONTACT comment_contact,String commenter_name,String user_comment) throws UnsupportedEncodingException {
        String http_url = ApiRequestNgPaths.PATH_ROOT() + V1_0 + "convo/"+ conversationId + "/comment";
        AppHttpRequest.MODE http_mode = AppHttpRequest.MODE.post;
        //Arguments Hash
        HashMap<String,Object> arguments = AndroidDeviceInfo.getInstance(context).getNumberGuruV1_0(referer.toString());
        arguments.put(FIELD_USER_NG_ID,ngUserId.toString());
        arguments.put(FIELD_USER_NG_TOKEN, ngToken);
        // A null spam or contact choice is stored as a null value, not the string "null", so both
        // keys are always in the argument map.
        arguments.put("contact_type", ObjectUtils.toString(comment_contact, null));
        arguments.put("spammer", ObjectUtils.toString(comment_spam, null));
        arguments.put("commenter_name",commenter_name);
        arguments.put("description", user_comment);
        WebPostModel model = new WebPostModel();
        model.setAuthCredentials(new WebPostModelAuthCredentials(ApiRequestNgPaths.BASIC_AUTH(referer)));
        model.setHttpMode(http_mode);
        model.setHttpUrl(http_url);
        model.setHttpFields(new JSONDataObject(new JSONObject(arguments)));
        return model;
    }

    public static WebPostModel POST_PHONE_INFO_COMMENT(Context context, ApiRequestNgPaths.REFERER referer, PhoneNumber phone_number, COMMENT_SPAMMER comment_spam, COMMENT_CONTACT comment_contact, String commenter_name, String user_comment) throws UnsupportedEncodingException {
        String http_url = ApiRequestNgPaths.PATH_ROOT() + V1_0_JSON_COMMENT + phone_number;
        AppHttpRequest.MODE http_mode = AppHttpRequest.MODE.post;
        //Arguments Hash
        HashMap<String,Object> arguments = arguments(context,referer);
        arguments.put("contact_type", ObjectUtils.toString(comment_contact, null));
        arguments.put("spammer", ObjectUtils.toString(comment_spam, null));
        arguments.put("commenter_name",commenter_name);
        // Phone comments send the text under comment, whereas POST_CONVERSATION_COMMENT uses
        // description.
        arguments.put("comment", user_comment);
        WebPostModel model = new WebPostModel();
        model.setAuthCredentials(new WebPostModelAuthCredentials(ApiRequestNgPaths.BASIC_AUTH(referer)));
        model.setHttpMode(http_mode);
        model.setHttpUrl(http_url);
        model.setHttpFields(new JSONDataObject(new JSONObject(arguments)));
        model.setAttemptsLimit(-1);
        return model;
    }
    /**
     * Builds and executes the edit request itself and returns nothing, so failures reach the
     * caller only as exceptions.
     */
    static void POST_USER_PROFILE_UPDATE(Context context, ApiRequestNgPaths.REFERER referer, UserProfileModelV10.NumberGuruUserId ngUserId, String password, HashMap<String,String> fields) throws Exception{
        String http_url = ApiRequestNgPaths.PATH_ROOT() + V1_0 + "user/" + ngUserId.toString() + "/edit";
        AppHttpRequest.MODE http_mode = AppHttpRequest.MODE.post;
        //Arguments Hash
        HashMap<String,Object> arguments = AndroidDeviceInfo.getInstance(context).getNumberGuruV1_0(referer.toString());
        arguments.put(FIELD_USER_NG_TOKEN,password);
        arguments.put(FIELD_USER_NG_ID,ngUserId.toString());
        // Caller fields are added last, so a field named ngid or ngpw replaces the values set
        // above.
        arguments.putAll(fields);
        try {
            new AppHttpRequest(context, http_mode, http_url, arguments, ApiRequestNgPaths.BASIC_AUTH(referer)).executeHttpRequestHtml();
        } catch (AppHttpRequest.HttpException e){
            // An HTTP 409 conflict is swallowed and treated as success. Any other HTTP error, and
            // every other exception, propagates unchanged.
            if(e.http_code != HttpURLConnection.HTTP_CONFLICT) throw e;
        }catch(Exception e){
            throw e;
        }
    }
}
