package android.logging;

import android.app.ICreateDestroy;

/**
 * An interface for providing methods to do local logging.
 */
public interface ILogLocalService extends ICreateDestroy {

  /**
   * Simplified LocalLog instantiation method without any required dependencies.
   *
   * @param clazz The class to report for
   * @param method The additional method tag to append for each instance reported
   * @return an instance of the LogLocal for the creating method.
   */
  public ILogLocal iLogLocal(Class<? extends Object> clazz, String method);
  
  /**
   * Factory hands out a dummy implementation of this interface when local logging is disabled by
   * resource.
   */
  public void sendMessage(String tag, String method, String message);

}
