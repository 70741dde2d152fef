/*
 * Simulates incoming calls and checks the caller-ID toast. phoneState sets the shadow
 * TelephonyManager's call state and sends the PHONE_STATE broadcast, and ring does this for
 * RINGING and then records which toast panel is visible as the queued services run. The tests
 * assert on that sequence of panels and on text inside the last one. Each test ends a call by
 * broadcasting IDLE before ringing again; AfterCallTest reuses ring and phoneState, so both are
 * package-visible statics.
 */
package com.cydenix.android;

import static com.cydenix.android.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumber;
import android.telephony.PhoneNumberWithDirection;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.api.v1_0.PhoneContactModelHttpService;
import com.cydenix.lib.ui.TelephonyCallerIdToastService;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Caller ID while the phone rings. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    /**
     * panel() returns the first visible entry, so if two panels were visible at once the earlier
     * one in this array wins.
     */
    private static final int[] PANELS = { R.id.TelephonyCallerId_Toast_Loading, R.id.TelephonyCallerId_Toast_WillLoadAfterCall,
            R.id.TelephonyCallerId_Toast_PhoneNumberIsUnavailable, R.id.TelephonyCallerId_Toast_IsUser, R.id.TelephonyCallerId_Toast_IsContact,
            R.id.TelephonyCallerId_Toast_NonUser };

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** What the phone does: its call state, then the PHONE_STATE broadcast. */
    static void phoneState(int callState, String extraState, String number) {
        // The state is set before the broadcast, so a receiver that asks TelephonyManager sees the
        // new state.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState, number);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extraState)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** Rings, and returns the toast panels shown one after the other until the look-up settles. */
    static List<Integer> ring(String number) throws Exception {
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
        List<Integer> shown = new ArrayList<>();
        // At most 400 rounds and at least 80; after round 80 the loop continues only while nothing
        // has shown or the last panel is still Loading. Each round sleeps 25 ms, so this is
        // roughly 2 to 10 seconds of real time plus work.
        for (int i = 0; i < 400 && (i < 80 || shown.isEmpty() || shown.get(shown.size() - 1) == R.id.TelephonyCallerId_Toast_Loading); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The panel is sampled after every service step, and repeats are dropped, so Loading,
            // Loading, NonUser is recorded as [Loading, NonUser].
            while (Host.runNextService()) {
                int panel = panel();
                if (panel != 0 && (shown.isEmpty() || shown.get(shown.size() - 1) != panel)) {
                    shown.add(panel);
                }
            }
            // A real sleep gives other threads time to make progress, which idling the looper
            // alone does not.
            Thread.sleep(25);
        }
        return shown;
    }

    private static View toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null until any toast has been shown.
        return toast == null ? null : toast.getView();
    }

    private static int panel() {
        View toast = toast();
        for (int id : PANELS) {
            // Assumes each PANELS id exists in the toast's layout; a missing one would make
            // findViewById return null and throw here.
            if (toast != null && toast.findViewById(id).getVisibility() == View.VISIBLE) {
                return id;
            }
        }
        return 0;
    }

    private static String text(int panel, int id) {
        // Lowercased, so callers compare against lowercase text.
        return ((TextView) toast().findViewById(panel).findViewById(id)).getText().toString().toLowerCase();
    }

    @Test
    public void aRingingSeededNumberShowsLoadingThenTheCallerCountsDownOnceAnsweredAndGoesAtHangUp() throws Exception {
        Host.signIn("token-ring");
        List<Integer> shown = ring("2125550100");
        assertEquals(R.id.TelephonyCallerId_Toast_Loading, (int) shown.get(0));
        assertEquals(R.id.TelephonyCallerId_Toast_NonUser, (int) shown.get(shown.size() - 1));
        assertEquals("acme plumbing", text(R.id.TelephonyCallerId_Toast_NonUser, R.id.TelephonyCallerId_Results_Name));
        assertEquals("new york ny", text(R.id.TelephonyCallerId_Toast_NonUser, R.id.TelephonyCallerId_Results_Location));
        assertTrue(text(R.id.TelephonyCallerId_Toast_NonUser, R.id.TelephonyCallerId_Results_SpamScore).length() > 0);

        // Answer the call: the toast stays and starts a countdown.
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "2125550100");
        Host.idle();
        Host.runServices();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        TextView timer = (TextView) toast().findViewById(R.id.TelephonyCallerId_Alert_Timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // After 1 second of looper time it reads "4 seconds", so the countdown starts at 5.
        assertEquals("4 seconds", timer.getText().toString());

        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "2125550100");
        Host.idle();
        Host.runServices();
        // Resetting first means any toast counted after the 10-second idle was shown after the
        // hang-up, and none may be.
        ShadowToast.reset();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(null, Host.service(TelephonyCallerIdToastService.class));

        // A call's number and direction come back whole from an Intent.
        PhoneNumberWithDirection call = new PhoneNumberWithDirection(CallLog.Calls.OUTGOING_TYPE, "2125550100");
        // Writing to an Intent and reading back must give an equal object: same number and same
        // direction.
        assertEquals(call, new PhoneNumberWithDirection(call.toIntent(new Intent())));
    }

    @Test
    public void theToastTellsUsersContactsPrivateNumbersAndOfflineCallsApart() throws Exception {
        // A user who claimed his phone on sign-in.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("6175550177");
        // Signing in after the line number is set lets the account claim that number, so ringing
        // from it shows the user panel.
        Host.signIn("token-claims");
        List<Integer> shown = ring("6175550177");
        assertEquals(R.id.TelephonyCallerId_Toast_IsUser, (int) shown.get(shown.size() - 1));
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "6175550177");
        Host.idle();
        Host.runServices();

        // A phone contact the server does not know.
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "(303) 555-0166");
        phone.put(ContactsContract.Contacts.LOOKUP_KEY, "lookup-mom");
        app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.LOOKUP_KEY, "lookup-mom");
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Mom");
        contact.put(ContactsContract.Contacts.PHOTO_ID, (Long) null);
        app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        // The contacts cache is rebuilt before ringing, so the ring can match the number to the
        // contact.
        app().startService(new Intent(app(), PhoneContactModelHttpService.class));
        Host.runServices();
        shown = ring("3035550166");
        assertEquals(R.id.TelephonyCallerId_Toast_IsContact, (int) shown.get(shown.size() - 1));
        assertEquals("mom", text(R.id.TelephonyCallerId_Toast_IsContact, R.id.TelephonyCallerId_Results_Name));
        // The stored caller ID takes the contact's display name as its preferred name.
        assertEquals("Mom", CallerIdModelV10.findOrCreate(app(), new PhoneNumber("3035550166")).getPreferedName());
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "3035550166");
        Host.idle();
        Host.runServices();

        // A null number stands for a call whose number is withheld, which must end on the
        // unavailable panel.
        shown = ring(null);
        assertEquals(R.id.TelephonyCallerId_Toast_PhoneNumberIsUnavailable, (int) shown.get(shown.size() - 1));
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        Host.idle();
        Host.runServices();

        // With the network off the look-up cannot complete, so the toast must end on the
        // will-load-after-call panel and never show a caller.
        Host.online(false);
        shown = ring("8005550111");
        assertEquals(R.id.TelephonyCallerId_Toast_WillLoadAfterCall, (int) shown.get(shown.size() - 1));
        assertFalse(shown.contains(R.id.TelephonyCallerId_Toast_NonUser));
    }
}
