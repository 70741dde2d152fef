/*
 * Instrumented tests for LogExceptionMessage's two constructors and toContentValues. setUp builds
 * a MockException with a random 25-character message and a cause, then fills VALUES with the row
 * the cursor constructor should read, in PROJECTION's column order. The constructor tests also
 * call send with the real device info without checking its result.
 */
package android.logging;

import android.content.ContentValues;
import android.database.CursorIndexOutOfBoundsException;
import android.database.MatrixCursor;
import android.test.AndroidTestCase;
import android.utils.AndroidDeviceInfo;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang.math.RandomUtils;

public class LogExceptionMessageTest extends AndroidTestCase {
	
	/**
	 * The column order must match the order the cursor constructor reads; VALUES starts with
	 * placeholder names that setUp replaces.
	 */
	private final String[] PROJECTION = new String[] { "_id", "date", "e1c", "e1m", "e2c", "e2m", "st" };
	private final Object[] VALUES = new Object[] { "_id", "date", "e1c", "e1m", "e2c", "e2m", "st" };
	private Exception EXCEPTION = null;
	
	/*
	 * (non-Javadoc)
	 * @see android.test.AndroidTestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		EXCEPTION = new MockException(RandomStringUtils.randomAlphanumeric(25), new MockException(RandomStringUtils.randomAlphanumeric(25)));
		// These values are boxed Longs, so assertEquals compares them with the boxed _id and date
		// fields.
		VALUES[0] = Math.abs(RandomUtils.nextLong());
		VALUES[1] = Math.abs(RandomUtils.nextLong());
		VALUES[2] = EXCEPTION.getClass().getName();
		VALUES[3] = EXCEPTION.getMessage();
		VALUES[4] = EXCEPTION.getCause().getClass().getName();
		VALUES[5] = EXCEPTION.getCause().getMessage();
		VALUES[6] = ExceptionUtils.getFullStackTrace(EXCEPTION);
	}
	
	/**
	 * Test method for {@link LogExceptionMessage#LogExceptionMessage(Cursor)}.
	 */
	public final void testLogExceptionMessageCursor() {
		//
		try {
			@SuppressWarnings("unused")
			LogExceptionMessage message = new LogExceptionMessage((MatrixCursor)null);
			// A null cursor fails with NullPointerException on the first getLong.
			this.fail("Expected to throw exception");
		} catch(NullPointerException npe) { }
		
		//
		try {
			// A cursor with no rows is still before its first row, so the first read throws
			// CursorIndexOutOfBoundsException.
			@SuppressWarnings("unused")
			LogExceptionMessage message = new LogExceptionMessage(new MatrixCursor(PROJECTION));
			this.fail("Expected to throw exception");
		} catch(CursorIndexOutOfBoundsException ce) { }
		
		// EXPECTED
		final MatrixCursor cursor = new MatrixCursor(PROJECTION);
		cursor.addRow(VALUES);
		// Moves onto the single row; without this step the read would fail as in the case above.
		cursor.moveToNext();
		LogExceptionMessage message = new LogExceptionMessage(cursor);
		//
		assertEquals(VALUES[0], message._id);
		assertEquals(VALUES[1], message.date);
		assertEquals(VALUES[2], message.e1c);
		assertEquals(VALUES[3], message.e1m);
		assertEquals(VALUES[4], message.e2c);
		assertEquals(VALUES[5], message.e2m);
		assertEquals(VALUES[6], message.stackTrace);
		message.send(this.getContext(), AndroidDeviceInfo.getInstance(this.getContext()));
	}
	
	/**
	 * Test method for {@link LogExceptionMessage#LogExceptionMessage(Throwable)}.
	 */
	public final void testLogExceptionMessageThrowable() {
		//
		try {
			// A null throwable fails at getClass in the constructor.
			@SuppressWarnings("unused")
			LogExceptionMessage message = new LogExceptionMessage((Throwable)null);
			this.fail("Expected to throw exception");
		} catch(NullPointerException npe) { }
		
		// EXPECTED
		LogExceptionMessage message = new LogExceptionMessage(EXCEPTION);
		//
		assertEquals(null, message._id);
		// date is not compared because this constructor stamps the current time.
		assertEquals(VALUES[2], message.e1c);
		assertEquals(VALUES[3], message.e1m);
		assertEquals(VALUES[4], message.e2c);
		assertEquals(VALUES[5], message.e2m);
		assertEquals(VALUES[6], message.stackTrace);
		message.send(this.getContext(), AndroidDeviceInfo.getInstance(this.getContext()));
	}
	
	/**
	 * Test method for {@link LogExceptionMessage#toContentValues()}.
	 */
	public final void testToContentValues() {
		LogExceptionMessage message = new LogExceptionMessage(EXCEPTION);
		ContentValues cv = message.toContentValues();
		// 
		assertEquals(message.date, cv.get("date"));
		// Here date is compared with the message's own value, which was set at construction.
		assertEquals(VALUES[2], cv.get("e1c"));
		assertEquals(VALUES[3], cv.get("e1m"));
		assertEquals(VALUES[4], cv.get("e2c"));
		assertEquals(VALUES[5], cv.get("e2m"));
		assertEquals(VALUES[6], cv.get("st"));
	}
	
	/**
	 * Runtime exception used as test input.
	 */
	private static final class MockException extends RuntimeException {
		/** serialVersionUID */
		private static final long serialVersionUID = 5809829996044772363L;
		
		/**
		 * Constructor
		 * @param message
		 */
		public MockException(String message) {
			super(message);
		}
		
		/**
		 * Constructor
		 * @param message
		 * @param cause
		 */
		public MockException(String message, Throwable cause) {
			super(message, cause);
		}
	}

}
