/*
 * ContentProvider base class that gets local loggers and exception logging from the logging
 * Factory's synchronous variants on each call. It keeps no logging state of its own and builds
 * everything from getContext.
 */
package android.app;

import android.content.ContentProvider;
import android.logging.Factory;
import android.logging.IHaveLogLocal;
import android.logging.ILogExceptions;
import android.logging.ILogLocal;

public abstract class ContentProviderExt extends ContentProvider implements IHaveLogLocal, ILogExceptions {
	@Override
	public final ILogLocal getILogLocal(final Class<? extends Object> parent, final String TAG) {
		return Factory.iLogLocalSynchronously(getContext(), parent, TAG);
	}

	public final ILogLocal getILogLocal(final String TAG) {
		return getILogLocal(getClass(), TAG);
	}

	@Override
	public void iLogException(final Throwable exception) {
		Factory.iLogExceptionsSynchronously(getContext()).iLogException(exception);
	}
}
