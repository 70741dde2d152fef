/*
 * Keeps one process-wide Facebook session wrapper. findOrCreate builds it lazily under a lock and
 * restores any stored session at creation. Callers then go through it to authorize, forward
 * activity results, read the token, and save, clear or destroy the session through SessionStore.
 * Most instance methods are synchronized on the model.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.json.JSONDataObject;
import android.logging.Factory;

import com.cydenix.android.R;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.mutable.MutableObject;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookModel {

    /*------------ Begin Static Implementation --------------*/
    public static final class FacebookUserId {

        /**
         * Never null: the constructor throws when given null.
         */
        private final String _id;

        /**
         * The value is assigned before the check, but the exception stops construction, so no
         * instance holds a null id.
         */
        public FacebookUserId(String _id) throws NullArgumentException {
            this._id = _id;
            if (this._id == null) {
                throw new NullArgumentException("Null Facebook ID passed into FacebookUserId constructor");
            }
        }

        @Override
        public String toString() {
            return _id;
        }
    }
    /**
     * Serves both as the lock and as the slot for the single model. It stays empty until the first
     * findOrCreate call.
     */
    private static final MutableObject INSTANCE = new MutableObject();

    /**
     * Only the first caller's context is used to build the model; later contexts are ignored, and
     * each caller gets that same instance.
     */
    public static FacebookModel findOrCreate(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.getValue() == null) {
                INSTANCE.setValue(new FacebookModel(context));
            }
            return (FacebookModel) INSTANCE.getValue();
        }
    }
    /*------------ Begin Member Implementation --------------*/
    private final Facebook facebook_api;
    private final String app_id;
    private final String[] permissions;

    /**
     * Reads the app id and permission list from resources, then restores any saved session so the
     * model starts with its last stored token.
     */
    private FacebookModel(Context context) {
        this.app_id = context.getString(R.string.facebook_app_id);
        this.permissions = context.getResources().getStringArray(R.array.facebook_permissions);
        this.facebook_api = new Facebook(this.app_id);
        refreshModel(context);
    }

    /**
     * Clears the stored session, then resets the in-memory token and expiry. Afterwards, session
     * checks see no token.
     */
    public synchronized void clearModel(Context context) {
        SessionStore.clear(context);
        this.facebook_api.setAccessToken(null);
        this.facebook_api.setAccessExpires(0L);
    }

    @Deprecated
    public synchronized FacebookUserId getFacebookId() throws MalformedURLException, JSONException, IOException {
        return new FacebookUserId(
                new JSONDataObject(new JSONObject(
                this.facebook_api.request("me"))).getJSONString("id"));
    }

    public synchronized String getFacebookToken() {
        return this.facebook_api.getAccessToken();
    }

    public boolean isSessionValid() {
        return this.facebook_api.isSessionValid();
    }

    /**
     * The permissions read at construction are requested. The outcome arrives later through the
     * dialog listener and onAuthorizeCallback.
     */
    public synchronized void onAuthorize(Activity activity, FacebookHttpService.FacebookLoginDialogListener callback) {
        this.facebook_api.authorize(activity, this.permissions, callback);
    }

    public void onAuthorizeCallback(int requestCode, int resultCode, Intent data) {
        this.facebook_api.authorizeCallback(requestCode, resultCode, data);
    }

    /**
     * Any exception from destroying the API object is logged and not thrown, so activity teardown
     * continues.
     */
    public synchronized void onDestroy(Context context) {
        try {
            this.facebook_api.destroy();
        }  catch (Exception e) {
            Factory.iLogExceptionsSynchronously(context).iLogException(e);
        }
    }

    public synchronized void refreshModel(Context context) {
        SessionStore.restore(this.facebook_api, context);
    }

    public synchronized void saveModel(Context context) {
        SessionStore.save(this.facebook_api, context);
    }
}
