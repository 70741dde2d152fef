/*
 * Builds one process-wide logging configuration from the app's resources and hands out loggers
 * from it. getFactory creates the single Factory lazily from the application context. The static
 * accessors then return its shared exception and analytics loggers, or build fresh local loggers.
 * Real or dummy local loggers are chosen by the logLocalEnabled flag, which is read once at
 * construction. The synchronous exception logger skips the shared instance and is built on each
 * call.
 */
package android.logging;

import android.content.Context;
import android.content.res.Resources;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.mutable.MutableObjectGenericSynchronized;

public final class Factory {
  private static final String RES_ANDROID_ANALYTICS_GOOGLE    = "android_logging_analytics_google";
  private static final String RES_ANDROID_LOGGING_ENABLED     = "android_logging_enabled";
  private static final String RES_INTEGER                     = "integer";
  private static final String RES_STRING                      = "string";
  private static final MutableObjectGenericSynchronized<android.logging.Factory> INSTANCE   = new MutableObjectGenericSynchronized<android.logging.Factory>();

  /** Returns the shared instance, creating it from the application context on first use. */
  public static synchronized Factory getFactory(Context context) {
    // The class-level lock makes the has-value check and the set one step, so concurrent first
    // calls build only one Factory.
    if (!INSTANCE.hasValue())
      return INSTANCE.setValue(new Factory(context.getApplicationContext()));
    else
      return INSTANCE.getValue();
  }

  public static final ILogAnalytics iLogAnalytics(Context context) {
    return getFactory(context).iLogAnalytics;
  }

  public static ILogExceptions iLogExceptions(Context context) {
    return getFactory(context).iLogExceptions;
  }
  
  public static ILogExceptions iLogExceptionsSynchronously(Context context) {
    return new LogExceptionInstanceSynchronous(context);
  }

  public static ILogLocalService iLogLocalService(Context context) {
    // A new service object is built on each call; the dummy is chosen when the enabled integer
    // read in the constructor was 0.
    return getFactory(context).logLocalEnabled ? new LogLocalService(context.getPackageName()) : new LogLocalServiceDummy();
  }

  public static final ILogLocal iLogLocalSynchronously(Context context, Class<? extends Object> parent, String method) {
    return getFactory(context).logLocalEnabled ? new LogLocalInstance(context.getPackageName(), parent.getSimpleName(), method, null) : new LogLocalDummy();
  }

  private final String         packageName;
  final boolean                logLocalEnabled;
  final String                 googleAnalyticsId;
  private final ILogExceptions iLogExceptions;
  private final ILogAnalytics  iLogAnalytics;

  private Factory(Context context) {
    this.packageName = context.getPackageName();
    Resources resources = context.getResources();
    int context_id = 0;
    int value = 0;

    // getIdentifier returns 0 when the named resource is absent, and the get call that follows
    // then throws Resources.NotFoundException, so both resources must exist.
    context_id = resources.getIdentifier(RES_ANDROID_LOGGING_ENABLED, RES_INTEGER, packageName);
    value = resources.getInteger(context_id);
    // Any nonzero integer enables local logging and 0 disables it; for example, 1 gives true.
    logLocalEnabled = BooleanUtils.toBooleanObject(value);

    context_id = resources.getIdentifier(RES_ANDROID_ANALYTICS_GOOGLE, RES_STRING, packageName);
    googleAnalyticsId = resources.getString(context_id);
    
    iLogExceptions  = new LogExceptionInstance(context);
    iLogAnalytics   = new LogAnalyticsInstance(context);
}

}
