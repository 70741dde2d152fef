/*
 * Records analytics events and page views by asynchronously inserting rows into the analytics
 * table of LogAnalyticsContentProvider. The resource-id overloads resolve their strings through
 * the context and forward to the string overloads. When no value is given, DEFAULT_VALUE (1) is
 * filled in. Every path ends in sendMessage, which logs the event's fields locally, converts the
 * event to ContentValues and starts a background insert on the table URI cached at construction.
 */
package android.logging;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.apache.commons.lang.math.RandomUtils;

final class LogAnalyticsInstance extends AsyncQueryHandler implements ILogAnalytics {
  private final Context context;
  private final Uri     uri;

  public LogAnalyticsInstance(Context context) {
    super(context.getContentResolver());
    this.context = context;
    this.uri     = LogAnalyticsContentProvider.FieldsAnalytics.toUri(context);
  }

  @Override
  public void iLogAnalytics(int category, int action, int label) {
    iLogAnalytics(context.getString(category), context.getString(action), context.getString(label));
  }

  @Override
  public void iLogAnalytics(int category, int action, int label, int value) {
    iLogAnalytics(context.getString(category), context.getString(action), context.getString(label), value);
  }

  @Override
  public void iLogAnalytics(String category, String action, String label) {
    iLogAnalytics(category, action, label, DEFAULT_VALUE);
  }

  @Override
  public void iLogAnalytics(String category, String action, String label, int value) {
    LogAnalyticsMessage event = new LogAnalyticsMessage(category, action, label, value);
    sendMessage(event);
  }

  @Override
  public void iLogPageView(String pageView) {
    LogAnalyticsMessage event = new LogAnalyticsMessage(pageView);
    sendMessage(event);
  }

  private void sendMessage(LogAnalyticsMessage event) {
    // A local logger is fetched for each message and is a dummy when local logging is disabled in
    // Factory.
    ILogLocal logger = Factory.iLogLocalSynchronously(context, getClass(), "iLogException");
    logger.iLogLocalValue("ANALYTICS DATE", event.date);
    logger.iLogLocalValue("ANALYTICS TYPE", event.type);
    logger.iLogLocalValue("ANALYTICS PAGE VIEW", event.pageView);
    logger.iLogLocalValue("ANALYTICS EVENT CATEGORY", event.eventCategory);
    logger.iLogLocalValue("ANALYTICS EVENT ACTION", event.eventAction);
    logger.iLogLocalValue("ANALYTICS EVENT LABEL", event.eventLabel);
    logger.iLogLocalValue("ANALYTICS EVENT VALUE", event.eventValue);

    // Convert the analytics message to an insert
    ContentValues values = event.toContentValues();
    logger.iLogLocal("Converted Analytics to ContentValues for insert");

    // Perform the Insert
    startInsert(RandomUtils.nextInt(), null, uri, values);
    logger.iLogLocal("Sent the Insert");
  }
}
