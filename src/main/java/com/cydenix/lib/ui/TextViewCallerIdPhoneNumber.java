/*
 * Caller-ID text view whose blank fallback is the unavailable-phone-number string.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;

public final class TextViewCallerIdPhoneNumber extends TextViewCallerId
{
	public TextViewCallerIdPhoneNumber(final Context context)
	{
		super(context);
	}

	public TextViewCallerIdPhoneNumber(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewCallerIdPhoneNumber(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * This resource is what setTextViewText shows when the value is null or blank.
	 */
	@Override
	public int getTextViewDefault()
	{
		return R.string.unavailable_phone_number;
	}
}
