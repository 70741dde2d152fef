/*
 * Records a Throwable in the exceptions queue without blocking the caller, by using
 * AsyncQueryHandler's background insert. iLogException first writes each captured field to the
 * local log. It then converts the message to ContentValues and starts the insert against the
 * exceptions URI, which the constructor resolves once.
 */
package android.logging;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.apache.commons.lang.math.RandomUtils;

final class LogExceptionInstance extends AsyncQueryHandler implements ILogExceptions {
	
	//######################################################################
	//# LOCAL MEMBERS
	//######################################################################	
	
	private final Context context;
	private final Uri uri;
	
	//######################################################################
	//# CONSTRUCTORS
	//######################################################################	
	
	/**
	 * Constructor
	 * @param context
	 */
	public LogExceptionInstance(final Context context) {
		super(context.getContentResolver());
		this.context = context;
		this.uri = LogAnalyticsContentProvider.FieldsExceptions.toUri(context);
	}
	

	//######################################################################
	//# OVERRIDE I LOG EXCEPTIONS
	//######################################################################	

	@Override
	public void iLogException(Throwable throwable) {
		// A null throwable is ignored, with nothing logged or inserted.
		if(throwable != null) {
			final ILogLocal iLogLocal = Factory.iLogLocalSynchronously(this.context, this.getClass(), "iLogException");
			final LogExceptionMessage message = new LogExceptionMessage(throwable);
			iLogLocal.iLogLocalValue("EXCEPTION PRIMARY CLASS", message.e1c);
			iLogLocal.iLogLocalValue("EXCEPTION PRIMARY MESSAGE", message.e1m);
			iLogLocal.iLogLocalValue("EXCEPTION SECONDARY CLASS", message.e2c);
			iLogLocal.iLogLocalValue("EXCEPTION SECONDARY MESSAGE", message.e2m);
			iLogLocal.iLogLocalValue("EXCEPTION STACK TRACE", message.stackTrace);
			//
			final ContentValues args = message.toContentValues();
			iLogLocal.iLogLocal("Converted Throwable to ContentValues for insert");
			// The token is random and the cookie null. onInsertComplete is not overridden, so
			// neither is used, and the insert may still be pending when this method returns.
			this.startInsert(RandomUtils.nextInt(), null, this.uri, args);
			iLogLocal.iLogLocal("Sent the Insert");
		}
	}
	
}
