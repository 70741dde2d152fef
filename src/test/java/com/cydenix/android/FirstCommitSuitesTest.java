/*
 * Runs the JUnit 3 suites inside a Robolectric JUnit 4 test: setContext walks the suite tree and
 * gives every AndroidTestCase the Robolectric application as its Context, then run executes the
 * suite into a TestResult and fails on any failure or error.
 */
package com.cydenix.android;

import static org.junit.Assert.assertEquals;

import android.test.AndroidTestCase;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the first commit's own JUnit 3 suites under Robolectric, with the app as their Context.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstCommitSuitesTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @org.junit.Test
    public void androidAppTests() {
        run(android.app.AndroidAppTests.suite());
    }

    @org.junit.Test
    public void loggingTests() {
        run(android.logging.AllTests.suite());
    }

    private static void run(Test suite) {
        setContext(suite);
        TestResult result = new TestResult();
        suite.run(result);
        // The message is the first failure's text, or empty when there is none, so only the first
        // of several failures is shown.
        assertEquals(result.failures().hasMoreElements() ? result.failures().nextElement().toString() : "", 0, result.failureCount());
        assertEquals(result.errors().hasMoreElements() ? result.errors().nextElement().toString() : "", 0, result.errorCount());
    }

    /**
     * Recurses into nested suites; tests that are neither a TestSuite nor an AndroidTestCase are
     * left unchanged.
     */
    private static void setContext(Test test) {
        if (test instanceof TestSuite) {
            for (int i = 0; i < ((TestSuite) test).testCount(); i++) {
                setContext(((TestSuite) test).testAt(i));
            }
        } else if (test instanceof AndroidTestCase) {
            ((AndroidTestCase) test).setContext(RuntimeEnvironment.getApplication());
        }
    }
}
