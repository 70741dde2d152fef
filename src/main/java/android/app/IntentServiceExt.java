/*
 * IntentService base class that keeps its own local logging service and hands all other work to
 * ApplicationExt. The logging holder is filled in onCreate, or lazily on the first getILogLocal
 * call, and is cleared in onDestroy. Thread pool, analytics and exception calls go through
 * getApplicationExt, which casts getApplication. The app's Application class must therefore extend
 * ApplicationExt, or these calls throw ClassCastException.
 */
package android.app;

import android.content.Intent;
import android.logging.Factory;
import android.logging.IHaveLogLocal;
import android.logging.ILogAnalytics;
import android.logging.ILogExceptions;
import android.logging.ILogLocal;
import android.logging.ILogLocalService;
import android.os.IBinder;
import android.threading.IHaveThreadedMessagePool;
import android.threading.IThreadedMessagePool;

import org.apache.commons.lang.mutable.MutableObjectGenericCreateDestroy;
import org.apache.commons.lang.mutable.MutableObjectGenericSynchronized;

public abstract class IntentServiceExt extends IntentService implements IHaveThreadedMessagePool, ILogAnalytics, ILogExceptions, IHaveLogLocal {
	/**
	 * getILogLocal can be reached from the IntentService worker thread as well as from lifecycle
	 * callbacks on the main thread, so this holder is synchronized.
	 */
	private final MutableObjectGenericSynchronized<ILogLocalService> iLogLocalService = new MutableObjectGenericSynchronized<ILogLocalService>();

	public IntentServiceExt(final String name) {
		super(name);
		iLogLocalService.setCreator(new MutableObjectGenericCreateDestroy<ILogLocalService>());
		iLogLocalService.setDestructor(new MutableObjectGenericCreateDestroy<ILogLocalService>());
	}

	public final ApplicationExt getApplicationExt() {
		return (ApplicationExt) getApplication();
	}

	@Override
	public final ILogLocal getILogLocal(final Class<? extends Object> parent, final String TAG) {
		if (!iLogLocalService.hasValue()) {
			// Covers logging requested before onCreate or after onDestroy has cleared the holder.
			iLogLocalService.setValue(Factory.iLogLocalService(this));
		}
		return iLogLocalService.getValue().iLogLocal(parent, TAG);
	}

	public ILogLocal getILogLocal(final String TAG) {
		return getILogLocal(getClass(), TAG);
	}

	@Override
	public final IThreadedMessagePool getIThreadedMessagePool() {
		return getApplicationExt().getIThreadedMessagePool();
	}

	@Override
	public final void iLogAnalytics(final int eventCategory, final int eventAction, final int eventLabel) {
		getApplicationExt().iLogAnalytics(eventCategory, eventAction, eventLabel);
	}

	@Override
	public final void iLogAnalytics(final int eventCategory, final int eventAction, final int eventLabel, final int eventValue) {
		getApplicationExt().iLogAnalytics(eventCategory, eventAction, eventLabel, eventValue);
	}

	@Override
	public final void iLogAnalytics(final String eventCategory, final String eventAction, final String eventLabel) {
		getApplicationExt().iLogAnalytics(eventCategory, eventAction, eventLabel);
	}

	@Override
	public final void iLogAnalytics(final String eventCategory, final String eventAction, final String eventLabel, final int eventValue) {
		getApplicationExt().iLogAnalytics(eventCategory, eventAction, eventLabel, eventValue);
	}

	@Override
	public final void iLogException(final Throwable exception) {
		getApplicationExt().iLogException(exception);
	}

	@Override
	public void iLogPageView(final String pageViewPath) {
		getApplicationExt().iLogPageView(pageViewPath);
	}

	@Override
	public IBinder onBind(final Intent arg0) {
		// Returning null means clients cannot bind; the service only handles started intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (!iLogLocalService.hasValue()) {
			iLogLocalService.setValue(Factory.iLogLocalService(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so logging stays available while the superclass shuts down.
		iLogLocalService.clearValue();
	}
}
