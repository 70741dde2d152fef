/*
 * Collects this package's JUnit 3 tests into one named suite; AlarmIntervalTest is its only
 * member.
 */
package android.app;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AndroidAppTests {
	public static Test suite() {
		TestSuite suite = new TestSuite(AndroidAppTests.class.getName());

		suite.addTestSuite(AlarmIntervalTest.class);

		return suite;
	}
}
