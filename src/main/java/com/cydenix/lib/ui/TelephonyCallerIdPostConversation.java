/*
 * A LinearLayout that inflates the post-conversation layout and gives access to its child views:
 * comment box, name, timer, photo, post-to-Facebook checkbox, post button and close button. Each
 * getter looks up its view in the inflated root on the first call, stores it, and returns the
 * stored view on later calls. The close button and photo are held in MutableObjectGeneric holders
 * that are checked with hasValue, and the other views are held in plain fields that are checked
 * against null. The click setters attach a Runnable to the post button.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.navigation.CloseButton;
import com.cydenix.lib.ui.navigation.ICloseButtonBroadcaster;
import com.cydenix.lib.ui.navigation.ICloseButtonReceiver;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class TelephonyCallerIdPostConversation extends LinearLayout implements ICloseButtonBroadcaster {
	private final MutableObjectGeneric<ICloseButtonBroadcaster> closeButton = new MutableObjectGeneric<ICloseButtonBroadcaster>();
	private EditText editTextCommentBox;
	private CheckBox postToFacebook;
	private final MutableObjectGeneric<ICallerIdPhotoReceiver> imageViewPhoto = new MutableObjectGeneric<ICallerIdPhotoReceiver>();
	private final View root;
	private ITextViewCallerId textViewName;
	private ITextViewCallerId textViewTimer;
	private View postButton = null;

	public TelephonyCallerIdPostConversation(Context context) {
		this(context, null);
	}

	public TelephonyCallerIdPostConversation(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout is inflated with no parent and then added to this layout with fill-all
		// parameters, so the root fills the whole view.
		root = inflate(context, R.layout.telephony_caller_id_conversation, null);
		this.addView(root, LinearLayoutUtils.fillAll());
	}

	private ICloseButtonBroadcaster getCloseButton() {
		if (!closeButton.hasValue()) {
			closeButton.setValue(CloseButton.findViewById(root));
		}

		return closeButton.getValue();
	}

	EditText getCommentBox() {
		if (editTextCommentBox == null) {
			editTextCommentBox = (EditText) getRoot().findViewById(R.id.TelephonyCallerId_Conversation_DescriptionText);
		}

		return editTextCommentBox;
	}

	ITextViewCallerId getName() {
		if (textViewName == null) {
			textViewName = (ITextViewCallerId) getRoot().findViewById(R.id.TelephonyCallerId_Conversation_Name);
		}

		return textViewName;
	}

	private ICallerIdPhotoReceiver getPhoto() {
		if (!imageViewPhoto.hasValue()) {
			imageViewPhoto.setValue(CallerIdPhoto.findViewById(root));
		}

		return imageViewPhoto.getValue();
	}

	View getPostButton() {
		if (postButton == null) {
			// Unlike the other getters, this one searches root directly, using a navigation
			// top-bar id.
			postButton = root.findViewById(R.id.Navigation_TopBar_Conversation_Post);
		}

		return postButton;
	}

	CheckBox getPostToFacebook() {
		if (postToFacebook == null) {
			postToFacebook = (CheckBox) getRoot().findViewById(R.id.TelephonyCallerId_Conversation_PostToFacebook);
		}

		return postToFacebook;
	}

	private View getRoot() {
		return root;
	}

	public ITextViewCallerId getTimer() {
		if (textViewTimer == null) {
			textViewTimer = (ITextViewCallerId) getRoot().findViewById(R.id.TelephonyCallerId_Conversation_Timer);
			// The timer color is set only on the first lookup, because later calls return the
			// stored view.
			textViewTimer.setTextViewColor(R.color.telephony_callerid_post_conversation_timer);
		}

		return textViewTimer;
	}

	@Override
	public void setICloseButtonReceiver(final ICloseButtonReceiver closeButton) {
		getCloseButton().setICloseButtonReceiver(closeButton);
	}

	/**
	 * The name view is typed as ITextViewCallerId but cast to TextView here, so the view behind
	 * that id must be a TextView or the cast throws ClassCastException.
	 */
	public void setName(final Spanned name) {
		((TextView) getName()).setText(name);
	}

	public void setOnPostClick(final Runnable runnable) {
		// Each call installs a new listener, which replaces the earlier Runnable.
		getPostButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				runnable.run();
			}

		});

	}

	public void setPhoto(Bitmap value) {
		getPhoto().setICallerIdPhoto(value);
	}

	public void setSubmitClick(final Runnable runnable) {
		// This only passes the Runnable on to setOnPostClick, so both methods set the same
		// post-button listener.
		setOnPostClick(runnable);
	}
}
