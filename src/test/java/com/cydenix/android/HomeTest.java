/*
 * Two Home checks: the Testing tab's clear buttons must empty the saved-search table and the
 * caller-ID cache, and back on Home must ask before quitting, with the negative button keeping the
 * activity and the positive one finishing it.
 */
package com.cydenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.PhoneNumber;

import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.SearchModelV10;
import com.elmetia.lib.ApiRequestNgPaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Testing tab and the quit confirmation on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Closes the cursor after counting, so callers can pass a query straight in.
     */
    private static int count(android.database.Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void testingTabClearsSearchesAndCallerIdCaches() throws Exception {
        Activity app = Host.launch(new Intent(RuntimeEnvironment.getApplication(), UiActivityTabTesting.class));
        PhoneNumber phone = new PhoneNumber("3105550199");
        // Both stores are filled first so that each clear has something to remove.
        new SearchModelV10(app, phone).save(app);
        CallerIdModelHttpService.fetchCallerId(app, phone, ApiRequestNgPaths.REFERER.ng_search, 15);
        assertEquals(1, count(SearchModelV10.getAllCursor(app)));
        // A non-null SQL id shows the fetched caller ID was saved; after the clear, findOrCreate
        // must return an unsaved model whose id is null.
        assertNotNull(CallerIdModelV10.findOrCreate(app, phone).getSqlId());

        app.findViewById(R.id.Testing_Clear_Searches).performClick();
        assertEquals(0, count(SearchModelV10.getAllCursor(app)));
        app.findViewById(R.id.Testing_Clear_CallerID).performClick();
        assertNull(CallerIdModelV10.findOrCreate(app, phone).getSqlId());
    }

    @Test
    public void backOnHomeAsksBeforeQuitting() throws Exception {
        Activity home = Host.launch(UiActivityHome.toIntent(RuntimeEnvironment.getApplication()));
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to quit?", shadowOf(dialog).getMessage());
        // Negative dismisses the dialog and leaves Home running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(home.isFinishing());
    }
}
