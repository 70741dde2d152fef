/*
 * Stand-in for the Facebook SDK sample's SessionEvents: hands login results to every registered
 * AuthListener.
 */
package com.facebook.android;

import java.util.ArrayList;
import java.util.List;

public final class SessionEvents {

    public interface AuthListener {
        void onAuthSucceed();

        void onAuthFail(String error);
    }

    private static final List<AuthListener> AUTH_LISTENERS = new ArrayList<AuthListener>();

    private SessionEvents() {
    }

    public static synchronized void addAuthListener(AuthListener listener) {
        AUTH_LISTENERS.add(listener);
    }

    public static synchronized void removeAuthListener(AuthListener listener) {
        AUTH_LISTENERS.remove(listener);
    }

    public static void onLoginSuccess() {
        for (AuthListener listener : listeners()) {
            listener.onAuthSucceed();
        }
    }

    public static void onLoginError(String error) {
        for (AuthListener listener : listeners()) {
            listener.onAuthFail(error);
        }
    }

    /**
     * Callbacks run over this copy, so listeners may unregister mid-callback; the SDK sample
     * iterated its live list.
     */
    private static synchronized List<AuthListener> listeners() {
        return new ArrayList<AuthListener>(AUTH_LISTENERS);
    }
}
