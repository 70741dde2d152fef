/*
 * Background service that drains two local queues, analytics and exceptions, through two threaded
 * messages taken from the application's threaded message pool. onCreate registers one threaded
 * message per queue under its own tag, with this service as handler callback. On each onStart, and
 * only when the phone reports being online, a message code is posted to each of them, and
 * handleMessage routes the code to the matching processQueue. onDestroy removes both registrations
 * and clears the holders, so onCreate must have run before onStart reads them.
 */
package android.logging;

import android.app.ServiceExt;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.threading.IThreadedMessage;
import android.threading.IThreadedMessagePool;

import com.android.internal.telephony.PhoneExt;

import org.apache.commons.lang.mutable.MutableObjectGeneric;
import org.apache.commons.lang.mutable.MutableObjectGenericCreateDestroy;

public final class LogAnalyticsService extends ServiceExt implements Handler.Callback {
	
	
	//######################################################################
	//# LOCAL MEMBERS
	//######################################################################	
	
	private static final int MESSAGE_ANALYTICS = 1;
	private static final int MESSAGE_EXCEPTIONS = 2;
	//
	private static final String TAG_ANALYTICS = "ANALYTICS";
	/**
	 * These tags name each queue's registration in the pool; onCreate and onDestroy must use the
	 * same tag for a queue.
	 */
	private static final String TAG_EXCEPTIONS = "EXCEPTIONS";
	
	/**
	 * Both holders share the one creator and destructor object set in the constructor.
	 */
	private final MutableObjectGeneric<IThreadedMessage> iThreadedMessageAnalytics = new MutableObjectGeneric<IThreadedMessage>();
	private final MutableObjectGeneric<IThreadedMessage> iThreadedMessageExceptions = new MutableObjectGeneric<IThreadedMessage>();
	
//######################################################################
	//# CONSTRUCTORS
	//######################################################################	
	
	public LogAnalyticsService() {
		final MutableObjectGenericCreateDestroy<IThreadedMessage> createDestroy = new MutableObjectGenericCreateDestroy<IThreadedMessage>();
		this.iThreadedMessageExceptions.setCreator(createDestroy);
		this.iThreadedMessageExceptions.setDestructor(createDestroy);
		this.iThreadedMessageAnalytics.setCreator(createDestroy);
		this.iThreadedMessageAnalytics.setDestructor(createDestroy);
	}
	
//######################################################################
	//# OVERRIDE HANDLER CALLBACK
	//######################################################################	

	@Override
	public boolean handleMessage(Message message) {
		// Any Throwable from a queue is printed and swallowed, so a failing pass does not escape
		// the handler. Returning true marks the message as handled, and unknown codes are ignored.
		try {
			//
			switch(message.what) {
				case MESSAGE_ANALYTICS:
					LogAnalyticsMessage.processQueue(this.getApplicationContext());
					break;
				case MESSAGE_EXCEPTIONS:
					LogExceptionMessage.processQueue(this.getApplicationContext());
					break;
			}
		} catch(final Throwable t) {
			t.printStackTrace();
		}
		//
		return true;
	}
	
//######################################################################
	//# OVERRIDE LIFECYCLE METHODS
	//######################################################################	
	
	@Override
	public void onCreate() {
		super.onCreate();
		//
		final IThreadedMessagePool iThreadedMessagePool = this.getApplicationExt().getIThreadedMessagePool();
		// The pool keys registrations by this class plus a tag, and onDestroy reuses the same pair
		// to remove them.
		final Class<?> clazz = this.getClass();
		//
		this.iThreadedMessageExceptions.setValue(iThreadedMessagePool.addIThreadedMessage(clazz, TAG_EXCEPTIONS))
			.setHandlerCallback(this);
		this.iThreadedMessageAnalytics.setValue(iThreadedMessagePool.addIThreadedMessage(clazz, TAG_ANALYTICS))
			.setHandlerCallback(this);
	}
	
   @Override
   public void onDestroy() {
		super.onDestroy();
		//
		final IThreadedMessagePool iThreadedMessagePool = this.getApplicationExt().getIThreadedMessagePool();
		final Class<?> clazz = this.getClass();
		//
		iThreadedMessagePool.removeIThreadedMessage(clazz, TAG_ANALYTICS);
		this.iThreadedMessageAnalytics.clearValue();
		iThreadedMessagePool.removeIThreadedMessage(clazz, TAG_EXCEPTIONS);
		this.iThreadedMessageExceptions.clearValue();
	}
   
   
   @Override
   public void onStart(Intent intent, int startId) {
   	super.onStart(intent, startId);
   	
   	try {
			final ILogLocal iLogLocal = this.getILogLocal("onStart");
			// Queues are drained only when online; offline, both stay stored until a later start
			// finds the phone online.
			final boolean isOnline = new PhoneExt(this.getApplicationExt()).isOnline();
			iLogLocal.iLogLocalValue("isOnline", isOnline);
			if(isOnline) {
				iLogLocal.iLogLocal("Sending message to Analytics Thread");
				this.iThreadedMessageAnalytics.getValue().sendMessage(MESSAGE_ANALYTICS);
				
				iLogLocal.iLogLocal("Sending message to Exceptions Thread");
				this.iThreadedMessageExceptions.getValue().sendMessage(MESSAGE_EXCEPTIONS);
			} else {
				iLogLocal.iLogLocal("Phone is offline, skipping threads");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
   }
   
   
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
   	return super.onStartCommand(intent, flags, startId);
   }
	
	
}
