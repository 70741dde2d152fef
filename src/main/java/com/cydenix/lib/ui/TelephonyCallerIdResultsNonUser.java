/*
 * A LinearLayout that inflates the result layout shown when the caller is not a user, and fills
 * the name, location and spam score. The name and location views are looked up in the inflated
 * root on first use and stored in fields. The spam score view is looked up again on every call.
 * The root is added with fill-width parameters, so it spans the width but keeps its own height.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.lib.ui.LinearLayoutUtils;

public final class TelephonyCallerIdResultsNonUser extends LinearLayout {
	private final View root;
	private ITextViewCallerId textViewLocation;
	private ITextViewCallerId textViewName;
	
	public TelephonyCallerIdResultsNonUser(Context context) {
		this(context, null);
	}
	
	public TelephonyCallerIdResultsNonUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = inflate(context, R.layout.telephony_caller_id_toast_results_nonuser, null);
		this.addView(root, LinearLayoutUtils.fillWidth());
	}
	
	View getRoot() {
		return root;
	}
	
	ITextViewCallerId getTextViewLocation() {
		if (textViewLocation == null) {
			textViewLocation = (ITextViewCallerId) getRoot().findViewById(R.id.TelephonyCallerId_Results_Location);
		}
		
		return textViewLocation;
	}
	
	ITextViewCallerId getTextViewName() {
		if (textViewName == null) {
			textViewName = (ITextViewCallerId) getRoot().findViewById(R.id.TelephonyCallerId_Results_Name);
		}
		
		return textViewName;
	}
	
	public void setCounterSpamScore(final Long value) {
		// Unlike name and location, this view is not stored, so each call searches the root again.
		final TextView spamScore = (TextView) getRoot().findViewById(R.id.TelephonyCallerId_Results_SpamScore);
		// The value is turned into a percent string by TextViewUtils.formatPercent, and the result
		// is passed to TextViewUtils.setText along with the fixed argument 8.
		TextViewUtils.setText(spamScore, TextViewUtils.formatPercent(value), 8);
	}
	
	public void setLocation(final String location) {
		getTextViewLocation().setTextViewText(location);
	}
	
	public void setName(final String name) {
		getTextViewName().setTextViewText(name);
	}
}
