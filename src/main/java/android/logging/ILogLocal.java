package android.logging;

import android.app.ICreateDestroy;
import android.content.Intent;

/**
 * An interface for providing methods to do local logging.
 *
 * This verbiage is particular, since this is specific to Android devices/development.  The
 * standard Log class has Log.d(), Log.i(), etc. implementations and the same thing is going on here.
 * You need to specially enable "DEBUG" application logging a priori
 * so that this log class can get data saved away.
 *
 * These methods are very specifically designed to handle the erratic logging and opening/closing thrashing inherent
 * to the android model(s).  Only certain things are handles on a synchronous basis.  Others must be buffered to another
 * process and written in an environment where time is not quite so critical.
 *
 * Some iLogLocalTimers will never appear in the log files which is ok.  Basically, if the Activity finishes for the UI and
 * appears completed to the user, the work keeps running for the Android Service which does COMMIT events to the storage.
 *
 * For the really important data (DEBUG LEVEL) things, those are done all synchronously.  They MUST be completed
 * at the duration of a closed application.
 */
public interface ILogLocal {

  /**
   * Simple debugging hook for things that are trivially true.
   * @param tag (or message, ick)
   */
  public void iLogLocal(String tag);

  /**
   * Simple debugging hook for wrapping name/value pairs.
   * @param name ("I got here", "I got Here")
   * @param value toString() operation conveyed
   */
  public void iLogLocalValue(String name, Object value);

  /**
   * Simple debugging hook for all the android intent bits from the command line.
   *
   * @param intent to parse out all accessors and print them out for me please
   */
  public void iLogLocalIntent(Intent intent);

  /**
   * Simple lifecycle ICreateDestroy for the interface.
   * @param timer describe the code block you are timing
   * @return a "code block" onDestroy() will write out the success.
   */
  public ICreateDestroy iLogLocalTimer(String timer);

}
