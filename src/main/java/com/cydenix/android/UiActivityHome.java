/*
 * Hosts the app's tabbed home screen and the launchers other screens use to reach it. onCreate
 * builds five tabs, adds a Testing tab only in the staging environment, logs a page view and then
 * selects the tab named by an optional "TAB" extra. Tab tags serve both as indicator titles and as
 * the values that extra is matched against. Back presses, including the pre-Eclair key path, lead
 * to a quit confirmation kept in alertDialog so onDestroy can clear it. The options menu shows
 * login or logout depending on whether a user id is stored, and is refreshed on each resume once
 * it exists.
 */
package com.cydenix.android;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.logging.Factory;
import android.os.Build;
import android.os.Bundle;
import android.utils.AndroidDeviceInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cydenix.lib.api.v1_0.AppSettingsModelV10;

import org.apache.commons.lang.mutable.IMutableObjectDestructor;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class UiActivityHome extends TabActivity {
    /**
     * Holds the quit confirmation while it is showing; the button handlers and onDestroy clear it.
     */
    private final MutableObjectGeneric<AlertDialog> alertDialog = new MutableObjectGeneric<AlertDialog>();
    /**
     * Set by onCreateOptionsMenu and nulled in onDestroy; while it is null, onResume skips the
     * refresh because updateOptionsMenu dereferences it.
     */
    private Menu menu = null;

    /**
     * Starts home without a TAB extra, so the tab host stays on its first added tab, Lookup.
     */
    public static void runIntent(Context context) {
        context.startActivity(toIntent(context));
    }

    /**
     * Opens home on the profile tab: "Caller ID" is the tag given to the UiActivityTabMyProfile
     * tab in onCreate, which selects it through setCurrentTabByTag, so the two strings must stay
     * equal.
     */
    public static void startActivityViewSettings(Context context) {
        Intent intent = toIntent(context);
        intent.putExtra("TAB", "Caller ID");
        context.startActivity(intent);
    }

    public static Intent toIntent(Context context) {
        return new Intent(context, UiActivityHome.class);
    }

    public UiActivityHome() {
        // Registers a destructor that dismisses the dialog it is given, so the holder has a way to
        // take down a dialog it drops.
        alertDialog.setDestructor(new IMutableObjectDestructor<AlertDialog>() {
            @Override
            public void onDestroy(AlertDialog value) {
                value.dismiss();
            }
        });
    }

    /**
     * Each press builds and shows a new confirmation and stores it in alertDialog. Yes dismisses
     * it, clears the holder and finishes the activity; No only dismisses it and clears the holder.
     */
    @Override
    public void onBackPressed() {
        // prompt user if they want to quit.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage("Are you sure you want to quit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                alertDialog.clearValue();
                UiActivityHome.this.finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                alertDialog.clearValue();
            }
        });

        alertDialog.setValue(builder.show());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_home);

        final TabHost tabHost = getTabHost();
        final TabWidget tabWidget = getTabWidget();
        final Resources resources = getResources();

        // Clear the default background and padding of the tab widgets
        final int s = tabWidget.getChildCount();
        for (int i = 0; i < s; ++i) {
            final View v = tabWidget.getChildAt(i);
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setPadding(0, 0, 0, 0);
        }

        TabHost.TabSpec spec; // Resusable TabSpec for each tab

        // Tab: Lookup
        spec = tabHost.newTabSpec("Lookup");
        setTabSpecIndicator(spec, R.drawable.navigation_bottombar_button_search);
        spec.setContent(new Intent(this, UiActivityTabSearchForm.class));
        tabHost.addTab(spec);

        // Tab: Call Log
        spec = tabHost.newTabSpec("Call Log");
        spec.setIndicator(spec.getTag(), resources.getDrawable(R.drawable.navigation_bottombar_button_call_log));
        setTabSpecIndicator(spec, R.drawable.navigation_bottombar_button_call_log);
        spec.setContent(new Intent(this, UiActivityTabSearchCallLog.class));
        tabHost.addTab(spec);

        // Tab: History
        spec = tabHost.newTabSpec("History");
        spec.setIndicator(spec.getTag(), resources.getDrawable(R.drawable.navigation_bottombar_button_history));
        setTabSpecIndicator(spec, R.drawable.navigation_bottombar_button_history);
        spec.setContent(new Intent(this, UiActivityTabSearchHistory.class));
        tabHost.addTab(spec);

        // Tab: Support
        spec = tabHost.newTabSpec("Support");
        spec.setIndicator(spec.getTag(), resources.getDrawable(R.drawable.navigation_bottombar_button_support));
        setTabSpecIndicator(spec, R.drawable.navigation_bottombar_button_support);
        spec.setContent(new Intent(this, UiActivityTabSupport.class));
        tabHost.addTab(spec);

        // Tab: Caller ID
        spec = tabHost.newTabSpec("Caller ID");
        spec.setIndicator(spec.getTag(), resources.getDrawable(R.drawable.navigation_bottombar_button_my_profile));
        setTabSpecIndicator(spec, R.drawable.navigation_bottombar_button_my_profile);
        spec.setContent(new Intent(this, UiActivityTabMyProfile.class));
        tabHost.addTab(spec);

        // Tab: Testing
        if (AndroidDeviceInfo.getInstance(this).getEnv() == AndroidDeviceInfo.ENV.staging) {
            // Added only when the device environment is staging, after the five fixed tabs.
            spec = tabHost.newTabSpec("Testing");
            spec.setIndicator(spec.getTag(), resources.getDrawable(R.drawable.tab_testing));
            setTabSpecIndicator(spec, R.drawable.tab_testing);
            spec.setContent(new Intent(this, UiActivityTabTesting.class));
            tabHost.addTab(spec);
        }

        // The page view is logged as "/" plus the full class name, for example
        // "/com.cydenix.android.UiActivityHome".
        Factory.iLogAnalytics(getApplicationContext()).iLogPageView(new StringBuilder().append("/").append(getClass().getName()).toString());

        // Open a specific tab if one was requested
        if (this.getIntent().hasExtra("TAB")) {
            // The extra is matched against the tags given above, such as "Caller ID" from
            // startActivityViewSettings.
            final String value = this.getIntent().getStringExtra("TAB");
            tabHost.setCurrentTabByTag(value);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so onResume can update item visibility later.
        this.menu = menu;
        this.getMenuInflater().inflate(R.menu.login_logout_menu, menu);
        updateOptionsMenu();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any quit dialog still held, then drops the menu so no later refresh uses it.
        alertDialog.clearValue();
        menu = null;
    }

    /**
     * Before API level 5 the framework does not dispatch onBackPressed, so the first back key-down
     * (repeat count 0) is routed to it by hand and consumed by returning true; held-key repeats
     * and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // NOTE: for android before version 2.0 (actually SDK version 5)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            // pressed back button
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
                return true;
            }
        }

        // fall through the event as normal
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Login and logout launch their screens, passing false, and report the item as handled;
        // any other id is left to the superclass.
        boolean handled = false;

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.Menu_Login:
                UiActivityFacebookSignup.runIntent(this, false);
                handled = true;
                break;
            case R.id.Menu_Logout:
                UiActivityFacebookSignout.runIntent(this, false);
                handled = true;
                break;

            default: {
                handled = super.onOptionsItemSelected(item);
            }
            break;
        }

        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Login state may have changed while the activity was in the background, for example after
        // the signup or signout screen that the menu opens; menu stays null until
        // onCreateOptionsMenu has run.
        if (menu != null) {
            updateOptionsMenu();
        }
    }

    /**
     * Inflates the bottom bar indicator layout without a parent, uses the spec's tag as its title
     * and resId as its icon, and installs that view as the spec's indicator.
     */
    private void setTabSpecIndicator(TabHost.TabSpec spec, int resId) {
        View view = getLayoutInflater().inflate(R.layout.navigation_bottombar_tab_indiator, null);

        final TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(spec.getTag());

        final ImageView imgView = (ImageView) view.findViewById(R.id.icon);
        imgView.setImageResource(resId);

        spec.setIndicator(view);
    }

    /**
     * Requires menu to be non-null. Login is visible only when no user id is stored, and logout
     * only when one is; any item missing from the inflated menu is skipped.
     */
    private void updateOptionsMenu() {
        // Logged in when a user id is stored
        boolean isLoggedIn = false;
        if (AppSettingsModelV10.findOrCreate(this).getNumberGuruUserId() != null) {
            isLoggedIn = true;
        }

        MenuItem menuItem;

        // Menu_Login
        menuItem = menu.findItem(R.id.Menu_Login);
        if (menuItem != null) {
            menuItem.setVisible(!isLoggedIn);
        }

        // Menu_Logout
        menuItem = menu.findItem(R.id.Menu_Logout);
        if (menuItem != null) {
            menuItem.setVisible(isLoggedIn);
        }

    }
}
