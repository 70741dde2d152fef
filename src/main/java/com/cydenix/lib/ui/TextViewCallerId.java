/*
 * A base text view for caller-ID fields: each subclass names a default string resource, shown when
 * the value is blank, and any other value is shown in title case.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public abstract class TextViewCallerId extends TextView implements ITextViewCallerId
{
	protected TextViewCallerId(final Context context)
	{
		super(context);
	}

	protected TextViewCallerId(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	protected TextViewCallerId(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setTextViewColor(final int color)
	{
		// color is a color resource id, resolved through the view's resources.
		this.setTextColor(this.getContext().getResources().getColor(color));
	}

	@Override
	public void setTextViewText(final String value)
	{
		// trimToNull turns null, empty and whitespace-only input into null, so all three fall back
		// to the default; " jOHN smith " shows as "John Smith".
		final String cleanedValue = StringUtils.trimToNull(value);
		if (null == cleanedValue)
		{
			this.setText(this.getTextViewDefault());
		}
		else
		{
			this.setText(WordUtils.capitalizeFully(cleanedValue));
		}
	}
}
