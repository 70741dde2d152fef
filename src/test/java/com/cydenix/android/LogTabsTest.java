/*
 * Tests the Call Log and History tabs under Robolectric, against the host's server and a
 * HostProvider registered as the phone's call log. Each test writes rows straight into the call
 * log or the search history and launches the tab with Host.launch. It then checks the tab's list
 * adapter and counter button, follows item clicks and long clicks to the activities they start,
 * and adds rows while the tab is open to see the list follow. Each test ends with the clear button
 * emptying the list.
 */
package com.cydenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.PhoneNumber;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.SearchModelV10;
import com.elmetia.lib.ApiRequestNgPaths;

import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Call Log tab and the History tab. */
@RunWith(RobolectricTestRunner.class)
public class LogTabsTest {

    /**
     * Runs once before the tests, so the server property is set before the app reads it.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void phoneCallLog() {
        // Registers a new provider before each test, so reads and writes of the call log by both
        // the test and the app reach it, and each test begins with no calls.
        Robolectric.setupContentProvider(HostProvider.class, CallLog.AUTHORITY);
    }

    /** A call as the phone writes it into its call log. */
    static void call(String number, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, 30);
        // A null is not a Number, so when this is the first row HostProvider makes this column
        // TEXT.
        values.put(CallLog.Calls.CACHED_NAME, (String) null);
        // The insert notifies observers of CONTENT_URI, so a tab that is already open picks up
        // calls added later.
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private static ListView list(Activity tab) {
        return (ListView) tab.findViewById(R.id.DelayedLoading_CursorListView_ListView);
    }

    private static String counter(Activity tab) {
        return ((Button) tab.findViewById(R.id.DelayedLoading_CursorListView_CounterButton)).getText().toString();
    }

    private static void clear(Activity tab) throws InterruptedException {
        tab.findViewById(R.id.com_cydenix_lib_ui_navigation_ClearButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
    }

    @Test
    public void callLogListsThePhonesCallsWithCallerIdAndFollowsNewCalls() throws Exception {
        // Fetches caller ID for 2125550100 before the tab loads, and the tab's row for that number
        // is expected to show its name and location.
        CallerIdModelHttpService.fetchCallerId(RuntimeEnvironment.getApplication(), new PhoneNumber("2125550100"),
                ApiRequestNgPaths.REFERER.ng_search, 15);
        long now = System.currentTimeMillis();
        // The outgoing call is two hours old and the incoming one is one hour old, so the incoming
        // 2125550100 call is newest and sorts into row 0.
        call("8885550123", CallLog.Calls.OUTGOING_TYPE, now - 7200000);
        call("2125550100", CallLog.Calls.INCOMING_TYPE, now - 3600000);
        Activity tab = Host.launch(new Intent(RuntimeEnvironment.getApplication(), UiActivityTabSearchCallLog.class));
        ListView list = list(tab);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2 calls", counter(tab));
        android.view.View newest = list.getAdapter().getView(0, null, list);
        assertEquals("acme plumbing", ((TextView) newest.findViewById(R.id.com_cydenix_lib_ui_home_call_log_ListRow_Name)).getText().toString().toLowerCase());
        assertEquals("new york ny", ((TextView) newest.findViewById(R.id.com_cydenix_lib_ui_home_call_log_ListRow_Location)).getText().toString().toLowerCase());
        assertTrue(((TextView) newest.findViewById(R.id.com_cydenix_lib_ui_home_call_log_ListRow_TimeStamp)).getText().length() > 0);

        list.performItemClick(newest, 0, 0);
        assertEquals(UiActivityTabSearchRunning.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        // A long click starts the more-options screen. Its delete removes the call from the
        // provider, and the change notification shrinks the list from 2 rows to 1 once Host.idle
        // has run.
        list.getOnItemLongClickListener().onItemLongClick(list, newest, 1, 0);
        Intent options = shadowOf(tab).getNextStartedActivity();
        Activity more = Host.launch(options);
        more.findViewById(R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_DeleteFromCallLog).performClick();
        Host.idle();
        assertEquals(1, list.getAdapter().getCount());

        // A missed call stamped now arrives while the tab is open, so the count goes from 1 back
        // to 2 through the provider's notification alone.
        call("3105550199", CallLog.Calls.MISSED_TYPE, now);
        Host.idle();
        assertEquals(2, list(tab).getAdapter().getCount());

        clear(tab);
        assertEquals(0, list(tab).getAdapter().getCount());
    }

    @Test
    public void historyListsPastSearchesAndItsCounterFollows() throws Exception {
        // Saves one history row whose search count has been advanced once, so the counter reads
        // the singular "1 search".
        SearchModelV10 search = new SearchModelV10(RuntimeEnvironment.getApplication(), new PhoneNumber("6175550142"));
        search.setLastSearched(new Date());
        search.setSearchCountNext();
        search.save(RuntimeEnvironment.getApplication());
        Activity tab = Host.launch(new Intent(RuntimeEnvironment.getApplication(), UiActivityTabSearchHistory.class));
        ListView list = list(tab);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1 search", counter(tab));
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("617-555-0142", ((TextView) row.findViewById(R.id.com_cydenix_lib_ui_home_search_log_ListRow_Name)).getText().toString());

        list.performItemClick(row, 0, 0);
        assertEquals(UiActivityTabSearchRunning.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertEquals(UiActivityPhoneReportMoreOptions.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

        // This row is saved without setSearchCountNext, yet the counter moves to "2 searches", so
        // the counter counts history rows and not search counts.
        SearchModelV10 another = new SearchModelV10(RuntimeEnvironment.getApplication(), new PhoneNumber("2125550100"));
        another.setLastSearched(new Date());
        another.save(RuntimeEnvironment.getApplication());
        Host.idle();
        assertEquals("2 searches", counter(tab));

        clear(tab);
        assertEquals(0, list(tab).getAdapter().getCount());
        // After a clear, the counter shows zero with the plural form.
        assertEquals("0 searches", counter(tab));
    }
}
