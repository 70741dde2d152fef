/*
 * Application base class that registers itself as the default uncaught exception handler. It owns
 * the app-wide threaded message pool and a lazily built local logging service, and forwards
 * analytics and exception logging to the logging Factory. onCreate saves the earlier default
 * handler, installs this one, builds the pool and fills the logging holder; onTerminate clears
 * both. The service base classes in this package reach the pool and analytics by casting
 * getApplication to this type.
 */
package android.app;

import android.logging.Factory;
import android.logging.IHaveLogLocal;
import android.logging.ILogAnalytics;
import android.logging.ILogExceptions;
import android.logging.ILogLocal;
import android.logging.ILogLocalService;
import android.threading.IHaveThreadedMessagePool;
import android.threading.IThreadedMessagePool;
import android.util.Log;

import org.apache.commons.lang.mutable.MutableObjectGeneric;
import org.apache.commons.lang.mutable.MutableObjectGenericCreateDestroy;

public abstract class ApplicationExt extends Application implements Thread.UncaughtExceptionHandler, IHaveThreadedMessagePool, IHaveLogLocal,
		ILogAnalytics, ILogExceptions {
	/**
	 * The pool is only set in onCreate, so getIThreadedMessagePool reflects whatever that call
	 * stored.
	 */
	private final MutableObjectGeneric<IThreadedMessagePool> threadPool = new MutableObjectGeneric<IThreadedMessagePool>();
	private final MutableObjectGeneric<ILogLocalService> iLogLocalService = new MutableObjectGeneric<ILogLocalService>();
	/**
	 * Saved so crashes still reach the handler that was in place before this one.
	 */
	private Thread.UncaughtExceptionHandler previousHandler;

	public ApplicationExt() {
		threadPool.setCreator(new MutableObjectGenericCreateDestroy<IThreadedMessagePool>());
		threadPool.setDestructor(new MutableObjectGenericCreateDestroy<IThreadedMessagePool>());
		iLogLocalService.setCreator(new MutableObjectGenericCreateDestroy<ILogLocalService>());
		iLogLocalService.setDestructor(new MutableObjectGenericCreateDestroy<ILogLocalService>());
	}

	@Override
	public final ILogLocal getILogLocal(final Class<? extends Object> parent, final String TAG) {
		// Built on first use when logging is needed before onCreate or after onTerminate has
		// cleared it.
		if (!iLogLocalService.hasValue()) {
			iLogLocalService.setValue(Factory.iLogLocalService(getApplicationContext()));
		}
		return iLogLocalService.getValue().iLogLocal(parent, TAG);
	}

	public ILogLocal getILogLocal(final String TAG) {
		return getILogLocal(getClass(), TAG);
	}

	@Override
	public final IThreadedMessagePool getIThreadedMessagePool() {
		return threadPool.getValue();
	}

	@Override
	public final void iLogAnalytics(final int eventCategory, final int eventAction, final int eventLabel) {
		// Each call asks Factory for an analytics logger bound to this context; nothing is cached
		// here.
		Factory.iLogAnalytics(this).iLogAnalytics(eventCategory, eventAction, eventLabel);
	}

	@Override
	public final void iLogAnalytics(final int eventCategory, final int eventAction, final int eventLabel, final int eventValue) {
		Factory.iLogAnalytics(this).iLogAnalytics(eventCategory, eventAction, eventLabel, eventValue);
	}

	@Override
	public final void iLogAnalytics(final String eventCategory, final String eventAction, final String eventLabel) {
		Factory.iLogAnalytics(this).iLogAnalytics(eventCategory, eventAction, eventLabel);
	}

	@Override
	public final void iLogAnalytics(final String eventCategory, final String eventAction, final String eventLabel, final int eventValue) {
		Factory.iLogAnalytics(this).iLogAnalytics(eventCategory, eventAction, eventLabel, eventValue);
	}

	@Override
	public final void iLogException(final Throwable exception) {
		Factory.iLogExceptions(this).iLogException(exception);
	}

	@Override
	public final void iLogPageView(final String pageViewPath) {
		Factory.iLogAnalytics(this).iLogPageView(pageViewPath);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Read before replacing it so uncaughtException can chain to it. If installing fails,
			// the exception is logged and startup continues.
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		catch (final Throwable exception) {
			// log failures to install the default handler
			iLogException(exception);
		}
		threadPool.setValue(android.threading.Factory.createIThreadedMessagePool(this));
		// Skipped if getILogLocal already created the service earlier.
		if (!iLogLocalService.hasValue()) {
			iLogLocalService.setValue(Factory.iLogLocalService(getApplicationContext()));
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		threadPool.clearValue();
		iLogLocalService.clearValue();
	}

	@Override
	public final void uncaughtException(final Thread unusedThread, final Throwable exception) {
		// Written to the platform log first, since iLogException may fail. The finally block
		// passes the exception on to the previous handler even then.
		Log.e(getPackageName(), exception.getMessage(), exception);
		try {
			iLogException(exception);
		}
		finally {
			if (previousHandler != null) {
				previousHandler.uncaughtException(unusedThread, exception);
			}
		}
	}
}
