package com.cydenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The command that starts the app (README): the host's part only. It points the app at the
 * replacement server, launches the launcher activity as Android does, lets the start-up run and
 * prints each screen that comes to the front with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Activity activity = Host.launch(intent);
            View offer = activity.findViewById(R.id.SignupDisclamer_Skip);
            Host.await(() -> shadowOf(activity).peekNextStartedActivity() != null || offer != null && offer.isShown());
            System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            intent = shadowOf(activity).getNextStartedActivity();
            if (activity instanceof TabActivity) {
                // Robolectric's TabHost keeps the tabs as specs and starts no tab activity: the
                // current tab's activity is launched as the tab would start it.
                ShadowTabHost tabs = shadowOf(((TabActivity) activity).getTabHost());
                for (String tag : new String[] { "Lookup", "Call Log", "History", "Support", "Caller ID", "Testing" }) {
                    if (tabs.getSpecByTag(tag) != null) {
                        System.out.println("  tab: " + tag);
                    }
                }
                intent = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
            }
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof android.widget.ViewAnimator) {
            print(((android.widget.ViewAnimator) view).getCurrentView(), indent);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
