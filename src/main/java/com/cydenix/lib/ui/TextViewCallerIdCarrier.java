/*
 * Caller-ID text view whose blank fallback is the unavailable-carrier string.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

public final class TextViewCallerIdCarrier extends TextViewCallerId
{
	public TextViewCallerIdCarrier(final Context context)
	{
		super(context);
	}

	public TextViewCallerIdCarrier(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewCallerIdCarrier(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * This resource is what setTextViewText shows when the value is null or blank.
	 */
	@Override
	public int getTextViewDefault()
	{
		return R.string.unavailable_carrier;
	}
}
