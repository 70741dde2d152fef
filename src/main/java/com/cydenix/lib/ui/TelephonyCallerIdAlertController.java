/*
 * Builds the caller ID alert layout and swaps one content view at a time into its frame: loading
 * text, a user result, a non-user result, a private-number notice or an unavailable notice. Each
 * content view is created on first request and cached, so later calls reuse the same instance, and
 * only show() changes what is visible. The width is kept at the display width minus 4 pixels, both
 * at construction and on every show.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.lib.ui.LinearLayoutUtils;

public final class TelephonyCallerIdAlertController extends LinearLayout
{
	private FrameLayout frame = null;
	private final WindowManager windowManager;
	private TextView loading = null;
	private TelephonyCallerIdResultsNonUser resultsNonUser = null;
	private TelephonyCallerIdResultsIsUser resultsIsUser = null;
	private View unavailable = null;
	private TextView timer = null;
	private View privateNumber = null;
	private final View root;

	public TelephonyCallerIdAlertController(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setLayoutParams(LinearLayoutUtils.fillWidth());

		// With a null root, View.inflate returns the inflated layout unattached, and the next line
		// adds it at full width.
		root = inflate(context, R.layout.telephony_caller_id_alert, null);
		addView(root, LinearLayoutUtils.fillWidth());

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// For example, a 1080-pixel-wide display gives a minimum width of 1076.
		setMinimumWidth(windowManager.getDefaultDisplay().getWidth() - 4);
	}

	public TelephonyCallerIdAlertController(Context context)
	{
		this(context, null);
	}

	/**
	 * Looked up on every call rather than cached.
	 */
	public View getButtonClose()
	{
		return root.findViewById(R.id.TelephonyCallerId_Alert_Close);
	}

	public FrameLayout getContainer()
	{
		if (frame == null) {
			frame = (FrameLayout) root.findViewById(R.id.TelephonyCallerId_Alert_Frame);
		}
		return frame;
	}

	private TextView getLoading()
	{
		if (loading == null) {
			loading = (TextView) inflate(getContext(), R.layout.textview_callerid_loading, null);
		}
		return loading;
	}

	private View getPrivateNumber()
	{
		if (privateNumber == null) {
			privateNumber = inflate(getContext(), R.layout.textview_callerid_private_number_after_call, null);
		}
		return privateNumber;
	}

	private TelephonyCallerIdResultsIsUser getResultsIsUser()
	{
		if (resultsIsUser == null) {
			resultsIsUser = new TelephonyCallerIdResultsIsUser(getContext());
		}
		return resultsIsUser;
	}

	private TelephonyCallerIdResultsNonUser getResultsNonUser()
	{
		if (resultsNonUser == null) {
			resultsNonUser = new TelephonyCallerIdResultsNonUser(getContext());
		}
		return resultsNonUser;
	}

	public TextView getTimer()
	{
		if (timer == null) {
			timer = (TextView) root.findViewById(R.id.TelephonyCallerId_Alert_Timer);
		}
		return timer;
	}

	private View getUnavailable()
	{
		if (unavailable == null) {
			unavailable = inflate(getContext(), R.layout.textview_callerid_unavailable_after_call, null);
		}
		return unavailable;
	}

	public void onShowLoading()
	{
		show(getLoading());
	}

	/**
	 * Fills the same cached view in place, so the values from any earlier call are replaced.
	 */
	public void onShowResultsIsUser(String preferedName, String preferedLocation, Bitmap photo)
	{
		getResultsIsUser().setName(preferedName);
		getResultsIsUser().setLocation(preferedLocation);
		getResultsIsUser().setPhoto(photo);
		show(getResultsIsUser());
	}

	public void onShowResultsNonUser(String preferedName, String preferedLocation, Long spamScore)
	{
		getResultsNonUser().setName(preferedName);
		getResultsNonUser().setLocation(preferedLocation);
		getResultsNonUser().setCounterSpamScore(spamScore);
		show(getResultsNonUser());
	}

	public void onShowResultsPrivateNumber()
	{
		show(getPrivateNumber());
	}

	public void onShowResultsUnavailable()
	{
		show(getUnavailable());
	}

	/**
	 * Clearing the frame first also detaches a cached view that is shown again, since a view that
	 * still has a parent cannot be added.
	 */
	private void show(View layout)
	{
		root.setMinimumWidth(windowManager.getDefaultDisplay().getWidth() - 4);
		final FrameLayout container = (FrameLayout) root.findViewById(R.id.TelephonyCallerId_Alert_Frame);
		// getWidth returns 0 before the root's first layout pass, so the frame's minimum width is
		// 0 until then.
		container.setMinimumWidth(root.getWidth());
		container.removeAllViews();
		container.addView(layout);
	}
}
