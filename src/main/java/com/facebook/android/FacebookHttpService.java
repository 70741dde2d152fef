/*
 * Holds the two listeners for the Facebook login flow. FacebookLoginDialogListener receives the
 * login dialog's outcome, reports success or an error message through SessionEvents and logs
 * usage. FacebookAuthListenerStub handles the auth result: it shows a toast, saves the shared
 * FacebookModel session on success, and runs the caller's optional success or failure callback.
 */
package com.facebook.android;

import android.content.Context;
import android.logging.Factory;
import android.os.Bundle;
import android.widget.Toast;

import com.elmetia.lib.logging.FactoryAppUsage;

public class FacebookHttpService {

    /**
     * Both callbacks may be null. Each is checked before it runs, so a caller can listen to only
     * one outcome.
     */
    public static final class FacebookAuthListenerStub implements SessionEvents.AuthListener {

        private final Context context;
        private final Runnable onLoginFailed;
        private final Runnable onLoginSuccessfull;

        /**
         * @param context the context used for toasts and for saving the session.
         * @param onLoginFailed should be executed if the Facebook callback is invalid.
         * @param onLoginSuccessfull should be executed if the Facebook callback is valid.
         */
        public FacebookAuthListenerStub(Context context,Runnable onLoginFailed, Runnable onLoginSuccessfull) {
            this.context = context;
            this.onLoginFailed = onLoginFailed;
            this.onLoginSuccessfull = onLoginSuccessfull;
        }

        @Override
        public void onAuthFail(String error) {
            // The error text from the auth event is appended to the toast. A null error shows up
            // as the text null.
            Toast.makeText(this.context, "" + "Error logging in. " + error, Toast.LENGTH_SHORT).show();
            if (this.onLoginFailed != null) {
                this.onLoginFailed.run();
            }
        }

        @Override
        public void onAuthSucceed() {
            Toast.makeText(this.context, "" + "Caller ID Activated ...", Toast.LENGTH_SHORT).show();

            // The singleton model is saved only after auth succeeds, so the stored session holds
            // the new token before the success callback runs.
            FacebookModel facebook = FacebookModel.findOrCreate(this.context);
            facebook.saveModel(this.context);

            if (this.onLoginSuccessfull != null) {
                this.onLoginSuccessfull.run();
            }
        }
    }

    public static final class FacebookLoginDialogListener implements Facebook.DialogListener {

        private static final String LOG_ACTION = "Facebook";
        /**
         * An instance field rather than a static, read once per listener and used to separate the
         * lines of the logged exception messages.
         */
        private final String LINE_SEPARATOR = System.getProperty("line.separator");
        private final Context context;

        public FacebookLoginDialogListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCancel() {
            // Cancelling is passed on as a login error with a fixed message, so auth listeners
            // treat it the same as a failure.
            SessionEvents.onLoginError("Login Canceled");
            FactoryAppUsage.log(this.context, LOG_ACTION, "Login Canceled");
        }

        @Override
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
            FactoryAppUsage.log(this.context, LOG_ACTION, "Login Successful");
        }

        @Override
        public void onError(DialogError error) {
            // The dialog error is reported to SessionEvents first, then logged as usage. Finally
            // it is wrapped in a RuntimeException with the message, HTTP code and failing URL,
            // keeping the original as the cause, and logged synchronously.
            SessionEvents.onLoginError(error.getMessage());

            FactoryAppUsage.log(this.context, LOG_ACTION, "Login Dialog Error: " + error.getMessage());
            Factory.iLogExceptionsSynchronously(this.context).iLogException(new RuntimeException("Message: " + error.getMessage() + LINE_SEPARATOR +
                    "HTTP Code: " + error.getErrorCode() + LINE_SEPARATOR +
                    "HTTP Url: " + error.getFailingUrl() + LINE_SEPARATOR, error));
        }

        @Override
        public void onFacebookError(FacebookError error) {
            // This mirrors onError, but the logged exception holds the Facebook error code and
            // type instead of HTTP details.
            SessionEvents.onLoginError(error.getMessage());

            FactoryAppUsage.log(this.context, LOG_ACTION, "Login Facebook Error: " + error.getMessage());
            Factory.iLogExceptionsSynchronously(this.context).iLogException(new RuntimeException("Message: " + error.getMessage() + LINE_SEPARATOR +
                    "FB Code: " + error.getErrorCode() + LINE_SEPARATOR +
                    "FB Type: " + error.getErrorType() + LINE_SEPARATOR, error));
        }
    }

}
