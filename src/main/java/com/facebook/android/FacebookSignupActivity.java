/*
 * Base activity that signs a user up through Facebook and then the app's own service. onCreate
 * registers an auth listener and starts authorization. On auth success, a background task
 * exchanges the Facebook token for a user profile and stores the user id in app settings. On auth
 * failure, a retry dialog appears. Subclasses supply the contents, the loading view and the signup
 * outcome handlers. onDestroy unregisters the listener, cancels the task and dismisses the dialog.
 */
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.api.v1_0.AppSettingsModelV10;
import com.cydenix.lib.api.v1_0.UserProfileModelHttpService;
import com.cydenix.lib.api.v1_0.UserProfileModelV10;

public abstract class FacebookSignupActivity extends UiFrameworkActivity {

    /**
     * Any exception in the background step is returned rather than thrown, and onPostExecute turns
     * it into the failure callback.
     */
    private final class UserCreateTask extends AsyncTask<Void, Void, Exception> {

        @Override
        protected Exception doInBackground(Void... params) {
            Exception out = null;
            // Uses the application context, so the work does not depend on the activity's
            // lifetime.
            Context applicationContext = FacebookSignupActivity.this.getApplicationContext();
            try {
                FacebookModel facebook = FacebookModel.findOrCreate(applicationContext);
                String facebook_token = facebook.getFacebookToken();
                UserProfileModelV10 profile = UserProfileModelHttpService.loginWithFacebook(applicationContext, facebook_token, ApiRequestNgPaths.REFERER.ng_facebook);

                AppSettingsModelV10 settings = AppSettingsModelV10.findOrCreate(applicationContext);
                // The user id is stored only when the profile, its user id and its user token are
                // all non-null; otherwise it is cleared to null. For example, a profile with an id
                // but no token stores null.
                settings.setNumberGuruUserId(profile == null
                        || profile.getNumberGuruUserId() == null
                        || profile.getNumberGuruUserToken() == null
                        ? null
                        : profile.getNumberGuruUserId());
                // Both call screens are turned on only for a signed-in user. A null id leaves
                // those flags unchanged.
                if (settings.getNumberGuruUserId() != null) {
                    settings.setEnableAfterCallUi(true);
                    settings.setEnableInCallUi(true);
                }
                // Settings are saved even when the id was cleared, so an earlier stored id is
                // removed.
                settings.save(applicationContext);
            } catch (Exception e) {
                out = e;
                iLogException(out);
            }
            return out;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Exception result) {
            super.onPostExecute(result);
            // A null result means the background step finished without an exception.
            if (result == null) {
                FacebookSignupActivity.this.onSignupSuccessfull();
            } else {
                FacebookSignupActivity.this.onSignupFailed(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FacebookSignupActivity.this.onShowLoading("NumberGuru ...");
        }
    }

    /**
     * Holds the retry dialog while it is shown, so teardownAlertDialog can dismiss it from any
     * path.
     */
    private AlertDialog alertDialog = null;
    private FacebookHttpService.FacebookAuthListenerStub authListener = null;

    private FacebookHttpService.FacebookLoginDialogListener loginLisener = null;

    /**
     * Runs when auth fails. It replaces any open dialog with one asking whether to retry the
     * Facebook connection.
     */
    private final Runnable onLoginFailed = new Runnable() {

        @Override
        public void run() {
            FacebookSignupActivity.this.teardownAlertDialog();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FacebookSignupActivity.this.getContext());
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setTitle("Facebook Error");
            alertDialogBuilder.setMessage("Sorry, an error occured connecting to Facebook.  Do you want to try again?");
            // The button labelled No ends signup through the failure callback with no exception.
            alertDialogBuilder.setPositiveButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FacebookSignupActivity.this.teardownAlertDialog();
                    FacebookSignupActivity.this.onSignupFailed();
                }
            });
            // The button labelled Yes starts authorization again, which shows the loading view and
            // reopens the Facebook login.
            alertDialogBuilder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FacebookSignupActivity.this.teardownAlertDialog();
                    FacebookSignupActivity.this.onAuthorize();
                }
            });
            // Cancelling the dialog, for example with the back button, counts the same as choosing
            // No.
            alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    FacebookSignupActivity.this.teardownAlertDialog();
                    FacebookSignupActivity.this.onSignupFailed();
                }
            });
            FacebookSignupActivity.this.alertDialog = alertDialogBuilder.show();
        }
    };

    /**
     * Runs when auth succeeds. A new task replaces the field, so onDestroy cancels the latest one.
     */
    private final Runnable onLoginSuccessfull = new Runnable() {

        @Override
        public void run() {
            FacebookSignupActivity.this.task = new UserCreateTask();
            // The two null arguments are ignored, since doInBackground does not read its
            // parameters.
            FacebookSignupActivity.this.task.execute(new Void[] { null, null });
        }

    };

    private UserCreateTask task = null;

    /**
     * Safe to call repeatedly: the field is always nulled, whether or not a dialog was open.
     */
    private void teardownAlertDialog() {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = null;
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity result goes to the shared Facebook model first, so the login can complete
        // and fire the session events.
        FacebookModel.findOrCreate(this).onAuthorizeCallback(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected final void onAuthorize() {
        this.onShowLoading("Connecting to Facebook ...");
        FacebookModel.findOrCreate(this).onAuthorize(this, this.loginLisener);
    }

    /**
     * The order matters. The login listener must exist before onAuthorize passes it on, and the
     * auth listener must be registered before authorization can report a result.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.onCreateContents();

        this.loginLisener = new FacebookHttpService.FacebookLoginDialogListener(this.getApplicationContext());
        this.authListener = new FacebookHttpService.FacebookAuthListenerStub(this.getApplicationContext(), this.onLoginFailed, this.onLoginSuccessfull);
        SessionEvents.addAuthListener(this.authListener);
        this.onAuthorize();
    }

    protected abstract void onCreateContents();

    @Override
    protected final void onDestroy() {
        // Unregistering the auth listener keeps a late auth event from running the callbacks on a
        // destroyed activity. Cancelling the task stops its result from being delivered.
        super.onDestroy();
        SessionEvents.removeAuthListener(this.authListener);
        FacebookModel.findOrCreate(this).onDestroy(this);

        if (this.task != null) {
            this.task.cancel(true);
        }
        this.task = null;
        this.teardownAlertDialog();
    }

    public abstract void onShowLoading(String message);

    protected abstract void onSignupFailed();

    protected abstract void onSignupFailed(Exception exception);

    protected abstract void onSignupSuccessfull();
}
