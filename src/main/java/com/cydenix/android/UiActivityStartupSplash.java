/*
 * Runs the startup screen. It decides whether to skip the signup form and picks the next screen
 * for each button. In the background it seeds demo call log entries, refreshes or drops the stored
 * login, and checks for app updates. The skip-form flag lives in private preferences that are
 * reset whenever the app version changes, and settings are loaded once and cached in a field.
 */
package com.cydenix.android;

import android.app.ApplicationExt;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtilsExt;
import android.utils.AndroidDeviceInfo;

import com.android.internal.telephony.PhoneExt;
import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.logging.FactoryAppUsage;
import com.elmetia.lib.ui.updates.UiUpdatedOptional;
import com.elmetia.lib.ui.updates.UiUpdatedRequired;
import com.cydenix.lib.api.AppUpdatesRequest;
import com.cydenix.lib.api.v1_0.AppSettingsModelV10;
import com.cydenix.lib.api.v1_0.UserProfileModelHttpService;
import com.cydenix.lib.api.v1_0.UserProfileModelV10;
import com.cydenix.lib.ui.startup.StartupScreenActivity;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.math.RandomUtils;

public class UiActivityStartupSplash extends StartupScreenActivity {
    private final static String SETTINGS_SKIP_FORM_KEY = "skipSignupForm";
    private final static boolean SETTINGS_SKIP_FORM_DEFAULT = false;

    /**
     * Reads the skip-form flag, which is false unless set; the read goes through
     * SETTINGS_SKIP_FORM, so a version change resets the flag first.
     */
    public static boolean IS_SETTINGS_SKIP_FORM(final Context context) {
        return SETTINGS_SKIP_FORM(context).getBoolean(SETTINGS_SKIP_FORM_KEY, SETTINGS_SKIP_FORM_DEFAULT);
    }

    /**
     * Stores the flag with a synchronous commit.
     */
    public static void IS_SETTINGS_SKIP_FORM(final Context context, final boolean value) {
        SETTINGS_SKIP_FORM(context).edit().putBoolean(SETTINGS_SKIP_FORM_KEY, value).commit();
    }

    /**
     * Opens preferences named after this class's simple name. When the stored version is missing
     * or differs from the current one, ignoring case, every entry is cleared and the current
     * version and the default flag are written. For example, stored 1.2 with current 1.3 resets
     * the flag to false. A missing flag key is then written with its default.
     */
    private static SharedPreferences SETTINGS_SKIP_FORM(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(UiActivityStartupSplash.class.getSimpleName(), Context.MODE_PRIVATE);

        final String APP_VERSION_KEY = "appVersion";
        final String APP_VERSION = prefs.getString(APP_VERSION_KEY, null);
        final String APP_VERSION_CURRENT = AndroidDeviceInfo.getInstance(context).getAppVersion();

        if ((APP_VERSION == null || APP_VERSION.equalsIgnoreCase(APP_VERSION_CURRENT) == false)) {
            // Clear the preferences when the app version changed
            SharedPreferences.Editor edit = prefs.edit();
            edit.clear();
            edit.putString(APP_VERSION_KEY, APP_VERSION_CURRENT);
            edit.putBoolean(SETTINGS_SKIP_FORM_KEY, SETTINGS_SKIP_FORM_DEFAULT);
            edit.commit();
        }

        if (prefs.contains(SETTINGS_SKIP_FORM_KEY) == false) {
            prefs.edit().putBoolean(SETTINGS_SKIP_FORM_KEY, SETTINGS_SKIP_FORM_DEFAULT).commit();
        }

        return prefs;
    }

    private final Intent updateMarketIntent = null;
    /**
     * Loaded lazily by getSettings and reused afterwards.
     */
    private AppSettingsModelV10 settings = null;

