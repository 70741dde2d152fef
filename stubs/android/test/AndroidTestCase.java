/*
 * Stand-in for the old Android SDK's android.test.AndroidTestCase, which android-all 15 no longer
 * holds: a JUnit 3 TestCase with the Context that the runner sets.
 */
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
