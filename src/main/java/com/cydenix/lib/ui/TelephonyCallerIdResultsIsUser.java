/*
 * A LinearLayout that inflates the result layout shown when the caller is a user, and fills the
 * name, location and photo. Each setter forwards to a child view that is looked up in the inflated
 * root on first use and stored for later calls. The photo is held in a MutableObjectGeneric that
 * is checked with hasValue, and the text views are held in fields that are checked against null.
 */
package com.cydenix.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

final class TelephonyCallerIdResultsIsUser extends LinearLayout {
	private final MutableObjectGeneric<ICallerIdPhotoReceiver> imageViewPhoto = new MutableObjectGeneric<ICallerIdPhotoReceiver>();
	private final View root;
	private ITextViewCallerId textViewLocation;
	private ITextViewCallerId textViewName;
	
	public TelephonyCallerIdResultsIsUser(Context context) {
		this(context, null);
	}
	
	public TelephonyCallerIdResultsIsUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = inflate(context, R.layout.telephony_caller_id_toast_results_isuser, null);
		// The root is added with fill-width parameters, so it spans the width but keeps its own
		// height.
		this.addView(root, LinearLayoutUtils.fillWidth());
	}
	
	private ICallerIdPhotoReceiver getImageViewPhoto() {
		// The photo view is found through CallerIdPhoto.findViewById on the root rather than by an
		// id in this class.
		if (!imageViewPhoto.hasValue()) {
			imageViewPhoto.setValue(CallerIdPhoto.findViewById(root));
		}
		
		return imageViewPhoto.getValue();
	}
	
	View getRoot() {
		return root;
	}
	
	ITextViewCallerId getTextViewLocation() {
		// Looked up once and reused, so later calls to setLocation skip the view search.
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
	
	public void setLocation(final String location) {
		// The text goes through ITextViewCallerId.setTextViewText, which requires the view behind
		// this id to implement that interface for the cast above to work.
		getTextViewLocation().setTextViewText(location);
	}
	
	public void setName(final String name) {
		getTextViewName().setTextViewText(name);
	}
	
	public void setPhoto(Bitmap photo) {
		getImageViewPhoto().setICallerIdPhoto(photo);
	}
}
