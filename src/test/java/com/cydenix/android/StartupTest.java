/*
 * Robolectric tests of what the app does when it is started from its launcher intent: the first
 * run's sign-up offer with a skip to Home and its tabs, the update check that picks the optional
 * or the required update screen, and a signed-in start that opens Home and refreshes the stored
 * profile. Each test starts the launch activity through launchSplash and reads the activity it
 * started from Robolectric's shadows. The tests share the server reached through Host.server(),
 * and the version keys one test changes are set back to 1.0 after every test.
 */
package com.cydenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydenix.lib.api.v1_0.UserProfileModelV10;
import com.elmetia.lib.ui.updates.UiUpdatedOptional;
import com.elmetia.lib.ui.updates.UiUpdatedRequired;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Calls Host.server() once before any test runs, ahead of the first launch; its return value
     * is not needed here.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Resets both version keys after each test, because
     * updateCheckOpensTheRequiredOrOptionalUpdate raises them to 2.0 and the other tests expect a
     * start with no update screen.
     */
    @After
    public void versions() {
        Host.server().setVersion("lowest_version", "1.0");
        Host.server().setVersion("latest_version", "1.0");
    }

    /**
     * Takes the launch intent that the package manager gives for the app's own package, as a
     * launcher would, and has Host start it; the result is the splash activity that the tests
     * drive.
     */
    private static Activity launchSplash() throws Exception {
        return Host.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void firstRunOffersSignUpAndSkipOpensHomeWithItsTabs() throws Exception {
        Activity splash = launchSplash();
        // Waits until the sign-up disclaimer's skip button is on screen; the next line then checks
        // that the splash has started nothing while it waits for the user.
        Host.await(() -> splash.findViewById(R.id.SignupDisclamer_Skip).isShown());
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.findViewById(R.id.SignupDisclamer_Skip).performClick();
        // The click must have started Home; Host.launch then brings up that intent so that its tab
        // host can be inspected.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(UiActivityHome.class.getName(), home.getComponent().getClassName());
        ShadowTabHost tabs = shadowOf(((UiActivityHome) Host.launch(home)).getTabHost());
        // Each tag must name a tab; the tag doubles as the assertion message, so a failure names
        // the missing tab.
        for (String tag : new String[] { "Lookup", "Call Log", "History", "Support", "Caller ID", "Testing" }) {
            assertNotNull(tag, tabs.getSpecByTag(tag));
        }
        // The tab shown first must host the search form activity.
        assertEquals(UiActivityTabSearchForm.class.getName(), shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        // Skipped once, the next start goes straight to Home.
        assertEquals(UiActivityHome.class.getName(), Host.nextStartedActivity(launchSplash()).getComponent().getClassName());
    }

    @Test
    public void updateCheckOpensTheRequiredOrOptionalUpdate() throws Exception {
        // Only latest_version is raised, so a 1.0 start is below latest but not below lowest: the
        // optional update screen is expected, and the splash finishes behind it.
        Host.server().setVersion("latest_version", "2.0");
        Activity splash = launchSplash();
        Intent optional = Host.nextStartedActivity(splash);
        assertEquals(UiUpdatedOptional.class.getName(), optional.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Host.launch(optional);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Raising lowest_version to 2.0 as well turns the same start into a required update.
        Host.server().setVersion("lowest_version", "2.0");
        Intent required = Host.nextStartedActivity(launchSplash());
        assertEquals(UiUpdatedRequired.class.getName(), required.getComponent().getClassName());
        Host.launch(required);
        // The required update's dialog message must name the app, Caller ID Lookup.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Caller ID Lookup"));
    }

    @Test
    public void signedInStartRefreshesTheSessionAndOpensHome() throws Exception {
        // Host.signIn gives a stored profile; clearing its name and saving it lets the test tell
        // afterwards whether a refresh put a name back.
        UserProfileModelV10 user = Host.signIn("token-startup");
        user.setName(null);
        user.save(RuntimeEnvironment.getApplication());

        Activity splash = launchSplash();
        assertEquals(UiActivityHome.class.getName(), Host.nextStartedActivity(splash).getComponent().getClassName());
        // Runs the services that the start queued before the name is read, so that the session
        // refresh has finished by the check below.
        Host.runServices();
        assertNotNull(UserProfileModelV10.findOrCreate(RuntimeEnvironment.getApplication(), user.getNumberGuruUserId()).getName());
    }
}
