package android.logging;

/**
 * Records events and page views. The int overloads take string resource IDs, which are resolved to
 * text before logging.
 */
public interface ILogAnalytics {
  /**
   * The value recorded when an overload without a value argument is called.
   */
  public static final int DEFAULT_VALUE = 1;

  /**
   * Logs to Analytics
   * @param category Resource ID of String with the events category.
   * @param action   Resource ID of String with the events ction.
   * @param label    Resource ID of String with the events label.
   */
  public void iLogAnalytics(int category, int action, int label);

  /**
   * Logs to Analytics
   * @param category Resource ID of String with the events category.
   * @param action   Resource ID of String with the events ction.
   * @param label    Resource ID of String with the events label.
   * @param value    Value of YES/NO/Numerical/etc.
   */
  public void iLogAnalytics(int category, int action, int label, int value);

  /**
   * Logs to Analytics
   * @param category What the event category is
   * @param action   What the event action is
   * @param label    What the event label is
   */
  public void iLogAnalytics(String category, String action, String label);

  /**
   * Logs to Analytics
   * @param category What the event category is
   * @param action   What the event action is
   * @param label    What the event label is
   * @param value    Numerical value of 0 or 1 or what you want
   */
  public void iLogAnalytics(String category, String action, String label, int value);

  /**
   * Logs to Local Service first, then Analytics
   * @param name     When the name of the page being viewed
   */
  public void iLogPageView(String name);
}
