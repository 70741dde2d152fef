/*
 * Robolectric tests of signing in, signing out and the profile tab, run against the test server
 * that Host starts once for the class. signIn sets the telephony number, opens Home, picks the
 * login menu item and waits for the sign-up screen to finish. Each test then reads the stored
 * settings and profile through findOrCreate to check what the screens saved. The refused sign-in
 * test points the server property at a closed port and restores it in finally.
 */
package com.cydenix.android;

import static com.cydenix.android.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydenix.lib.api.v1_0.AppSettingsModelV10;
import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.UserProfileModelV10;
import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.http_cookies.HttpCookieStore;

import android.telephony.PhoneNumber;
import android.utils.AndroidDeviceInfo;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Sign-in, sign-out and the Caller ID tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The tab shows this number as 617-555-0123.
     */
    private static final String PHONE = "6175550123";

    @BeforeClass
    public static void server() {
        // Its url is also used to put the server property back after the refused sign-in test.
        Host.server();
    }

    private static AppSettingsModelV10 settings() {
        // Read anew on each call, so assertions see what the screens last stored rather than an
        // old copy.
        return AppSettingsModelV10.findOrCreate(app());
    }

    /** Signs in from Home's menu, as a user would, and returns Home. */
    private static UiActivityHome signIn() throws Exception {
        // Set before Home is launched, so sign-up can read the phone number through
        // TelephonyManager.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        UiActivityHome home = (UiActivityHome) Host.launch(UiActivityHome.toIntent(app()));
        // A visible Login item shows that no user is signed in at the start.
        assertTrue(Host.menu(home).findItem(R.id.Menu_Login).isVisible());
        shadowOf(home).clickMenuItem(R.id.Menu_Login);
        // The activity that the menu item started is the sign-up screen, which is launched here to
        // run.
        Activity signup = Host.launch(shadowOf(home).getNextStartedActivity());
        // Sign-up finishes on its own once the server has answered; the test waits for that.
        Host.await(signup::isFinishing);
        assertTrue(signup.isFinishing());
        return home;
    }

    @Test
    public void signInCreatesTheUserPostsThePhoneAndShowsLogout() throws Exception {
        UiActivityHome home = signIn();
        AppSettingsModelV10 settings = settings();
        assertNotNull(settings.getNumberGuruUserId());
        assertTrue(settings.isEnableInCallUi());
        assertTrue(settings.isEnableAfterCallUi());
        UserProfileModelV10 user = UserProfileModelV10.findOrCreate(app(), settings.getNumberGuruUserId());
        // The user's name comes from the server and starts with "User ".
        assertTrue(user.getName().startsWith("User "));
        assertNotNull(user.getNumberGuruUserToken());
        // The server now gives this phone's callers the user's name.
        assertEquals(user.getName(), CallerIdModelHttpService.fetchCallerId(app(), new PhoneNumber(PHONE),
                ApiRequestNgPaths.REFERER.ng_search, 15).getUserName());
        // Home is resumed so its menu reflects the new signed-in state.
        Host.resume(home);
        assertTrue(Host.menu(home).findItem(R.id.Menu_Logout).isVisible());
        assertFalse(Host.menu(home).findItem(R.id.Menu_Login).isVisible());

        // A session cookie saved in one run is sent again in the next.
        HttpCookieStore store = new HttpCookieStore(app());
        // The store saves cookies as JSON in the "cookies" preferences under the key "cookies";
        // the JSON is copied out here.
        store.addCookie(new BasicClientCookie("session", "s1"));
        SharedPreferences saved = app().getSharedPreferences("cookies", Context.MODE_PRIVATE);
        String json = saved.getString("cookies", null);
        // Clearing also empties the saved JSON, so restoring the copy and reading it with a new
        // store shows the cookie comes back from preferences alone.
        store.clear();
        saved.edit().putString("cookies", json).commit();
        assertEquals("s1", new HttpCookieStore(app()).getCookies().get(0).getValue());
    }

    @Test
    public void aRefusedSignInShowsTheErrorAndStaysSignedOut() throws Exception {
        System.setProperty(ApiRequestNgPaths.SERVER_PROPERTY, "http://127.0.0.1:1");
        ApiRequestNgPaths.setEnv(AndroidDeviceInfo.getInstance(app()).getEnv());
        try {
            Activity signup = Host.launch(UiActivityFacebookSignup.toIntent(app(), false));
            Host.await(signup::isFinishing);
            assertTrue(signup.isFinishing());
            // The toast text is checked exactly, including the two spaces.
            assertEquals("Error connecting to Facebook!  Please try again later", ShadowToast.getTextOfLatestToast());
            assertNull(settings().getNumberGuruUserId());
        } finally {
            // Restored even when an assertion fails, so later tests still reach the test server.
            System.setProperty(ApiRequestNgPaths.SERVER_PROPERTY, Host.server().url());
        }
    }

    @Test
    public void signOutFromTheMenuAsksAndClearsTheUser() throws Exception {
        UiActivityHome home = signIn();
        UserProfileModelV10.NumberGuruUserId id = settings().getNumberGuruUserId();
        shadowOf(home).clickMenuItem(R.id.Menu_Logout);
        Activity signout = Host.launch(shadowOf(home).getNextStartedActivity());
        // Answering No finishes the screen and keeps the user signed in.
        signout.findViewById(R.id.FacebookScreenSignout_Form_No).performClick();
        assertTrue(signout.isFinishing());
        assertNotNull(settings().getNumberGuruUserId());

        // The sign-out screen is opened directly this time, not through the menu.
        signout = Host.launch(UiActivityFacebookSignout.toIntent(app(), false));
        signout.findViewById(R.id.FacebookScreenSignout_Form_Yes).performClick();
        Host.await(signout::isFinishing);
        assertTrue(signout.isFinishing());
        assertNull(settings().getNumberGuruUserId());
        // After sign-out, a profile looked up by the old id has no token left.
        assertNull(UserProfileModelV10.findOrCreate(app(), id).getNumberGuruUserToken());
        Host.resume(home);
        assertTrue(Host.menu(home).findItem(R.id.Menu_Login).isVisible());
    }

    @Test
    public void callerIdTabOffersSignUpWhenSignedOutAndEditsTheSettingsWhenSignedIn() throws Exception {
        Activity tab = Host.launch(new Intent(app(), UiActivityTabMyProfile.class));
        // With no user signed in, the tab shows the sign-up offer.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.SignupDisclamer_FacebookSignup).getVisibility());
        tab.findViewById(R.id.Facebook_Button_Signup).performClick();
        assertEquals(UiActivityFacebookSignup.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        signIn();
        tab = Host.launch(new Intent(app(), UiActivityTabMyProfile.class));
        UserProfileModelV10 user = UserProfileModelV10.findOrCreate(app(), settings().getNumberGuruUserId());
        // Compared in lower case, since the tab may show the name in a different case.
        assertEquals(user.getName().toLowerCase(), ((TextView) tab.findViewById(R.id.SettingsForm_IsUser_Condensed_Name)).getText().toString().toLowerCase());
        assertEquals(user.getStatus(), ((TextView) tab.findViewById(R.id.SettingsForm_IsUser_Condensed_Status)).getText().toString());
        assertEquals("617-555-0123", ((TextView) tab.findViewById(R.id.SettingsForm_IsUser_Condensed_PhoneNumber)).getText().toString());
        assertNotNull(((ImageView) tab.findViewById(R.id.com_cydenix_lib_ui_CallerIdPhoto)).getDrawable());

        // Each click flips a setting that sign-in turned on, so the stored value should become
        // false.
        View inCall = tab.findViewById(R.id.SettingsForm_IsUser_Condensed_InCall_Enable);
        ((CheckBox) inCall.findViewById(R.id.SettingsForm_IsUser_Condensed_Row_CheckBox)).performClick();
        View afterCall = tab.findViewById(R.id.SettingsForm_IsUser_Condensed_AfterCall_Enable);
        ((CheckBox) afterCall.findViewById(R.id.SettingsForm_IsUser_Condensed_Row_CheckBox)).performClick();
        // The same click on the two rows for publishing calls.
        for (int row : new int[] { R.id.SettingsForm_IsUser_Condensed_Facebook_Enable, R.id.SettingsForm_IsUser_Condensed_NumberGuru_Enable }) {
            ((CheckBox) tab.findViewById(row).findViewById(R.id.SettingsForm_IsUser_Condensed_Row_CheckBox)).performClick();
        }
        tab.findViewById(R.id.SettingsForm_IsUser_Condensed_InCall_Position).findViewById(R.id.SettingsForm_IsUser_Condensed_Row_ListButton).performClick();
        // The third item in the position list is expected to store Gravity.BOTTOM.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Runs main-looper tasks due within 200 ms, so the tab's saves finish before settings are
        // read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        AppSettingsModelV10 settings = settings();
        assertFalse(settings.isEnableInCallUi());
        assertFalse(settings.isEnableAfterCallUi());
        assertEquals(Gravity.BOTTOM, settings.getEnableInCallPosition());
        assertFalse(settings.isEnablePublishCallsToFacebook());
        assertFalse(settings.isEnablePublishCallsToNG());

        // The sign-out button on the tab opens the sign-out screen.
        tab.findViewById(R.id.SettingsForm_IsUser_Condensed_FacebookSignout).performClick();
        assertEquals(UiActivityFacebookSignout.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }
}
