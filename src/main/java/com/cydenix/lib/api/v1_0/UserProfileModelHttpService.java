/*
 * Logs a user in against the server and keeps the local profile row in step. loginWithFacebook
 * creates the server account from a Facebook cookie, saves the returned id and token, optionally
 * posts the device phone number, and then fetches the full profile. refreshLogin fetches the
 * profile synchronously and falls back to loginWithFacebook on a client error. requestLoginRefresh
 * queues the same fetch through WebPostModelHttpService with this service as the notify target.
 * onHandleIntent then receives the result, and either parses it or retries the login or clears the
 * saved user id in app settings. Every success path ends in onParseRefreshProfileResponse, which
 * writes the server's fields into the profile and caches the photo.
 */
package com.cydenix.lib.api.v1_0;

import android.app.IntentServiceExt;
import android.content.Context;
import android.content.Intent;
import android.json.JSONDataBitmap;
import android.json.JSONDataObject;
import android.logging.Factory;
import android.telephony.PhoneNumberUtilsExt;
import android.utils.AndroidDeviceInfo;

import com.elmetia.exceptions.ElmeTiaNetworkException;
import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.http_request.AppHttpRequest;
import com.cydenix.lib.api.web.WebPostModel;
import com.cydenix.lib.api.web.WebPostModelHttpService;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.StringUtils;

public final class UserProfileModelHttpService extends IntentServiceExt {
    public static UserProfileModelV10 loginWithFacebook(final Context context, final String facebook_user_cookie, final ApiRequestNgPaths.REFERER referer) throws Exception {
        // Create User.
        final AppHttpRequest http_request = AbstractRequestPathsV10.GET_USER_PROFILE_CREATE_WITH_FACEBOOK(context, referer, facebook_user_cookie);
        final JSONDataObject json = http_request.executeHttpRequest();
        // The response's "ngid" and "ngpw" fields are the new user's id and token.
        final UserProfileModelV10.NumberGuruUserId ng_user_id = new UserProfileModelV10.NumberGuruUserId(json.getJSONString("ngid"));
        final String ng_user_token = json.getJSONString("ngpw");
        // Save User Details.
        UserProfileModelV10 user_profile = UserProfileModelV10.findOrCreate(context, ng_user_id);
        user_profile.setNumberGuruUserToken(ng_user_token);
        user_profile.setFacebookUserToken(facebook_user_cookie);
        // The credentials are saved before the later network steps, so they persist even if the
        // phone update or the profile fetch fails.
        user_profile.save(context);
        // Send the device phone number to the server, if known.
        final String phone_number = PhoneNumberUtilsExt.validate_phone_number(AndroidDeviceInfo.getInstance(context).getDevicePhoneNumber());
        // A null result from the phone number validation skips the update call entirely.
        if (phone_number != null) {
            final HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("phone_number", phone_number);
            try {
                AbstractRequestPathsV10.POST_USER_PROFILE_UPDATE(context, referer, ng_user_id, ng_user_token, parms);
            } catch (final Exception e) {
                // Failure here does not stop the login.
                Factory.iLogExceptionsSynchronously(context).iLogException(e);
            }
        }
        // Refresh the profile from the server.
        final WebPostModel http_request2 = AbstractRequestPathsV10.GET_USER_PROFILE(context, referer, ng_user_id, ng_user_token);
        final JSONDataObject json2 = http_request2.executeRequestInline(context);
        // Returns the profile row as rewritten from the fetched data, not the instance saved
        // above.
        user_profile = onParseRefreshProfileResponse(context, ng_user_id, json2);
        return user_profile;
    }

    private static UserProfileModelV10 onParseRefreshProfileResponse(final Context context, final UserProfileModelV10.NumberGuruUserId ng_user_id, final JSONDataObject result) {
        final UserProfileModelV10 user_profile = UserProfileModelV10.findOrCreate(context, ng_user_id);
        user_profile.setName(result.getJSONString("name"));
        // A non-blank caller_id_alias replaces the name set on the line before; a blank or missing
        // alias keeps that name.
        if (StringUtils.trimToNull(result.getJSONString("caller_id_alias")) != null) {
            user_profile.setName(StringUtils.trimToNull(result.getJSONString("caller_id_alias")));
        }
        user_profile.setPhotoUrl(result.getJSONString("photo"));
        user_profile.setStatus(result.getJSONString("status"));
        user_profile.setLocation(result.getJSONString("location"));
        user_profile.setEmployer(result.getJSONString("employer"));
        user_profile.setCounterLookups(result.getJSONLong("searches_count"));
        user_profile.setCounterComments(result.getJSONLong("comments_count"));
        user_profile.setCounterConversations(result.getJSONLong("convos_count"));
        user_profile.setCounterSpamReports(result.getJSONLong("spam_reports"));
        // The profile is saved before the photo download, so a failed download leaves the text
        // fields stored.
        user_profile.save(context);
        if (user_profile.getPhotoUrl() != null) {
            try {
                // Cache the user photo.
                JSONDataBitmap.saveWebToCache(context, user_profile.getPhotoUrl());
            } catch (final Exception e) {
                Factory.iLogExceptionsSynchronously(context).iLogException(e);
            }
        }
        return user_profile;
    }

