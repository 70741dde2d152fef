/*
 * Content observer bound to the URI returned by CallLogModelContentProvider.getUri for the given
 * Activity or Service context. Each context type has two constructors: the two-argument form
 * passes a null Runnable to the three-argument one, which passes the context, the handler, that
 * URI and the Runnable to ContentObserverExt.
 */
package com.cydenix.lib.api.v1_0;

import android.app.Activity;
import android.app.Service;
import android.database.ContentObserverExt;
import android.os.Handler;

public final class CallLogModelContentObserver extends ContentObserverExt
{
    public CallLogModelContentObserver(final Activity activity,
            final Handler handler
            )
    {
        this(activity, handler, (Runnable) null);
    }
    
    public CallLogModelContentObserver(final Activity activity,
            final Handler handler,
            final Runnable runnableOnUpdate
            )
    {
        super(
                activity,
                handler,
                CallLogModelContentProvider.getUri(activity),
                runnableOnUpdate
                );
    }
    
    public CallLogModelContentObserver(final Service service,
            final Handler handler
            )
    {
        this(service, handler, (Runnable) null);
    }
    
    public CallLogModelContentObserver(final Service service,
            final Handler handler,
            final Runnable runnableOnUpdate
            )
    {
        super(
                service,
                handler,
                CallLogModelContentProvider.getUri(service),
                runnableOnUpdate
                );
    }
}
