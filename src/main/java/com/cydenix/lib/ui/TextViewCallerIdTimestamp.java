/*
 * Caller-ID text view for a timestamp: it turns a date into relative text and uses the
 * unavailable-timestamp string when blank.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

public final class TextViewCallerIdTimestamp extends TextViewCallerId
{
	public TextViewCallerIdTimestamp(final Context context)
	{
		super(context);
	}

	public TextViewCallerIdTimestamp(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewCallerIdTimestamp(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public int getTextViewDefault()
	{
		return R.string.unavailable_timestamp;
	}

	/**
	 * The formatted text goes through setTextViewText, so blank output falls back to the default
	 * and anything else is title-cased.
	 */
	public void setTextViewDate(final Date value)
	{
		this.setTextViewText(TextViewUtils.formatDateRelative(this.getContext(), value));
	}
}
