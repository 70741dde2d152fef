/*
 * Observes a content URI through the application's content resolver and, on each change, runs an
 * optional subclass hook and then an optional runnable. A flag tracks registration, so register
 * and unregister can be called in any order and any number of times. The create and destroy
 * callbacks map onto them, so an owner that drives those calls keeps the observer registered only
 * between them. Anything thrown by the hook or the runnable is logged through the application and
 * not passed on.
 */
package android.database;

import android.app.Activity;
import android.app.ApplicationExt;
import android.app.ICreateDestroy;
import android.app.Service;
import android.net.Uri;
import android.os.Handler;

public class ContentObserverExt extends ContentObserver implements ICreateDestroy {
	/**
	 * Passed as notifyForDescendents, so changes to URIs nested under this one also trigger
	 * onChange.
	 */
	private static final boolean NOTIFY_DESCENDENTS = true;

	private final ApplicationExt context;
	private boolean isRegistered = false;
	private final Runnable runnableOnUpdate;
	private final Uri uri;
	
	private ContentObserverExt(ApplicationExt context, Handler handler, Uri uri, Runnable runnableOnUpdate) {
		super(handler);
		this.context = context;
		this.runnableOnUpdate = runnableOnUpdate;
		this.uri = uri;
	}

	public ContentObserverExt(Activity activity, Handler handler, Uri uri) {
		this(activity, handler, uri, null);
	}

	public ContentObserverExt(Activity activity, Handler handler, Uri uri, Runnable runnableOnUpdate) {
		// The activity's application must be an ApplicationExt, or this cast throws
		// ClassCastException during construction.
		this((ApplicationExt) activity.getApplication(), handler, uri, runnableOnUpdate);
	}

	public ContentObserverExt(Service service, Handler handler, Uri uri) {
		this(service, handler, uri, null);
	}

	public ContentObserverExt(Service service, Handler handler, Uri uri, Runnable runnableOnUpdate) {
		this((ApplicationExt) service.getApplication(), handler, uri, runnableOnUpdate);
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		// Any Throwable from the hook or the runnable is caught and logged here, so it never
		// reaches the handler that delivered the change.
		try {
			onPreUpdate();
			
			if (runnableOnUpdate != null) {
				runnableOnUpdate.run();
			}
		} catch (Throwable e) {
			context.iLogException(e);
		}
	}

	@Override
	public final void onCreate() {
		register();
	}

	@Override
	public final void onDestroy() {
		unregister();
	}

	/**
	 * Empty by default; it runs before the runnable on every change, and anything it throws is
	 * caught by onChange.
	 */
	protected void onPreUpdate() {};
	
	public final void register() {
		// The flag stops a second register from adding the observer again, and stops an unregister
		// before any register from reaching the resolver.
		if (! isRegistered) {
			context.getContentResolver().registerContentObserver(uri, NOTIFY_DESCENDENTS, this);
			isRegistered = true;
		}
	}

	public final void unregister() {
		if (isRegistered) {
			context.getContentResolver().unregisterContentObserver(this);
			isRegistered = false;
		}
	}
}
