/*
 * Stand-in for Google Analytics' GoogleAnalyticsTracker (no registry serves it). It sends nothing:
 * it keeps every hit that it is handed, with the custom variables set at that time, in hits().
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
    private static final List<String> HITS = new ArrayList<String>();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /** The hits handed to the tracker so far, oldest first. */
    public static synchronized List<String> hits() {
        return new ArrayList<String>(HITS);
    }

    private final Map<Integer, String> customVars = new TreeMap<Integer, String>();
    private String accountId = null;

    public synchronized void start(String accountId, Context context) {
        this.accountId = accountId;
    }

    public void setDebug(boolean debug) {
    }

    public synchronized boolean setCustomVar(int index, String name, String value, int scope) {
        customVars.put(index, name + "=" + value);
        return true;
    }

    public void trackPageView(String pageUrl) {
        hit("pageview " + pageUrl);
    }

    public void trackEvent(String category, String action, String label, int value) {
        hit("event " + category + "/" + action + "/" + label + "/" + value);
    }

    public boolean dispatch() {
        return accountId != null;
    }

    public synchronized void stop() {
        accountId = null;
    }

    private synchronized void hit(String hit) {
        synchronized (GoogleAnalyticsTracker.class) {
            HITS.add(accountId + " " + hit + " " + customVars.values());
        }
    }
}
