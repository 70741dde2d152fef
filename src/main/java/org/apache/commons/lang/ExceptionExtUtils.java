/*
 * Static null checks and a not-implemented helper; the private constructors keep the class from
 * being created outside itself.
 */
package org.apache.commons.lang;

import android.content.Intent;

public final class ExceptionExtUtils extends Exception {

	private static final long serialVersionUID = 7905517300394970353L;

	private ExceptionExtUtils() {
		super();
	}

	private ExceptionExtUtils(String detailMessage) {
		super(detailMessage);
	}

	private ExceptionExtUtils(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	private ExceptionExtUtils(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Throws NullArgumentException, named by objName, when obj is null.
	 */
	public static void throwIfNull(Object obj, String objName) throws NullArgumentException {
		if (obj == null) {
			throw new NullArgumentException(objName);
		}
	}

	public static void throwIfNullIntent(Intent intent) {
		throwIfNull(intent, "Null Intent");
	}

	/**
	 * Example: an Intent whose action is null passes the Intent check, then fails with "Null
	 * Action"; otherwise the action string is returned.
	 */
	public static String throwIfNullIntentOrAction(Intent intent) {
		throwIfNullIntent(intent);
		String action = intent.getAction();
		throwIfNull(action, "Null Action");
		return action;
	}

	public static void throwNotImplemented() throws NotImplementedException {
		throw new NotImplementedException();
	}
}
