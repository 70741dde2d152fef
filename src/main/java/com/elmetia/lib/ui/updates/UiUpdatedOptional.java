/*
 * Full-screen black activity that offers an optional update in a dialog. getIntent packs the app
 * name, a view intent for the update URL and the intent to continue with into one launch intent,
 * and onCreate unpacks it with IntentFactory.parseActivity. The dialog is built on every onStart
 * and dismissed on onStop and onDestroy. Pressing a button finishes the activity and starts either
 * a chooser for the update URL or the continue intent.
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
public final class UiUpdatedOptional extends Activity implements AlertDialog.OnClickListener {

    private static final String DIALOG_TITLE = "Update Available";

    private AlertDialog alertDialog = null;
    private IntentFactory intentFactory = null;

    /**
     * The accepted-choice intent is ACTION_VIEW on updateUrl; nextIntent is stored as the
     * declined-choice intent and is started unchanged when the user picks Skip.
     */
    public static final Intent getIntent(final Context context,
                                         final String appName,
                                         final String updateUrl,
                                         final Intent nextIntent) {

        final IntentFactory intentFactory = IntentFactory
                .createActivity(context, UiUpdatedOptional.class);

        intentFactory.getArguments().setJSONString("name", appName);

        intentFactory.setFinishPositiveIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
        intentFactory.setFinishNegativeIntent(nextIntent);

        return intentFactory.toIntent();
    }

    /**
     * Called from onStart, so the dialog is recreated each time the activity becomes visible
     * again; alertDialog keeps it for appTeardown.
     */
    private void appSetup() {

        final String messageText = "An optional update for "
                + intentFactory.getArguments().getJSONString("name")
                + " is available.";

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(DIALOG_TITLE);
        alertDialogBuilder.setMessage(messageText);
        alertDialogBuilder.setPositiveButton("Skip", this);
        alertDialogBuilder.setNegativeButton("Update", this);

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
     * Both dialog buttons route here; finish is called before the next activity is started, so
     * this one does not stay behind it.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        dialog.dismiss();

        finish();

        final Intent intent;

        // The "Update" choice is the negative button
        if ((DialogInterface.BUTTON_NEGATIVE == which)) {

            FactoryAppUsage.logOptionalUpdateAccepted(this);

            final String messageText = "Update " + intentFactory.getArguments().getJSONString("name");

            // Wrapping the view intent in a chooser titled "Update <name>" lets the user pick
            // which app opens the update URL.
            intent = Intent.createChooser(
                    intentFactory.getFinishPositiveIntent(),
                    messageText);

        } else {

            FactoryAppUsage.logOptionalUpdateDeclined(this);

            intent = intentFactory.getFinishNegativeIntent();

        }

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

        // This must run before onStart, because appSetup and onClick read the name and both
        // intents from intentFactory.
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