    private void generateDummyCallLog(final Context context) throws Resources.NotFoundException {
        final Resources resources = getResources();
        final int dev_write_demo_call_log = resources.getInteger(R.integer.dev_write_demo_call_log);
        // Runs only when the configured count is above zero and the environment is not production.
        if (dev_write_demo_call_log > 0 && AndroidDeviceInfo.getInstance(context).getEnv() != AndroidDeviceInfo.ENV.production) {
            final ContentResolver resolver = getContentResolver();

            final ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NEW, 1);
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
            values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");

            // The same ContentValues is reused, and each pass overwrites the per-row fields. Types
            // cycle by i % 3, so a count of 4 gives outgoing, incoming, missed, outgoing. Even
            // indices get an empty cached name, while odd ones get "Random Name " plus five
            // digits.
            for (int i = 0; i < dev_write_demo_call_log; i++) {
                if (i % 3 == 0) {
                    values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
                } else if (i % 3 == 1) {
                    values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
                } else {
                    values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
                }

                values.put(CallLog.Calls.NUMBER, PhoneNumberUtilsExt.formatNumber(RandomStringUtils.randomNumeric(10))); // random valid looking PhoneNumber
                // The date is the current time minus a random int of milliseconds.
                values.put(CallLog.Calls.DATE, System.currentTimeMillis() - Math.abs(RandomUtils.nextInt())); // random time
                values.put(CallLog.Calls.DURATION, RandomUtils.nextLong());
                values.put(CallLog.Calls.CACHED_NAME, i % 2 == 0 ? "" : "Random Name " + RandomStringUtils.randomNumeric(5));

                resolver.insert(CallLog.Calls.CONTENT_URI, values);
            }
        }
    }

    private AppSettingsModelV10 getSettings() {
        if (settings == null) {
            settings = AppSettingsModelV10.findOrCreate(this);
        }

        return settings;
    }

    /**
     * Skips when a market intent is held or a user id is stored; otherwise the stored preference
     * decides.
     */
    @Override
    protected boolean isSkipSignupForm() {
        return updateMarketIntent != null || getSettings().getNumberGuruUserId() != null ? true : IS_SETTINGS_SKIP_FORM(this);
    }

    /**
     * Accepting records the click, clears the skip flag and returns the signup intent.
     */
    @Override
    protected Intent onClickFacebookSignup() {
        if (updateMarketIntent != null) {
            return updateMarketIntent;

        } else {
            FactoryAppUsage.log(this, "Button Click", "Signup with Facebook: Accept");
            IS_SETTINGS_SKIP_FORM(this, false);
            return UiActivityFacebookSignup.toIntent(this, true);
        }
    }

    /**
     * Declining records the click, sets the skip flag so later starts go past the form, and
     * returns the home intent.
     */
    @Override
    protected Intent onClickSkipFacebook() {
        if (updateMarketIntent != null) {
            return updateMarketIntent;

        } else {
            FactoryAppUsage.log(this, "Button Click", "Signup with Facebook: Decline");
            IS_SETTINGS_SKIP_FORM(this, true);
            return UiActivityHome.toIntent(this);
        }
    }

    @Override
    protected void onDestroyHandlers() {
        // Run the boot receiver with its services started
        new UiBootBroadcastReceiver().startServices(true).onReceive(UiActivityStartupSplash.this, null);
    }

    @Override
    protected Intent onRunNumberGuruApp() {
        if (updateMarketIntent != null) {
            return updateMarketIntent;

        } else {
            return UiActivityHome.toIntent(this);
        }
    }

    /**
     * Steps run in order: demo call log, then login refresh or cleanup, then the update check. A
     * required update wins over an optional one, and each needs a market URL. The returned intent
     * is the update screen, otherwise null. Any Throwable is logged and null is returned.
     */
    @Override
    protected Intent onRunStartupTasksInBackground() {
        final Context context = getApplicationContext();

        try {
            // Generate a dummy call log outside production when configured
            generateDummyCallLog(context);

            final UserProfileModelV10.NumberGuruUserId numberGuruUserId = getSettings().getNumberGuruUserId();
            if (numberGuruUserId != null) {
                final UserProfileModelV10 userProfileModel = UserProfileModelV10.findOrCreate(context, numberGuruUserId);
                final String token = userProfileModel.getNumberGuruUserToken();

                // Request a login refresh
                if (token != null) {
                    UserProfileModelHttpService.requestLoginRefresh(context, numberGuruUserId, token, ApiRequestNgPaths.REFERER.ng_startup);
                }

                // No token stored: drop the user id
                else {
                    // Without a token the user id is cleared and saved and the skip flag is reset,
                    // so the next start shows the signup form.
                    getSettings().setNumberGuruUserId(null);
                    getSettings().save(context);
                    IS_SETTINGS_SKIP_FORM(getContext(), false);
                }
            }

            // Check to see if we need to upgrade
            final PhoneExt phone = new PhoneExt((ApplicationExt) getApplication());
            // The update check only runs when the phone reports being online.
            if (phone.isOnline()) {
                AppUpdatesRequest appUpdates = new AppUpdatesRequest();
                appUpdates.requestExec(this);

                final String marketName = getString(R.string.app_name);
                final String marketUrl = appUpdates.getMarketUrl();

                // Check to see if updated is required
                if (appUpdates.getUpdateRequired() && marketUrl != null) {
                    return UiUpdatedRequired.getIntent(this, marketName, marketUrl);

                }

                // Check to see if updated is available ONLY if required was not set
                else if (appUpdates.getUpdateOptional() && marketUrl != null) {
                    // The optional-update screen is also given the home intent.
                    return UiUpdatedOptional.getIntent(this, marketName, marketUrl, UiActivityHome.toIntent(this));
                }
            }
        }

        catch (Throwable e) {
            iLogException(e);
        }

        return null;
    }
}
