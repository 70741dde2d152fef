/*
 * Plain Service base class with the same split as the intent-service variant. A synchronized local
 * logging holder is created in onCreate or on first use and cleared in onDestroy. The thread pool,
 * analytics and exception logging are delegated to the application, cast to ApplicationExt, so a
 * different Application class makes those calls throw ClassCastException.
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

public abstract class ServiceExt extends Service implements IHaveThreadedMessagePool, ILogAnalytics, ILogExceptions, IHaveLogLocal {
	/**
	 * Synchronized because getILogLocal may be called from any thread the service uses, not only
	 * during lifecycle callbacks.
	 */
	private final MutableObjectGenericSynchronized<ILogLocalService> iLogLocalService = new MutableObjectGenericSynchronized<ILogLocalService>();

	public ServiceExt() {
		iLogLocalService.setCreator(new MutableObjectGenericCreateDestroy<ILogLocalService>());
		iLogLocalService.setDestructor(new MutableObjectGenericCreateDestroy<ILogLocalService>());
	}

	public final ApplicationExt getApplicationExt() {
		return (ApplicationExt) getApplication();
	}

	@Override
	public final ILogLocal getILogLocal(final Class<? extends Object> parent, final String TAG) {
		if (!iLogLocalService.hasValue()) {
			// Lazy creation handles logging requested before onCreate or after onDestroy has
			// cleared the holder.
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
		// Returning null rejects binding, so subclasses are started services unless they override
		// this.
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
		// Cleared only after super.onDestroy returns, so the logger remains usable during the
		// superclass shutdown.
		iLogLocalService.clearValue();
	}
}
