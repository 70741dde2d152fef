/*
 * Caller-ID text view whose blank fallback is the unavailable-location string.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

public final class TextViewCallerIdLocation extends TextViewCallerId
{
	public TextViewCallerIdLocation(final Context context)
	{
		super(context);
	}

	public TextViewCallerIdLocation(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewCallerIdLocation(final Context context, final AttributeSet attrs, final int defStyle)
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
