/*
 * Gives activities the exception, analytics, page-view and local-log calls by forwarding each one
 * to the application object, so an activity keeps no logging state of its own. Every forward goes
 * through getApplicationExt, which casts getApplication(); the app's Application must therefore be
 * an ApplicationExt, or the first such call throws ClassCastException.
 */
package android.app;

import android.logging.IHaveLogLocal;
import android.logging.ILogAnalytics;
import android.logging.ILogExceptions;
import android.logging.ILogLocal;

public abstract class ActivityExt
        extends Activity
        implements ILogExceptions, ILogAnalytics, IHaveLogLocal {

    /**
     * The cast is unchecked here, so a wrong Application type only shows up at whichever logging
     * call first reaches it.
     */
    public final ApplicationExt getApplicationExt() {

        return (ApplicationExt) getApplication();
    }

    @Override
    public final ILogLocal getILogLocal(
            final Class<? extends Object> parentClass,
            final String fieldName) {

        return getApplicationExt().getILogLocal(parentClass, fieldName);
    }

    /**
     * Unlike the other members this one can be overridden; it passes the runtime class, so in a
     * subclass named MainActivity the parent class given is MainActivity, not ActivityExt.
     */
    @Override
    public ILogLocal getILogLocal(final String fieldName) {

        return getILogLocal(getClass(), fieldName);
    }

    @Override
    public final void iLogAnalytics(
            final int categoryResId,
            final int actionResId,
            final int labelResId) {

        getApplicationExt().iLogAnalytics(categoryResId, actionResId, labelResId);
    }

    @Override
    public final void iLogAnalytics(
            final int categoryResId,
            final int actionResId,
            final int labelResId,
            final int value) {

        getApplicationExt().iLogAnalytics(categoryResId, actionResId, labelResId, value);
    }

    @Override
    public final void iLogAnalytics(
            final String category,
            final String action,
            final String label) {

        getApplicationExt().iLogAnalytics(category, action, label);
    }

    @Override
    public final void iLogAnalytics(
            final String category,
            final String action,
            final String label,
            final int value) {

        getApplicationExt().iLogAnalytics(category, action, label, value);
    }

    @Override
    public final void iLogException(final Throwable t) {

        getApplicationExt().iLogException(t);
    }

    @Override
    public final void iLogPageView(final String path) {

        getApplicationExt().iLogPageView(path);
    }
}
