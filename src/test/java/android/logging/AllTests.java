/*
 * Builds a JUnit 3 suite named after this class that runs only LogExceptionMessageTest.
 */
package android.logging;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

  public static Test suite() {
    TestSuite suite = new TestSuite(AllTests.class.getName());
    suite.addTestSuite(LogExceptionMessageTest.class);
    return suite;
  }

}
