/*
 * Lays out a caller's details, counters and a comment form from one inflated layout, and offers
 * setters that fill them in. Child views are found in the inflated root on first use and cached in
 * fields, while the counter labels are looked up and restyled on every set. A ViewSwitcher flips
 * between the form and a loading view, and close-button receivers are passed through to the close
 * button found in the layout. The setters touch views directly, so they belong on the UI thread.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.telephony.PhoneNumber;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.navigation.CloseButton;
import com.cydenix.lib.ui.navigation.ICloseButtonBroadcaster;
import com.cydenix.lib.ui.navigation.ICloseButtonReceiver;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class TelephonyCallerIdPostComment extends LinearLayout implements ICloseButtonBroadcaster
{
	private final View root;
	/**
	 * Holds the close-button lookup result with its own has-value state, so a null result still
	 * counts as looked up.
	 */
	private final MutableObjectGeneric<ICloseButtonBroadcaster> closeButton =
			new MutableObjectGeneric<ICloseButtonBroadcaster>();
	private ImageView imageViewPhoto = null;
	private TextView textViewPhoneNumber = null;
	private ITextViewCallerId textViewName = null;
	private ITextViewCallerId textViewLocation = null;
	private ITextViewCallerId textViewCarrier = null;
	private View viewForm = null;
	private EditText editTextCommentBox = null;
	private View postButton = null;
	private Button buttonSubmit = null;
	private SelectorButtons2State selectorSpammerState = null;
	private View viewLoading = null;
	private ViewSwitcher viewSwitcher = null;

	public TelephonyCallerIdPostComment(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		root = inflate(context, R.layout.telephony_caller_id_post_comment, null);
		addView(root, LinearLayoutUtils.fillWidth());
	}

	public TelephonyCallerIdPostComment(Context context)
	{
		this(context, null);
	}

	Button getButtonSubmit()
	{
		// The field stays null only before the first lookup or when the id is absent from the
		// layout, and in that case the lookup repeats on every call; the getters below work the
		// same way.
		if (buttonSubmit == null) {
			buttonSubmit = (Button) getRoot().findViewById(R.id.TelephonyCallerId_PostComment_Form_Submit);
		}
		return buttonSubmit;
	}

	private ICloseButtonBroadcaster getCloseButton()
	{
		// Looked up only once, even when the lookup yields null.
		if (!closeButton.hasValue()) {
			closeButton.setValue(CloseButton.findViewById(root));
		}
		return closeButton.getValue();
	}

	EditText getEditTextCommentBox()
	{
		if (editTextCommentBox == null) {
			editTextCommentBox = (EditText)
					getRoot().findViewById(R.id.TelephonyCallerId_PostComment_Form_CommentBox);
		}
		return editTextCommentBox;
	}

	ImageView getImageViewPhoto()
	{
		if (imageViewPhoto == null) {
			imageViewPhoto = (ImageView) getRoot().findViewById(R.id.TelephonyCallerId_PostComment_Photo);
		}
		return imageViewPhoto;
	}

	View getPostButton()
	{
		if (postButton == null) {
			postButton = root.findViewById(R.id.Navigation_TopBar_Conversation_Post);
		}
		return postButton;
	}

	View getRoot()
	{
		return root;
	}

	SelectorButtons2State getSelectorSpammerState()
	{
		if (selectorSpammerState == null) {
			selectorSpammerState = (SelectorButtons2State)
					getRoot().findViewById(R.id.TelephonyCallerId_PostComment_Form_IsSpammer);
		}
		return selectorSpammerState;
	}

	/**
	 * Finds the view again and reapplies the transparent background, white colors and bottom label
	 * on every call, so only the top text differs between setter calls.
	 */
	private StackedLabels getStackedLabels(int id, String label)
	{
		StackedLabels value = (StackedLabels) getRoot().findViewById(id);
		value.setBackgroundColor(Color.TRANSPARENT);
		value.setLabelBottomColor(Color.WHITE);
		value.setLabelTopColor(Color.WHITE);
		value.setLabelBottomText(label);
		return value;
	}

	StackedLabels getStackedLabelsComments()
	{
		return getStackedLabels(R.id.TelephonyCallerId_Counter_Comments, "COMMENTS");
	}

	StackedLabels getStackedLabelsLookups()
	{
		return getStackedLabels(R.id.TelephonyCallerId_Counter_Lookups, "LOOKUPS");
	}

	StackedLabels getStackedLabelsSpamReports()
	{
		return getStackedLabels(R.id.TelephonyCallerId_Counter_SpamReports, "SPAM REPORTS");
	}

	StackedLabels getStackedLabelsSpamScore()
	{
		return getStackedLabels(R.id.TelephonyCallerId_Counter_SpamScore, "SPAM SCORE");
	}

	ITextViewCallerId getTextViewCarrier()
	{
		if (textViewCarrier == null) {
			textViewCarrier = (ITextViewCallerId) getRoot().findViewById(R.id.TelephonyCallerId_PostComment_Carrier);
		}
		return textViewCarrier;
	}

	ITextViewCallerId getTextViewLocation()
	{
		if (textViewLocation == null) {
			textViewLocation = (ITextViewCallerId) getRoot().findViewById(R.id.TelephonyCallerId_PostComment_Location);
		}
		return textViewLocation;
	}

	ITextViewCallerId getTextViewName()
	{
		if (textViewName == null) {
			textViewName = (ITextViewCallerId) getRoot().findViewById(R.id.TelephonyCallerId_PostComment_Name);
		}
		return textViewName;
	}

	TextView getTextViewPhoneNumber()
	{
		if (textViewPhoneNumber == null) {
			textViewPhoneNumber = (TextView) getRoot().findViewById(R.id.TelephonyCallerId_PostComment_PhoneNumber);
		}
		return textViewPhoneNumber;
	}

	View getViewForm()
	{
		if (viewForm == null) {
			viewForm =  getRoot().findViewById(R.id.TelephonyCallerId_PostComment_ViewForm);
		}
		return viewForm;
	}

	View getViewLoading()
	{
		if (viewLoading == null) {
			viewLoading =  getRoot().findViewById(R.id.TelephonyCallerId_PostComment_ViewLoading);
		}
		return viewLoading;
	}

	ViewSwitcher getViewSwitcher()
	{
		if (viewSwitcher == null) {
			viewSwitcher = (ViewSwitcher) getRoot().findViewById(R.id.TelephonyCallerId_PostComment_ViewSwitcher);
		}
		return viewSwitcher;
	}

	public void setCarrier(String value)
	{
		getTextViewCarrier().setTextViewText(value);
	}

	/**
	 * The top text is the formatted count and the bottom text is the fixed label from
	 * getStackedLabelsComments.
	 */
	public void setCounterComments(Long value)
	{
		getStackedLabelsComments().setLabelTopText(TextViewUtils.formatLong(value));
	}

	public void setCounterLookups(Long value)
	{
		getStackedLabelsLookups().setLabelTopText(TextViewUtils.formatLong(value));
	}

	public void setCounterSpamReports(Long value)
	{
		getStackedLabelsSpamReports().setLabelTopText(TextViewUtils.formatLong(value));
	}

	public void setCounterSpamScore(Long value)
	{
		getStackedLabelsSpamScore().setLabelTopText(TextViewUtils.formatLong(value));
	}

	@Override
	public void setICloseButtonReceiver(ICloseButtonReceiver receiver)
	{
		// The first call triggers the one-time close-button lookup, and the receiver goes to
		// whatever that lookup found.
		getCloseButton().setICloseButtonReceiver(receiver);
	}

	public void setLocation(String value)
	{
		getTextViewLocation().setTextViewText(value);
	}

	public void setName(String value)
	{
		getTextViewName().setTextViewText(value);
	}

	public void setOnPostClick(final Runnable runnable)
	{
		// Each call replaces the previous listener on the post button, and the runnable runs on
		// the UI thread when the button is clicked.
		getPostButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				runnable.run();
			}
		});
	}

	public void setPhoneNumber(PhoneNumber phoneNumber)
	{
		// A null phone number passes null text along with the platform's emptyPhoneNumber string
		// resource as the default.
		TextViewUtils.setTextWithDefault(
				getTextViewPhoneNumber(), phoneNumber == null ? null : phoneNumber.formatPhoneNumber(), android.R.string.emptyPhoneNumber);
	}

	public void setPhoto(Bitmap bitmap)
	{
		// A null bitmap leaves the current image as it is instead of clearing it.
		if (bitmap != null) {
			getImageViewPhoto().setImageBitmap(bitmap);
		}
	}

	public void setStatus(String value)
	{
		;
	}

	public void showForm()
	{
		// A ViewSwitcher holds at most two children and showNext moves to the other one, so this
		// switches only when the form is not already shown, and repeated calls don't flip it back.
		View current = getViewSwitcher().getCurrentView();
		if (current != getViewForm()) {
			getViewSwitcher().showNext();
		}
	}

	public void showLoading()
	{
		// The same guard applies for the loading view; showPrevious also just moves to the other
		// child.
		View current = getViewSwitcher().getCurrentView();
		if (current != getViewLoading()) {
			getViewSwitcher().showPrevious();
		}
	}
}
