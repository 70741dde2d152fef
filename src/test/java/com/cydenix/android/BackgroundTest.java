/*
 * Checks the app's background work: alarms armed at boot and the services they start; analytics
 * and exception logs queued in content providers and then sent; requests made offline queued and
 * replayed once the phone reports service; and the contacts number cache rebuilt from the phone's
 * contacts. Queue sizes are read by querying the providers' URIs through count(), and work that
 * may finish on another thread is polled with await().
 */
package com.cydenix.android;

import static com.cydenix.android.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.logging.Factory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumber;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.cydenix.lib.api.all_versions.AbstractRequestPaths;
import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.api.v1_0.CommentModelPostService;
import com.cydenix.lib.api.v1_0.PhoneContactModel;
import com.cydenix.lib.api.v1_0.PhoneContactModelHttpService;
import com.elmetia.lib.ApiRequestNgPaths;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Background upkeep. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Content URIs of the app's queues; the tests only count or read their rows, never parse them.
     */
    private static final Uri ANALYTICS = Uri.parse("content://com.cydenix.android.LogAnalyticsContentProvider/analytics");
    private static final Uri EXCEPTIONS = Uri.parse("content://com.cydenix.android.LogAnalyticsContentProvider/exceptions");
    private static final Uri REQUESTS = Uri.parse("content://com.cydenix.android.WebPostModelContentProvider");

    @BeforeClass
    public static void server() {
        Host.server();
    }

    private static int count(Uri uri) {
        // ContentResolver.query returns null when no provider serves the URI, in which case
        // getCount throws here; the cursor is closed before returning.
        Cursor cursor = app().getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Whether Host.await returns because the condition held or because it gave up, the
        // condition is checked once more, so a time-out fails the test instead of passing
        // silently.
        Host.await(done);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void bootArmsTheAlarmsAndTheirServicesRun() throws Exception {
        Host.signIn("token-boot");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        List<String> armed = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Interval in ms becomes minutes, e.g. 10,800,000 / 60,000 = 180. getShortClassName
            // drops the package only for classes in the app's own package, which is why one entry
            // starts with a dot and the others keep their full names.
            armed.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName() + " every " + alarm.interval / 60000 + " min");
        }
        // Passing the list as the message shows every armed alarm when one is missing.
        assertTrue(armed.toString(), armed.contains("android.logging.LogAnalyticsService every 180 min"));
        assertTrue(armed.toString(), armed.contains("com.cydenix.lib.api.v1_0.PhoneContactModelHttpService every 1440 min"));
        assertTrue(armed.toString(), armed.contains("com.cydenix.lib.api.web.WebPostModelHttpService every 20 min"));
        assertTrue(armed.toString(), armed.contains(".UiCallerIdModelTelephonyBroadcastService every 15 min"));
        assertTrue(armed.toString(), armed.contains("com.cydenix.lib.ui.TelephonyCallerIdToastService every 15 min"));

        // An alarm going off starts its service, which runs: a look-up queued offline is sent.
        Host.runServices();
        Host.online(false);
        // Made while offline, so the look-up is queued and no name is stored yet.
        CallerIdModelHttpService.requestCallerId(app(), new PhoneNumber("2125550100"), ApiRequestNgPaths.REFERER.ng_caller_id, 15);
        Host.runServices();
        assertEquals(null, CallerIdModelV10.findOrCreate(app(), new PhoneNumber("2125550100")).getNonUserName());
        Host.online(true);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Only the WebPostModelHttpService alarm is fired, by sending its PendingIntent
            // directly, as the alarm going off would; the run that follows must send the queued
            // look-up and store the name.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith("WebPostModelHttpService")) {
                alarm.operation.send();
            }
        }
        Host.runServices();
        assertEquals("Acme Plumbing", CallerIdModelV10.findOrCreate(app(), new PhoneNumber("2125550100")).getNonUserName());
    }

    @Test
    public void pageViewsReachAnalyticsAndExceptionsReachTheErrorLog() throws Exception {
        // Opening Home records a page view in the analytics queue.
        Host.launch(UiActivityHome.toIntent(app()));
        Factory.iLogExceptions(app()).iLogException(new IllegalStateException("disk full", new RuntimeException("cause")));
        // A row with empty exception class and message, placed straight into the queue; the server
        // is expected to refuse it, and it stays queued.
        ContentValues refused = new ContentValues();
        refused.put("date", System.currentTimeMillis());
        refused.put("e1c", "");
        refused.put("e1m", "");
        refused.put("st", "no class");
        app().getContentResolver().insert(EXCEPTIONS, refused);
        // Two exception rows: the one logged above plus the one inserted by hand.
        await(() -> count(ANALYTICS) > 0 && count(EXCEPTIONS) == 2);
        // Number of server logs before sending; it is also the index the first new log must take.
        int logs = Host.server().errorLogs().size();

        app().startService(new Intent(app(), android.logging.LogAnalyticsService.class));
        Host.runServices();
        await(() -> count(ANALYTICS) == 0 && Host.server().errorLogs().size() > logs);
        // The page view must be sent with the page path and an os_version equal to the device's
        // release string.
        assertTrue(GoogleAnalyticsTracker.hits().toString(), GoogleAnalyticsTracker.hits().stream()
                .anyMatch(hit -> hit.contains("pageview /com.cydenix.android.UiActivityHome") && hit.contains("os_version=" + android.os.Build.VERSION.RELEASE)));
        // The log carries the outer exception's class and message, not those of its cause.
        assertEquals("java.lang.IllegalStateException", Host.server().errorLogs().get(logs).get("error[exception_class]"));
        assertEquals("disk full", Host.server().errorLogs().get(logs).get("error[exception_message]"));
        // The one the server refused stays queued.
        await(() -> count(EXCEPTIONS) == 1);
    }

    @Test
    public void queuedRequestsWaitForTheNetworkCountFailuresAndNotifyWhenDone() throws Exception {
        Host.runServices();
        Host.online(false);
        CommentModelPostService.postComment(app(), ApiRequestNgPaths.REFERER.ng_search, new PhoneNumber("8005550111"),
                AbstractRequestPaths.COMMENT_SPAMMER.yes, AbstractRequestPaths.COMMENT_CONTACT.phone, "Al", "Prize scam");
        CommentModelPostService.postComment(app(), ApiRequestNgPaths.REFERER.ng_search, new PhoneNumber("8005550111"),
                AbstractRequestPaths.COMMENT_SPAMMER.no, AbstractRequestPaths.COMMENT_CONTACT.sms, "Bo", null);
        CallerIdModelHttpService.requestCallerId(app(), new PhoneNumber("8005550111"), ApiRequestNgPaths.REFERER.ng_caller_id, 15);
        Host.runServices();
        // Two comments and one look-up, all made offline, give three queued requests.
        assertEquals(3, count(REQUESTS));

        // The data connection comes back: the phone tells the app's listener.
        Host.online(true);
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        // Setting the shadow's service state to IN_SERVICE is what reaches the app's listener; the
        // network flag alone is not relied on to start the replay.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(inService);
        Host.runServices();
        Cursor left = app().getContentResolver().query(REQUESTS, null, null, null, null);
        // Two of the three requests leave the queue; the one left has attemptsMade 1, so a failed
        // send is counted and the request kept.
        assertEquals(1, left.getCount());
        left.moveToNext();
        assertEquals(1, left.getLong(left.getColumnIndex("attemptsMade")));
        left.close();
        CallerIdModelV10 prize = CallerIdModelV10.findOrCreate(app(), new PhoneNumber("8005550111"));
        assertEquals("Prize Center", prize.getNonUserName());
        assertEquals(Long.valueOf(1), prize.getSpamReports());
    }

    @Test
    public void theContactsNumberCacheIsRefreshedFromThePhonesContacts() throws Exception {
        // Registers HostProvider under the contacts authority, so the inserts below and the
        // service's queries reach it.
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
        ContentValues phone = new ContentValues();
        // Stored with +1, punctuation and an extension, yet found below under the bare ten digits,
        // so the cache must key on the normalised number.
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+1 (303) 555-0166 x12");
        phone.put(ContactsContract.Contacts.LOOKUP_KEY, "lookup-mom");
        app().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        app().startService(new Intent(app(), PhoneContactModelHttpService.class));
        Host.runServices();
        PhoneContactModel contact = PhoneContactModel.find(app(), new PhoneNumber("3035550166"));
        assertNotNull(contact);
        assertEquals("lookup-mom", contact.getLookupKey());
    }
}
