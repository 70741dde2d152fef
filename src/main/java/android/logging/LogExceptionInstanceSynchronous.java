/*
 * Records a Throwable in the exceptions queue on the calling thread. It does the same logging and
 * conversion as LogExceptionInstance but inserts directly through the ContentResolver, so the row
 * is stored by the time iLogException returns.
 */
package android.logging;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

final class LogExceptionInstanceSynchronous implements ILogExceptions {
	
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
	public LogExceptionInstanceSynchronous(final Context context) {
		this.context = context;
		// The exceptions URI is resolved once and reused for every insert.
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
			// This insert blocks, and the returned row Uri is not used.
			this.context.getContentResolver().insert(this.uri, args);
			iLogLocal.iLogLocal("Sent the Insert");
		}
	}
	
}
