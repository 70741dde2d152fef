/*
 * Robolectric test of the Support tab's five rows: rows 0, 1 and 4 must open a web page activity
 * that shows a bundled asset, and rows 2 and 3 must start a send-mail intent to the support
 * address with a subject of their own. The two arrays are indexed by row, and a null in pages
 * marks a mail row.
 */
package com.cydenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Support tab. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void rowsOpenTheBundledPagesAndTheSupportMails() throws Exception {
        Activity tab = Host.launch(new Intent(RuntimeEnvironment.getApplication(), UiActivityTabSupport.class));
        ListView list = (ListView) tab.findViewById(android.R.id.list);
        // Exactly five rows; pages and subjects hold one entry per row, so a new row needs both of
        // them updated.
        assertEquals(5, list.getAdapter().getCount());
        String[] pages = { "faq.html", "new_features.html", null, null, "tos.html" };
        String[] subjects = { null, null, "App Feedback from Caller ID Lookup for Android", "Customer Support from Caller ID Lookup for Android", null };
        for (int row = 0; row < 5; row++) {
            // Clicks the row with a view built as the list would build it, then reads the one
            // intent that the click started.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
            Intent started = shadowOf(tab).getNextStartedActivity();
            if (pages[row] != null) {
                Activity page = Host.launch(started);
                WebView web = (WebView) page.findViewById(R.id.com_cydenix_lib_ui_webpage_WebView);
                assertEquals("file:///android_asset/" + pages[row], shadowOf(web).getLastLoadedUrl());
                // Beyond the URL, the asset itself must exist and, read as UTF-8, contain an h2
                // heading.
                assertTrue(new String(page.getAssets().open(pages[row]).readAllBytes(), "UTF-8").contains("<h2>"));
                // The page's back button must finish the page activity.
                page.findViewById(R.id.com_cydenix_lib_ui_navigation_BackButton).performClick();
                assertTrue(page.isFinishing());
            } else {
                assertEquals(Intent.ACTION_SEND, started.getAction());
                assertEquals("support@phonelookup.example", started.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
                assertEquals(subjects[row], started.getStringExtra(Intent.EXTRA_SUBJECT));
                // The mail body must carry the app's version, expected here to be 1.0.
                assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.0"));
            }
        }
    }
}
