/*
 * Drives the Lookup tab's keypad, the searching screen, the results screen, the more-options
 * screen and the error screen under Robolectric, against the host's server. search() types the
 * digits on the form, presses Search and launches the searching screen. It then waits for that
 * screen's background work to start the results screen, and launches that in turn. The later tests
 * build on this path: they check the search history, post a comment and spam report through the
 * app's started services, and act on the number from more options. One test points the app at an
 * unreachable server and restores the property in a finally block.
 */
package com.cydenix.android;

import static com.cydenix.android.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.PhoneNumber;
import android.utils.AndroidDeviceInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydenix.lib.api.v1_0.SearchModelV10;
import com.elmetia.lib.ApiRequestNgPaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Look up a number, comment on it, act on it, the error screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Prefix shared by the names of the keypad views, which key() looks up by name at run time.
     */
    private static final String KEY = "com_cydenix_lib_ui_home_search_form_";

    @BeforeClass
    public static void server() {
        Host.server();
    }

    private static View key(Activity form, String name) {
        // Each key is a container view with a click-handler view inside it. The ten digit keys
        // share the handler name "NumberButton_ClickHandler", while every other key uses its own
        // name. For example, "NumberFiveButton" finds the container "…NumberFiveButton" and inside
        // it "…NumberButton_ClickHandler".
        int id = form.getResources().getIdentifier(KEY + name, "id", form.getPackageName());
        int handler = form.getResources().getIdentifier(KEY + (name.startsWith("Number") ? "NumberButton" : name) + "_ClickHandler", "id",
                form.getPackageName());
        return form.findViewById(id).findViewById(handler);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String counter(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.StackedLabels_Value)).getText().toString();
    }

    /** Types the number on the Lookup tab, searches, and returns the results screen. */
    private static Activity search(String digits) throws Exception {
        String[] names = { "Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine" };
        Activity form = Host.launch(new Intent(app(), UiActivityTabSearchForm.class));
        for (char digit : digits.toCharArray()) {
            // The digits must be 0 to 9: '2' - '0' is 2, which selects "Two" and the key
            // "NumberTwoButton". Any other character gives an index outside the array.
            key(form, "Number" + names[digit - '0'] + "Button").performClick();
        }
        key(form, "SearchButton").performClick();
        // Search starts the searching screen rather than the results. Host.nextStartedActivity
        // then polls for up to ten seconds until its background lookup starts the results screen,
        // and the searching screen finishes itself.
        Activity running = Host.launch(shadowOf(form).getNextStartedActivity());
        assertEquals(UiActivityTabSearchRunning.class, running.getClass());
        Intent results = Host.nextStartedActivity(running);
        assertTrue(running.isFinishing());
        return Host.launch(results);
    }

    @Test
    public void keypadEditsTheNumberAndRefusesAnInvalidOne() throws Exception {
        Activity form = Host.launch(new Intent(app(), UiActivityTabSearchForm.class));
        key(form, "SearchButton").performClick();
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());
        // An empty number gives only the toast and starts nothing.
        assertEquals(null, shadowOf(form).getNextStartedActivity());

        key(form, "NumberFiveButton").performClick();
        key(form, "StarButton").performClick();
        key(form, "PoundButton").performClick();
        assertEquals("5*#", text(form, R.id.SearchForm_Form_PhoneNumber_Value));
        key(form, "DeleteButton").performClick();
        assertEquals("5*", text(form, R.id.SearchForm_Form_PhoneNumber_Value));
        key(form, "DeleteButton").performLongClick();
        // A long press on Delete clears the whole field, which then shows a single space.
        assertEquals(" ", text(form, R.id.SearchForm_Form_PhoneNumber_Value));

        ((ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("n", "not a number"));
        key(form, "PasteButton").performClick();
        assertEquals("Clipboard didn't contain a valid phone number", ShadowToast.getTextOfLatestToast());
        ((ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("n", "(212) 555-0100"));
        // A formatted number on the clipboard is accepted, and Search then starts the searching
        // screen.
        key(form, "PasteButton").performClick();
        key(form, "SearchButton").performClick();
        Intent running = shadowOf(form).getNextStartedActivity();
        assertEquals(UiActivityTabSearchRunning.class.getName(), running.getComponent().getClassName());
    }

    @Test
    public void searchShowsTheNumbersResultsAndKeepsItInHistory() throws Exception {
        Activity results = search("2125550100");
        assertEquals("acme plumbing", text(results, R.id.SearchResults_NonUser_Header_Name).toLowerCase());
        assertEquals("new york ny", text(results, R.id.SearchResults_NonUser_Header_Location).toLowerCase());
        assertEquals("verizon", text(results, R.id.SearchResults_NonUser_Header_Carrier).toLowerCase());
        assertNotNull(counter(results, R.id.SearchResults_NonUser_Counter_Lookups));
        assertEquals("0", counter(results, R.id.SearchResults_NonUser_Counter_Comments));
        // One search leaves exactly one history row, holding that number with a search count of 1.
        Cursor history = SearchModelV10.getAllCursor(app());
        assertTrue(history.moveToNext());
        assertEquals(new PhoneNumber("2125550100"), SearchModelV10.getAllRow(history).getPhoneNumber());
        assertEquals(1, SearchModelV10.getAllRow(history).getSearchCount());
        assertFalse(history.moveToNext());
        history.close();
        // Turned while it looks the number up, the screen is made anew and the search counts once.
        Robolectric.buildActivity(UiActivityTabSearchRunning.class, UiActivityTabSearchRunning.toIntent(app(), new PhoneNumber("2125550100"))).setup().recreate();
        Host.idle();
        history = SearchModelV10.getAllCursor(app());
        assertTrue(history.moveToNext());
        assertEquals(2, SearchModelV10.getAllRow(history).getSearchCount());
        history.close();
    }

    @Test
    public void aCommentAndSpamReportFromTheFooterReachTheServerAndShowInTheList() throws Exception {
        Activity results = search("3105550199");
        String lookups = counter(results, R.id.SearchResults_NonUser_Counter_Lookups);
        results.findViewById(R.id.SearchResults_NonUser_Footer_SpamScore).performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.SearchResults_NonUser_Post_Nickname)).setText("Ann");
        ((EditText) prompt.findViewById(R.id.SearchResults_NonUser_Post_Comment)).setText("Robocalls every day");
        // The counters asserted below show that the left choice on the spammer selector counts as
        // a spam report.
        prompt.findViewById(R.id.SearchResults_NonUser_Post_SelectorSpammer).findViewById(R.id.SelectorButton_3State_Button_Left).performClick();
        prompt.findViewById(R.id.SearchResults_NonUser_Post_SelectorPhoneType).findViewById(R.id.SelectorButton_2State_Button_Left).performClick();
        // The negative button posts the comment.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The post reaches the app's services only after background work, so the test first waits
        // until a service start has been asked for.
        Host.await(() -> shadowOf(app()).peekNextStartedService() != null);
        Host.runServices();
        Host.idle();
        // A second round runs any service starts that the first round's work asked for during the
        // idle in between.
        Host.runServices();
        Host.idle();

        assertEquals("1", counter(results, R.id.SearchResults_NonUser_Counter_Comments));
        assertEquals("1", counter(results, R.id.SearchResults_NonUser_Counter_SpamReports));
        // One spam report out of one report gives a score of 100%.
        assertEquals("100%", counter(results, R.id.SearchResults_NonUser_Counter_SpamScore));
        ListView list = (ListView) results.findViewById(R.id.SearchResults_NonUser_List);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Robocalls every day", ((TextView) row.findViewById(R.id.com_cydenix_lib_ui_home_comment_log_ListRow_Comment)).getText().toString());
        // The comment list is shown once there is a comment to list.
        assertEquals(View.VISIBLE, results.findViewById(R.id.SearchResults_NonUser_ViewSwitcher_ListComments).getVisibility());
    }

    @Test
    public void moreOptionsCallsTextsAddsAndDeletes() throws Exception {
        Activity results = search("6175550142");
        results.findViewById(R.id.com_cydenix_lib_ui_navigation_GearButton).performClick();
        Intent options = shadowOf(results).getNextStartedActivity();
        assertEquals(UiActivityPhoneReportMoreOptions.class.getName(), options.getComponent().getClassName());

        // The actions line up by index with the buttons: call with dial, text with send-to, and
        // add-to-contacts with insert-or-edit.
        String[] actions = { Intent.ACTION_DIAL, Intent.ACTION_SENDTO, Intent.ACTION_INSERT_OR_EDIT };
        int[] buttons = { R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_CallPhoneNumber,
                R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_TxtPhoneNumber,
                R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_AddToContacts };
        for (int i = 0; i < buttons.length; i++) {
            // A fresh screen is launched from the same intent on each pass, because every button
            // finishes the screen it is on.
            Activity more = Host.launch(options);
            // Opened from the results screen's gear, more options hides delete-from-history.
            assertEquals(View.GONE, more.findViewById(R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_DeleteFromSearchHistory).getVisibility());
            more.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(more).getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
            assertTrue(more.isFinishing());
        }

        Cursor history = SearchModelV10.getAllCursor(app());
        history.moveToNext();
        SearchModelV10 row = SearchModelV10.getAllRow(history);
        history.close();
        // Opened for a history row with that row's URI, the screen offers the delete, and the
        // click removes the only history row.
        UiActivityPhoneReportMoreOptions.startActivityForSearchLog(results, row.getPhoneNumber(),
                android.content.ContentUris.withAppendedId(SearchModelV10.getAllUri(app()), row.getSqlId()));
        Activity more = Host.launch(shadowOf(results).getNextStartedActivity());
        more.findViewById(R.id.com_cydenix_lib_ui_home_more_options_MoreOptions_DeleteFromSearchHistory).performClick();
        history = SearchModelV10.getAllCursor(app());
        assertEquals(0, history.getCount());
        history.close();
    }

    @Test
    public void aFailedSearchShowsTheErrorWithoutSupportForTheNetwork() throws Exception {
        // Port 1 on the loopback address gives the app a server it cannot connect to.
        System.setProperty(ApiRequestNgPaths.SERVER_PROPERTY, "http://127.0.0.1:1");
        ApiRequestNgPaths.setEnv(AndroidDeviceInfo.getInstance(app()).getEnv());
        try {
            Activity running = Host.launch(UiActivityTabSearchRunning.toIntent(app(), new PhoneNumber("2125550100")));
            assertNotNull(running.findViewById(android.R.id.message));
            assertTrue(text(running, android.R.id.message).contains("connecting to the server"));
            // button1 stays invisible on this network error, and button2 closes the screen.
            assertEquals(View.INVISIBLE, running.findViewById(android.R.id.button1).getVisibility());
            running.findViewById(android.R.id.button2).performClick();
            assertTrue(running.isFinishing());
        } finally {
            // Puts the live server's URL back even when an assertion fails, so later tests in the
            // same JVM reach the server again.
            System.setProperty(ApiRequestNgPaths.SERVER_PROPERTY, Host.server().url());
        }
    }

    @Test
    public void theErrorScreenSendsTheExceptionToSupport() throws Exception {
        // A search screen started without a number hands its error to the error screen.
        Activity running = Host.launch(new Intent(app(), UiActivityTabSearchRunning.class));
        // The searching screen finishes itself and starts the error screen.
        assertTrue(running.isFinishing());
        Activity error = Host.launch(shadowOf(running).getNextStartedActivity());
        assertEquals("Error", error.getTitle().toString());
        // button1 sends the error by mail, and the mail text names the exception class that was
        // raised.
        error.findViewById(android.R.id.button1).performClick();
        Intent mail = shadowOf(error).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@phonelookup.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Error Cause Class: org.apache.commons.lang.NullArgumentException"));
        assertTrue(error.isFinishing());
    }
}