    public static UserProfileModelV10 refreshLogin(final Context context, final UserProfileModelV10.NumberGuruUserId ng_user_id, final String ng_user_token, final ApiRequestNgPaths.REFERER referer) throws ElmeTiaNetworkException, UnsupportedEncodingException, Exception {
        UserProfileModelV10 user_profile;
        final WebPostModel http_request = AbstractRequestPathsV10.GET_USER_PROFILE(context, referer, ng_user_id, ng_user_token);
        http_request.setNotifyIntent(new Intent(context, UserProfileModelHttpService.class));
        // The user id string is the notify key that onHandleIntent reads back to find which
        // profile a result belongs to.
        http_request.setNotifyKey(ng_user_id.toString());
        try {
            final JSONDataObject json = http_request.executeRequestInline(context);
            user_profile = onParseRefreshProfileResponse(context, ng_user_id, json);
        } catch (final AppHttpRequest.HttpException e) {
            // Refresh Failed, so login required.
            if (e.http_code < 500) {
                user_profile = UserProfileModelV10.findOrCreate(context, ng_user_id);
                final String facebook_user_token = user_profile.getFacebookUserToken();
                if (facebook_user_token == null) {
                    throw new NullArgumentException("Login failed. No Facebook Credentials saved for: " + ng_user_id);
                } else {
                    user_profile = loginWithFacebook(context, facebook_user_token, referer);
                }
            } else {
                // Server error.
                throw e;
            }
        }
        return user_profile;
    }

    /**
     * @param context       application context.
     * @param ng_user_id    NumberGuru User ID.
     * @param ng_user_token NumberGuru User Token.
     * @param referer       request referer.
     */
    public static void requestLoginRefresh(final Context context, final UserProfileModelV10.NumberGuruUserId ng_user_id, final String ng_user_token, final ApiRequestNgPaths.REFERER referer) {
        final WebPostModel http_request = AbstractRequestPathsV10.GET_USER_PROFILE(context, referer, ng_user_id, ng_user_token);
        http_request.setNotifyIntent(new Intent(context, UserProfileModelHttpService.class));
        http_request.setNotifyKey(ng_user_id.toString());
        // The request runs in WebPostModelHttpService, and its outcome comes back to
        // onHandleIntent through the notify intent set above.
        http_request.setIgnoreHttp400Errors(true);
        WebPostModelHttpService.startService(context, http_request);
    }

    public UserProfileModelHttpService() {
        super(UserProfileModelHttpService.class.getSimpleName());
    }

    @Override
    protected final void onHandleIntent(final Intent intent) {
        final Context context = getApplicationContext();
        getILogLocal("onHandleIntent").iLogLocalIntent(intent);
        try {
            // Get NumberGuru User ID.
            if (WebPostModel.getNotifyKey(intent) == null) {
                // A missing notify key leaves no user to update, so handling stops at the catch
                // below.
                throw new NullArgumentException("Null NumberGuruUserID passed in from intent: " + intent.toUri(0));
            }
            final UserProfileModelV10.NumberGuruUserId ng_user_id = new UserProfileModelV10.NumberGuruUserId(WebPostModel.getNotifyKey(intent));
            // Get HTTP Request.
            final WebPostModel http_request = WebPostModel.getNotifyRequest(intent);
            if (http_request == null) {
                throw new NullArgumentException("Null json passed in from intent: " + intent.toUri(0));
            }
            // Run Response.
            final JSONDataObject json = WebPostModel.getNotifyResult(intent);
            // A null result is the failure signal, which selects the recovery branch below.
            if (json != null) {
                // HTTP request successful.
                onParseRefreshProfileResponse(context, ng_user_id, json);
            } else {
                // HTTP request unsuccessful.
                UserProfileModelV10 user_profile = UserProfileModelV10.findOrCreate(context, ng_user_id);
                final String facebook_user_token = user_profile.getFacebookUserToken();
                // Without a saved Facebook token no re-login is possible, so the saved user id is
                // cleared, which requires a fresh login.
                if (facebook_user_token == null) {
                    final AppSettingsModelV10 settings = AppSettingsModelV10.findOrCreate(context);
                    settings.setNumberGuruUserId(null);
                    settings.save(context);
                } else {
                    try {
                        final String ng_user_token = user_profile.getNumberGuruUserToken();
                        // Uses the token stored in the profile; refreshLogin can return a profile
                        // for a new id after re-login, which is why the settings take that id.
                        user_profile = refreshLogin(context, ng_user_id, ng_user_token, ApiRequestNgPaths.REFERER.ng_facebook);
                        final AppSettingsModelV10 settings = AppSettingsModelV10.findOrCreate(context);
                        settings.setNumberGuruUserId(user_profile.getNumberGuruUserId());
                        settings.save(context);
                    } catch (final ElmeTiaNetworkException e) {
                        // Network failure: keep the saved user unchanged.
                    } catch (final Exception e) {
                        // Clear the saved user so a new login is required.
                        final AppSettingsModelV10 settings = AppSettingsModelV10.findOrCreate(context);
                        settings.setNumberGuruUserId(null);
                        settings.save(context);
                        // Any failure other than a network error clears the user id first and then
                        // logs, so settings are reset even if logging fails.
                        iLogException(e);
                    }
                }
            }
        } catch (final Exception e) {
            // All failures end here and are logged; nothing is rethrown from the service.
            iLogException(e);
        }
    }
}
