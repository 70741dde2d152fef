/*
 * Caller-ID text view for the timer field; its blank fallback is the same unavailable-location
 * string the location view uses.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

public final class TextViewCallerIdTimer extends TextViewCallerId
{
	public TextViewCallerIdTimer(final Context context)
	{
		super(context);
	}

	public TextViewCallerIdTimer(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewCallerIdTimer(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * This resource is what setTextViewText shows when the value is null or blank.
	 */
	@Override
	public int getTextViewDefault()
	{
		return R.string.unavailable_location;
	}
}
