/*
 * Static helpers that turn numbers and dates into display strings and put text on TextViews. The
 * date and time formats, the relative-time formatter and today's midnight are each built on first
 * use and then kept in static fields. formatDateNormal compares a date with the cached midnight to
 * choose between a time alone and a full date and time. formatDateRelative prints a Joda period
 * with one line per non-zero unit and keeps only the largest unit.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class TextViewUtils
{
    private static final NumberFormat PERCENT_INSTANCE = NumberFormat.getPercentInstance();
	private static DateFormat FORMAT_TIME = null;
	private static DateFormat FORMAT_DATE = null;
	private static Date _TODAY = null;

	public static String formatPercent(Long n)
	{
		// The value counts percentage points, so it is scaled down before formatting: 25 becomes
		// 0.25, which prints as "25%" in an English locale.
		return n == null ? null : PERCENT_INSTANCE.format(n / 100D);
	}

    private static DateFormat FORMAT_DATE(Context context)
	{
		if (null==FORMAT_DATE) {
			// Built from the first context passed in and reused after that, so contexts or locales
			// given on later calls have no effect.
			FORMAT_DATE = android.text.format.DateFormat.getDateFormat(context); 
		}
		
		return FORMAT_DATE;
	}

	private static DateFormat FORMAT_TIME(Context context)
	{
		if (null==FORMAT_TIME) {
			FORMAT_TIME = android.text.format.DateFormat.getTimeFormat(context); 
		}
		
		return FORMAT_TIME;
	}

	public static String formatDateNormal(Context context, Date date)
    {
        if (null==date) return null;

        // TODAY() is midnight at the start of the current day, so any date after it gets only the
        // time (14:05 today gives "2:05 PM"), and anything earlier gets the date followed by the
        // time.
        return null==date ? null : TODAY().before(date)
            ? FORMAT_TIME(context).format(date)
            : new StringBuilder().append(FORMAT_DATE(context).format(date))
                .append(" ").append(FORMAT_TIME(context).format(date))
                .toString();
    }

    public static String formatDateRelative(Context context, Date date)
	{
        if (null==date) return null;

        // The period runs from the date to now. Each non-zero unit prints as its own line, from
        // seconds first to years last, so 3 days 2 hours 10 minutes prints "10 minutes ago", "2
        // hours ago", "3 days ago".
        String s = PERIOD_FORMATTER().print(new Period(new DateTime(date.getTime()), new DateTime()));
        String[] s1 = StringUtils.split(s, NEW_LINE);

        // Scanning from the last line returns the largest non-zero unit. A period under one second
        // prints nothing, so the method returns null.
        for (int i = s1.length-1; i >= 0; i--)
        {
            s = StringUtils.trimToNull(s1[i]);

            if (null!=s)
            {
                // Makes a count of exactly one singular: "1 days ago" becomes "1 day ago". "11
                // days ago" does not match, because its first two characters are "11".
                if (s.substring(0, 2).equalsIgnoreCase("1 "))
                {
                    s = StringUtils.replace(s, "s ago", " ago");
                }

                return s;
            }
        }

        return null;
    }

    public static String formatLong(Long n)
	{
		double n0;
		// Values below 1000 in magnitude print unchanged, and 1000 to 1099 print as "1K". Larger
		// values are scaled to one decimal with K, M or B: 1500 gives "1.5K" and 2500000 gives
		// "2.5M". String.format uses the default locale, so the decimal mark may be a comma.
		return n == null ? null : ((Math.abs(n0 = (double) n) < 1000.0) ? n.toString() : ((Math.abs(n0) < 1100.0) ? (n0 < 0 ? "-1K" : "1K") : ((Math.abs(n0) < 1000000) ? String.format("%.1fK", n0 / 1000.0) : (Math.abs(n0) < 1000000000) ? String.format("%.1fM", n0 / 1000000.0) : String.format("%.1fB", n0 / 1000000000.0))));
	}

	public static int getColor(Context context, int resourceId)
	{
		return context.getResources().getColor(resourceId);
	}
	
	public static String getString(Context context, int resourceId)
	{
		return context.getString(resourceId);
	}

    private static PeriodFormatter PERIOD_FORMATTER = null;

    private static PeriodFormatter PERIOD_FORMATTER()
	{
		if (null==PERIOD_FORMATTER)
		{
			final PeriodFormatterBuilder builder = new PeriodFormatterBuilder();

			// Handle seconds
			builder.appendSeconds();
			builder.appendSuffix(" seconds ago" + NEW_LINE);

			// Minutes
			builder.appendMinutes();
			builder.appendSuffix(" minutes ago" + NEW_LINE);

			// Hours
			builder.appendHours();
			builder.appendSuffix(" hours ago" + NEW_LINE);

			// Days
			builder.appendDays();
			builder.appendSuffix(" days ago" + NEW_LINE);

			// Weeks
			builder.appendWeeks();
			builder.appendSuffix(" weeks ago" + NEW_LINE);

			// Months
			builder.appendMonths();
			builder.appendSuffix(" months ago" + NEW_LINE);

			// Years
			builder.appendYears();
			builder.appendSuffix(" years ago" + NEW_LINE);

			// Zero fields are skipped together with their suffix, so only the units present in the
			// period produce lines.
			builder.printZeroNever();
			PERIOD_FORMATTER = builder.toFormatter();
		}
		
		return PERIOD_FORMATTER;
	}

    /**
     * Every suffix ends with this separator, and formatDateRelative splits the printed period on
     * it.
     */
    private final static String NEW_LINE = System.getProperty("line.separator");

    public static void setText(TextView view, String text, int ifNull)
	{
		view.setText(text);
		// Visibility is read from the view's text after it is set, so both null and "" count as
		// empty and get the ifNull visibility.
		view.setVisibility(TextUtils.isEmpty(view.getText()) ? ifNull : View.VISIBLE);
	}

    /**
     * Set the provided string to the view, or set the default string resource if it is empty.
     */
    public static void setTextWithDefault(TextView view, String text, int resId)
    {
        // TextUtils.isEmpty already returns true for null, so null and empty strings both fall
        // back to the resource.
        if (null==text || TextUtils.isEmpty(text))
        {
            view.setText(resId);
        }
        else
        {
            view.setText(text);
        }
    }

	private static Date TODAY()
	{
		// The cached midnight is rebuilt when it is unset or when its day of the month differs
		// from the current one, so the value follows the date while the process keeps running.
		if (null==_TODAY || _TODAY.getDate() != Calendar.getInstance().getTime().getDate())
		{
			_TODAY = (new DateMidnight(Calendar.getInstance().getTimeInMillis())).toDate();
		}

		return _TODAY;
	}
}
