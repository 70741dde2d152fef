package android.logging;

/**
 * Factory.iLogExceptions gives the shared instance. Factory.iLogExceptionsSynchronously gives a
 * fresh one.
 */
public interface ILogExceptions {

  /**
   * For logging exceptions.
   * @param caught the exception to log
   */
  public void iLogException(Throwable caught);

}
