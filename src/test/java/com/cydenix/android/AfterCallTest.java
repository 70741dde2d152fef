/*
 * Drives the after-call flow end to end: a simulated call that rings, is answered and then ends
 * must start the loading activity, and that activity must start the report exactly once. The
 * helpers chain in order: answeredCallEnds reuses CallerIdTest's phone-state broadcasts and
 * returns the launched loading activity, and report takes that activity and returns the launched
 * report. The tests then click the report's buttons, the share screen and the caller-ID pop-ups,
 * checking the intents they start and what the test server recorded. The tests that post something
 * sign in first, so the recorded conversation can be matched against the signed-in user's id.
 */
package com.cydenix.android;

import static com.cydenix.android.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.utils.IntentFactory;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.elmetia.lib.ApiRequestNgPaths;

import android.telephony.PhoneNumber;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The after-call report, sharing a call, the caller-ID pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {

    /**
     * Prefix joined to a button name and resolved through id() by string, for buttons this test
     * reaches by name rather than by an R.id constant.
     */
    private static final String MO = "com_cydenix_lib_ui_home_more_options_MoreOptions_";

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * getIdentifier returns 0 when no id has that name, so a misspelt name makes findViewById
     * return null and the following performClick throw NullPointerException.
     */
    private static int id(String name) {
        return app().getResources().getIdentifier(name, "id", app().getPackageName());
    }

    /** An answered incoming call from the number that then ends; returns the loading strip it opens. */
    private static Activity answeredCallEnds(String number) throws Exception {
        // The states must arrive in this order: ringing, then OFFHOOK (answered), then IDLE
        // (ended); idling and running services after each one lets the app finish with one state
        // before the next is broadcast.
        CallerIdTest.ring(number);
        CallerIdTest.phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        Host.idle();
        Host.runServices();
        CallerIdTest.phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, number);
        Host.idle();
        Host.runServices();
        // getNextStartedActivity removes the intent it returns, so the loading screen is checked
        // only once and report() then reads what the loading activity itself starts.
        Intent loading = shadowOf(app()).getNextStartedActivity();
        assertEquals(UiActivityMoreOptionsAfterCallLoading.class.getName(), loading.getComponent().getClassName());
        return Host.launch(loading);
    }

    /** Lets the loading strip look the number up and returns the report it opens, checking it opens once. */
    private static Activity report(Activity loading) throws Exception {
        // The loading activity must already be finishing when it has started the report.
        Intent report = Host.nextStartedActivity(loading);
        assertTrue(loading.isFinishing());
        // Pressing back and then advancing 40 seconds of looper time exposes any delayed second
        // start; none may appear, which is what "opens once" means.
        loading.onBackPressed();
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertEquals(UiActivityMoreOptionsAfterCallReport.class.getName(), report.getComponent().getClassName());
        return Host.launch(report);
    }

    @Test
    public void anEndedCallOpensTheReportOnceWithItsButtonsAndTimer() throws Exception {
        Host.signIn("token-aftercall");
        Activity report = report(answeredCallEnds("2125550100"));
        FrameLayout contents = (FrameLayout) report.findViewById(R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallReportActivity_Contents);
        // Lowercasing keeps the check independent of how the name is cased on screen.
        assertEquals("acme plumbing", ((TextView) contents.findViewById(R.id.TelephonyCallerId_Results_Name)).getText().toString().toLowerCase());

        // Parallel arrays: index i pairs a button with the action it must start, e.g. i = 1 clicks
        // CallPhoneNumber and expects ACTION_DIAL.
        String[] buttons = { "AddToContacts", "CallPhoneNumber", "TxtPhoneNumber" };
        String[] actions = { Intent.ACTION_INSERT_OR_EDIT, Intent.ACTION_DIAL, Intent.ACTION_SENDTO };
        Intent reportIntent = report.getIntent();
        for (int i = 0; i < buttons.length; i++) {
            // Each click gets a freshly launched report built from the same intent, so an earlier
            // click's started activity or finishing state cannot leak into the next check.
            Activity shown = Host.launch(reportIntent);
            shown.findViewById(id(MO + buttons[i])).performClick();
            assertEquals(actions[i], shadowOf(shown).getNextStartedActivity().getAction());
        }
        Activity shown = Host.launch(reportIntent);
        shown.findViewById(R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallReportActivity_Settings).performClick();
        Intent settings = shadowOf(shown).getNextStartedActivity();
        assertEquals(UiActivityHome.class.getName(), settings.getComponent().getClassName());
        // The Settings button must open Home with its TAB extra set to the caller-ID tab.
        assertEquals("Caller ID", settings.getStringExtra("TAB"));

        shown = Host.launch(reportIntent);
        shown.findViewById(R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallReportActivity_Close).performClick();
        assertTrue(shown.isFinishing());

        // Timer arithmetic: after 10 seconds it reads "20 seconds", so the count starts at 30; 21
        // more seconds (31 in all) passes zero, and by then the report must be finishing.
        shown = Host.launch(reportIntent);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("20 seconds", ((TextView) shown.findViewById(R.id.com_cydenix_lib_ui_home_more_options_MoreOptionsAfterCallReportActivity_Timer)).getText().toString());
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void shareFromTheReportPostsTheConversation() throws Exception {
        // The signed-in user's id, kept as a string to compare with the posted conversation's ngid
        // field.
        String ngid = Host.signIn("token-share").getNumberGuruUserId().toString();
        Activity report = report(answeredCallEnds("3105550199"));
        report.findViewById(id(MO + "ShareCallOnFacebook")).performClick();
        Activity share = Host.launch(shadowOf(report).getNextStartedActivity());
        assertTrue(((TextView) share.findViewById(R.id.com_cydenix_lib_ui_home_share_ShareOnFacebookActivity_Name)).getText().toString()
                .contains("You just spoke w/ Sunset Dental"));
        ((EditText) share.findViewById(R.id.com_cydenix_lib_ui_home_share_ShareOnFacebookActivity_Message)).setText("Booked a cleaning");
        // The list size before posting is the index the new conversation must take, so
        // conversations recorded by other tests don't matter.
        int before = Host.server().conversations().size();
        share.findViewById(R.id.com_cydenix_lib_ui_navigation_PostButton).performClick();
        // The share screen closes on the click, but the conversation reaches the server only after
        // the services run.
        assertTrue(share.isFinishing());
        Host.runServices();
        Map<String, String> convo = Host.server().conversations().get(before);
        assertEquals(ngid, convo.get("ngid"));
        assertEquals("3105550199", convo.get("other_phone"));
        assertEquals("Booked a cleaning", convo.get("description"));
        // The call was answered incoming, so its call type is "in".
        assertEquals("in", convo.get("call_type"));
    }

    /**
     * An incoming call that began 60 seconds ago and lasted 30 seconds; the private and
     * unavailable alerts below pass a null number.
     */
    private static Intent alert(Class<? extends Activity> type, String number) {
        return new Intent(app(), type).putExtra(CallLog.Calls.NUMBER, number).putExtra(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE)
                .putExtra(CallLog.Calls.DATE, System.currentTimeMillis() - 60000).putExtra(CallLog.Calls.DURATION, 30L);
    }

    private static String alertText(Activity alert) {
        // For the text-only alerts the frame's first child is expected to be a TextView; the Cname
        // alert is instead read through its results name view.
        TextView text = (TextView) ((FrameLayout) alert.findViewById(R.id.TelephonyCallerId_Alert_Frame)).getChildAt(0);
        return text.getText().toString().toLowerCase();
    }

    @Test
    public void theAlertPopUpsShowTheirLookUps() throws Exception {
        Activity cname = Host.launch(alert(UiActivityDialogCallerIdAlertNotificationCname.class, "8005550111"));
        FrameLayout frame = (FrameLayout) cname.findViewById(R.id.TelephonyCallerId_Alert_Frame);
        assertEquals("prize center", ((TextView) frame.findViewById(R.id.TelephonyCallerId_Results_Name)).getText().toString().toLowerCase());
        Activity missed = Host.launch(alert(UiActivityDialogCallerIdAlertNotificationMissedCall.class, "9995550000"));
        assertEquals("caller id unavailable", alertText(missed));
        assertEquals("private number", alertText(Host.launch(alert(UiActivityDialogCallerIdAlertNotificationPrivateNumber.class, null))));
        assertEquals("caller id unavailable", alertText(Host.launch(alert(UiActivityDialogCallerIdAlertNotificationUnavailableCall.class, null))));
        cname.findViewById(R.id.TelephonyCallerId_Alert_Close).performClick();
        assertTrue(cname.isFinishing());
        // An alert for a call that ended long ago closes at once.
        Intent stale = alert(UiActivityDialogCallerIdAlertNotificationCname.class, "8005550111").putExtra(CallLog.Calls.DATE, new Date().getTime() - 3600000);
        assertTrue(Host.launch(stale).isFinishing());
    }

    @Test
    public void theCommentAndConversationPopUpsPostWhatTheyAreGiven() throws Exception {
        String ngid = Host.signIn("token-popups").getNumberGuruUserId().toString();
        IntentFactory comment = IntentFactory.createActivity(app(), UiActivityDialogCallerIdPostComment.class);
        // The pop-up reads its number from the IntentFactory's JSON arguments rather than from
        // call-log extras.
        comment.getArguments().setJSONString("number", "6175550142");
        Activity post = Host.launch(comment.toIntent());
        assertEquals("jane roe", ((TextView) post.findViewById(R.id.TelephonyCallerId_PostComment_Name)).getText().toString().toLowerCase());
        ((EditText) post.findViewById(R.id.TelephonyCallerId_PostComment_Form_CommentBox)).setText("Old friend");
        post.findViewById(R.id.TelephonyCallerId_PostComment_Form_Submit).performClick();
        // Idle first so the click's work runs before the finishing check.
        Host.idle();
        assertTrue(post.isFinishing());
        Host.runServices();
        // Reading the caller ID back from the server after the services run must show exactly one
        // comment, the one just posted.
        assertEquals(Long.valueOf(1), CallerIdModelHttpService.fetchCallerId(app(), new PhoneNumber("6175550142"),
                ApiRequestNgPaths.REFERER.ng_search, 15).getCommentCount());

        IntentFactory conversation = IntentFactory.createActivity(app(), UiActivityDialogCallerIdPostConversation.class);
        conversation.getArguments().setJSONString("number", "9165550173");
        conversation.getArguments().setJSONInt("type", CallLog.Calls.OUTGOING_TYPE);
        conversation.getArguments().setJSONDate("date", new Date());
        conversation.getArguments().setJSONLong("duration", 60L);
        // A number the server has no name for is shown as the bare digits in the heading.
        assertEquals("You just spoke w/ 9165550173",
                ((TextView) Host.launch(conversation.toIntent()).findViewById(R.id.TelephonyCallerId_Conversation_Name)).getText().toString());
        // The same factory is reused: each key is set again, now for a known number and a call two
        // minutes back (120,000 ms).
        conversation.getArguments().setJSONString("number", "6175550142");
        conversation.getArguments().setJSONInt("type", CallLog.Calls.OUTGOING_TYPE);
        conversation.getArguments().setJSONDate("date", new Date(System.currentTimeMillis() - 120000));
        conversation.getArguments().setJSONLong("duration", 60L);
        Activity talk = Host.launch(conversation.toIntent());
        assertTrue(((TextView) talk.findViewById(R.id.TelephonyCallerId_Conversation_Name)).getText().toString().toLowerCase().contains("jane roe"));
        ((EditText) talk.findViewById(R.id.TelephonyCallerId_Conversation_DescriptionText)).setText("Lunch plans");
        int before = Host.server().conversations().size();
        talk.findViewById(R.id.Navigation_TopBar_Conversation_Post).performClick();
        Host.idle();
        Host.runServices();
        Map<String, String> convo = Host.server().conversations().get(before);
        assertEquals(ngid, convo.get("ngid"));
        assertEquals("Lunch plans", convo.get("description"));
        // The arguments name an outgoing call, so the recorded call type is "out".
        assertEquals("out", convo.get("call_type"));
    }
}
