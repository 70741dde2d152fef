/*
 * Full-screen black activity that shows a required update in a dialog with a single Update button.
 * getIntent stores the app name and a view intent for the update URL, and onCreate unpacks them
 * with IntentFactory.parseActivity. The dialog is built on every onStart and dismissed on onStop
 * and onDestroy. Pressing the button finishes the activity and opens a chooser for the URL.
 */
package com.elmetia.lib.ui.updates;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.logging.Factory;
import android.net.Uri;
import android.os.Bundle;
import android.utils.IntentFactory;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmetia.lib.logging.FactoryAppUsage;

@SuppressWarnings("all")
public final class UiUpdatedRequired extends Activity implements AlertDialog.OnClickListener {

    private static final String DIALOG_TITLE = "Update Available";

    private AlertDialog alertDialog = null;
    private IntentFactory intentFactory = null;

    /**
     * Only the update URL is stored, as the finish intent; with no continue intent, the update
     * chooser is the only exit the dialog offers.
     */
    public static final Intent getIntent(final Context context,
                                         final String appName,
                                         final String updateUrl) {

        final IntentFactory intentFactory = IntentFactory
                .createActivity(context, UiUpdatedRequired.class);

        intentFactory.getArguments().setJSONString("name", appName);

        intentFactory.setFinishIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));

        return intentFactory.toIntent();

    }

    /**
     * Called from onStart, so both the usage event and the dialog are produced each time the
     * activity becomes visible.
     */
    private void appSetup() {

        FactoryAppUsage.logRequiredUpdateAccepted(this);

        final String messageText = "A update for "
                + intentFactory.getArguments().getJSONString("name")
                + " is available.";

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(DIALOG_TITLE);
        alertDialogBuilder.setMessage(messageText);
        alertDialogBuilder.setPositiveButton("Update", this);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Runs from both onStop and onDestroy; the null check and the reset make the second call do
     * nothing.
     */
    private void appTeardown() {

        if (alertDialog != null) {

            alertDialog.dismiss();

        }

        alertDialog = null;

    }

    /**
     * The dialog has only a positive button, so every click finishes this activity and opens a
     * chooser for the update URL titled "Update <name>".
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        dialog.dismiss();

        finish();

        final String messageText = "Update " + intentFactory.getArguments().getJSONString("name");

        final Intent intent = Intent.createChooser(
                intentFactory.getFinishIntent(),
                messageText);

        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTheme(android.R.style.Theme_Black_NoTitleBar);

        final LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.BLACK);

        setContentView(
                layout,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        // This must run before onStart, because appSetup and onClick read the name and the finish
        // intent from intentFactory.
        intentFactory = IntentFactory.parseActivity(this);

        Factory
                .iLogAnalytics(getApplicationContext())
                .iLogPageView("/" + getClass().getName());

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        appTeardown();

    }

    @Override
    protected void onStart() {

        super.onStart();

        appSetup();

    }

    @Override
    protected void onStop() {

        super.onStop();

        appTeardown();

    }

}
