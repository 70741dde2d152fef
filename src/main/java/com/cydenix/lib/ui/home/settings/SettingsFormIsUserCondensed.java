/*
 * Builds the signed-in settings panel from an inflated layout and binds each row to a stored value
 * and a change callback. Views and row holders are looked up on first access and cached. The setup
 * methods called by the activity push a value into a widget, then attach the listener that reports
 * user edits. Checkbox rows forward toggles through NotifyOnCheckedChangeListener, and the
 * position row opens a three-item dialog and reports the chosen Gravity through
 * NotifyOnIntChangedListener. Both row kinds use an isBroadcasting flag to drop notifications
 * raised while their listener runs, and onDestroy dismisses the single dialog field if it is set.
 */
package com.cydenix.lib.ui.home.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.telephony.PhoneNumber;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.CallerIdPhoto;
import com.cydenix.lib.ui.ICallerIdPhotoReceiver;
import com.cydenix.lib.ui.ITextViewCallerId;
import com.cydenix.lib.ui.NotifyOnCheckedChangeListener;
import com.cydenix.lib.ui.NotifyOnIntChangedListener;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.TextViewUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class SettingsFormIsUserCondensed extends LinearLayout 
{
	
	///////////////////////////////////////
	// AndroidView Basics
	///////////////////////////////////////
	
	private final View root;
	/**
	 * These view fields start null and are filled by their getters on first use.
	 */
	private ITextViewCallerId textViewName = null;
	private TextView textViewStatus = null;
	private TextView textViewPhoneNumber = null;
	/**
	 * Filled by getImageViewPhoto on its first call; hasValue() marks whether that lookup has
	 * happened.
	 */
	private final MutableObjectGeneric<ICallerIdPhotoReceiver> imageViewPhoto = new MutableObjectGeneric<ICallerIdPhotoReceiver>();
	private Button facebookButtonSignout = null;
	
	
	
	
	///////////////////////////////////////
	// AndroidView Preferences
	///////////////////////////////////////
	
	private ViewHolderRowCheckbox inCallEnable = null;
	private ViewHolderRowButton inCallPosition = null;
	
	private ViewHolderRowCheckbox afterCallEnable = null;
	
	private ViewHolderRowCheckbox facebookEnable = null;
	
	private ViewHolderRowCheckbox numberGuruEnable = null;
	
	
	///////////////////////////////////////
	// DialogStub
	///////////////////////////////////////
	
	private AlertDialog alertDialog = null;
	
	
	///////////////////////////////////////
	// OnCheckedChanged
	///////////////////////////////////////
	
	public static interface OnCheckedChanged
	{
		public void notifyIsChecked();
		public void notifyNotChecked();
	}

	
	///////////////////////////////////////
	// Constructors
	///////////////////////////////////////
	

	public SettingsFormIsUserCondensed(Context context) {
		this(context, null);
	}
	public SettingsFormIsUserCondensed(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with no parent and then added with fill-all params, so root is the layout's top
		// view and every lookup below searches under it.
		root = inflate(context, R.layout.com_cydenix_lib_ui_home_settings_form_is_user_condensed, null);
		addView(root, LinearLayoutUtils.fillAll());
	}
	
	
	///////////////////////////////////////
	// AndroidView Basics
	///////////////////////////////////////
	
	public Button getFacebookButtonSignout() 
	{
		if (facebookButtonSignout == null)
		{
			// The first call finds the button and gives it an underlined Logout label; later calls
			// return the cached button.
			facebookButtonSignout = (Button) getRoot().findViewById(R.id.SettingsForm_IsUser_Condensed_FacebookSignout);
			facebookButtonSignout.setText(Html.fromHtml("<u>Logout</u>"));
		}
		return facebookButtonSignout;
	}
	
	ICallerIdPhotoReceiver getImageViewPhoto()
	{
		if (!imageViewPhoto.hasValue())
		{
			imageViewPhoto.setValue(CallerIdPhoto.findViewById(this.root));
		}
		return imageViewPhoto.getValue();
	}
	View getRoot() {
		return root;
	}

	ViewHolderRowCheckbox getSettingsAfterCallEnable()
	{
		if (afterCallEnable == null)
		{	
			// Built once: the holder's constructor sets the labels and hooks the checkbox, so
			// later setup calls only change the checked state and listener.
			afterCallEnable = new ViewHolderRowCheckbox(getRoot().findViewById(R.id.SettingsForm_IsUser_Condensed_AfterCall_Enable), R.string.settings_form_aftercall_enable, R.string.settings_form_aftercall_enable_description);
		}
		return afterCallEnable;
	}
	final ViewHolderRowCheckbox getSettingsFacebookEnable()
	{
		if (facebookEnable == null)
		{	
			// Built and wired like the other rows but hidden with GONE, so its setup calls still
			// run and keep its state.
			facebookEnable = new ViewHolderRowCheckbox(getRoot().findViewById(R.id.SettingsForm_IsUser_Condensed_Facebook_Enable), R.string.settings_form_facebook_enable, R.string.settings_form_facebook_enable_description);
			
			// REMOVED FROM USER INTERFACE
			facebookEnable.root.setVisibility(View.GONE);
		}
		return facebookEnable;
	}
	final ViewHolderRowCheckbox getSettingsInCallEnable()
	{
		if (inCallEnable == null)
		{	
			inCallEnable = new ViewHolderRowCheckbox(getRoot().findViewById(R.id.SettingsForm_IsUser_Condensed_InCall_Enable), R.string.settings_form_incall_enable, R.string.settings_form_incall_enable_description);
			
			// Forced visible, unlike the hidden Facebook and NumberGuru rows.
			inCallEnable.root.setVisibility(View.VISIBLE);
		}
		return inCallEnable;
	}
	final ViewHolderRowButton getSettingsInCallPosition()
	{
		if (inCallPosition == null)
		{	
			// The button holder's constructor already labels the button Top; setupInCallPosition
			// then applies the stored value.
			inCallPosition = new ViewHolderRowButton(getRoot().findViewById(R.id.SettingsForm_IsUser_Condensed_InCall_Position), R.string.settings_form_incall_position, R.string.settings_form_incall_position_description);
			
			inCallPosition.root.setVisibility(View.VISIBLE);
		}
		return inCallPosition;
	}
	final ViewHolderRowCheckbox getSettingsNumberGuruEnable()
	{
		if (numberGuruEnable == null)
		{	
			numberGuruEnable = new ViewHolderRowCheckbox(getRoot().findViewById(R.id.SettingsForm_IsUser_Condensed_NumberGuru_Enable), R.string.settings_form_numberguru_enable, R.string.settings_form_numberguru_enable_description);
			
			// REMOVED FROM USER INTERFACE
			numberGuruEnable.root.setVisibility(View.GONE);
		}
		return numberGuruEnable;
	}

	ITextViewCallerId getTextViewName() {
		if (textViewName == null)
		{
			// The cast requires the name view in the layout to implement ITextViewCallerId.
			textViewName = ((ITextViewCallerId) getRoot().findViewById(R.id.SettingsForm_IsUser_Condensed_Name));
			
			
		}
		return textViewName;
	}
	TextView getTextViewPhoneNumber() {
		if (textViewPhoneNumber == null)
		{
			textViewPhoneNumber = (TextView) getRoot().findViewById(R.id.SettingsForm_IsUser_Condensed_PhoneNumber);
		}
		return textViewPhoneNumber;
	}
	TextView getTextViewStatus() {
		if (textViewStatus == null)
		{
			textViewStatus = (TextView) getRoot().findViewById(R.id.SettingsForm_IsUser_Condensed_Status);
		}
		return textViewStatus;
	}
	

	///////////////////////////////////////
	// onCreate / onDestroy
	///////////////////////////////////////
	
	public void onCreate()
	{
	}
	
	public void onDestroy()
	{
		if (alertDialog != null) alertDialog.dismiss();
		alertDialog = null;
	}
	
	
	///////////////////////////////////////
	// ConfigureField
	///////////////////////////////////////
	
	public void setupAfterCallEnabled(boolean isEnabled, NotifyOnCheckedChangeListener checkedChangeListener)
	{
		// Both getter calls return the same cached holder, so the value is set before the listener
		// is replaced.
		getSettingsAfterCallEnable().checkBox.setChecked(isEnabled);
		getSettingsAfterCallEnable().checkedChangeListener = checkedChangeListener;
	}
	public void setupFacebookEnabled(boolean isEnabled, NotifyOnCheckedChangeListener checkedChangeListener)
	{
		getSettingsFacebookEnable().checkBox.setChecked(isEnabled);
		getSettingsFacebookEnable().checkedChangeListener = checkedChangeListener;
	}
	public void setupInCallEnabled(boolean isEnabled, NotifyOnCheckedChangeListener checkedChangeListener)
	{
		getSettingsInCallEnable().checkBox.setChecked(isEnabled);
		getSettingsInCallEnable().checkedChangeListener = checkedChangeListener;
	}
	public void setupInCallPosition(int gravityPosition, NotifyOnIntChangedListener stateChangedListener)
	{
		getSettingsInCallPosition().setGravityPosition(gravityPosition);
		getSettingsInCallPosition().stateChangedListener = stateChangedListener;
	}
	public void setupName(String name)
	{
		// trimToNull turns blank or whitespace-only names into null before display.
		getTextViewName().setTextViewText(StringUtils.trimToNull(name));
	}
	public void setupNumberGuruEnabled(boolean isEnabled, NotifyOnCheckedChangeListener checkedChangeListener)
	{
		getSettingsNumberGuruEnable().checkBox.setChecked(isEnabled);
		getSettingsNumberGuruEnable().checkedChangeListener = checkedChangeListener;
	}
	
	public void setupPhoneNumber(PhoneNumber phoneNumber)
	{
		// null is passed when there is no number, alongside the unavailable_phone_number resource
		// given as the default.
		TextViewUtils.setTextWithDefault(getTextViewPhoneNumber(), (phoneNumber == null ? null : phoneNumber.formatPhoneNumber()), R.string.unavailable_phone_number);
	}
	
	public void setupPhoto(Bitmap bitmap)
	{
		getImageViewPhoto().setICallerIdPhoto(bitmap);
	}
	
	public void setupStatus(String statusText)
	{
		// trimToNull makes blank status text count as none; the next line copies the status view's
		// resulting visibility to its parent LinearLayout, so the enclosing row shows or hides
		// with it.
		TextViewUtils.setText(getTextViewStatus(), StringUtils.trimToNull(statusText), View.GONE);
		((LinearLayout) getTextViewStatus().getParent()).setVisibility(getTextViewStatus().getVisibility());
	}
	

	///////////////////////////////////////
	// ViewHolderRowCheckbox
	///////////////////////////////////////
	
	private final class ViewHolderRowCheckbox implements CompoundButton.OnCheckedChangeListener
	{
		/**
		 * Title, message and checkbox are found by row ids that every checkbox row shares, so each
		 * row layout must use those ids.
		 */
		final View root;
		final TextView title;
		final TextView message;
		private final CheckBox checkBox;
		// Guards against re-entrant notifications while broadcasting
		private boolean isBroadcasting = false;
		NotifyOnCheckedChangeListener checkedChangeListener = null;
		ViewHolderRowCheckbox(View root, int titleResId, int messageResId)
		{
			this.root = root;
			this.title = (TextView) root.findViewById(R.id.SettingsForm_IsUser_Condensed_Row_Title);
			title.setText(titleResId);
			this.message = (TextView) root.findViewById(R.id.SettingsForm_IsUser_Condensed_Row_Message);
			message.setText(messageResId);
			this.checkBox = (CheckBox) root.findViewById(R.id.SettingsForm_IsUser_Condensed_Row_CheckBox);
			// The holder is its own listener, so every toggle, whether a user tap or setChecked,
			// reaches onCheckedChanged.
			this.checkBox.setOnCheckedChangeListener(this);
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A setChecked on this same box made from inside the listener re-enters here
			// synchronously and is dropped; the flag clears once the listener returns.
			if (!isBroadcasting)
			{
				isBroadcasting = true;
				if (checkedChangeListener != null) checkedChangeListener.notifyOnCheckedChanged(isChecked);
				isBroadcasting = false;
			}
		}
	}
	
	
	///////////////////////////////////////
	// ViewHolderRowButton
	///////////////////////////////////////
	
	private final class ViewHolderRowButton
	{
		/**
		 * This is wrapper to display position on android 
		 */
		
		final View root;
		final TextView title;
		final TextView message;
		private final Button button;
		
		// Guards against re-entrant notifications while broadcasting
		private NotifyOnIntChangedListener stateChangedListener = null;
		private boolean isBroadcasting = false;
		/**
		 * gravityPosition starts at -1 so the closing setGravityPosition(Gravity.TOP) sees a
		 * change and stores TOP; no listener is attached yet, so nothing is notified.
		 */
		ViewHolderRowButton(View root, int titleResId, int messageResId)
		{
			// Defaults
			this.gravityPosition = -1;
			
			// View Preferences
			this.root = root;
			this.title = (TextView) root.findViewById(R.id.SettingsForm_IsUser_Condensed_Row_Title);
			title.setText(titleResId);
			this.message = (TextView) root.findViewById(R.id.SettingsForm_IsUser_Condensed_Row_Message);
			message.setText(messageResId);
			
			// List Button
			this.button = (Button) root.findViewById(R.id.SettingsForm_IsUser_Condensed_Row_ListButton);
			this.button.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) 
				{
					// Only one position dialog is kept: any open one is dismissed before a new one
					// is built.
					if (alertDialog != null) alertDialog.dismiss();
					
					alertDialog = null;
					
					// The back key, touching outside and the Cancel button all end here, closing
					// the dialog and clearing the shared field.
					DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) 
						{
							dialog.dismiss();
							if (alertDialog != null) alertDialog.dismiss();
							alertDialog = null;
						}};
					
					DialogInterface.OnClickListener onClose = new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							onCancel.onCancel(dialog);
						}};
					
					AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
					dialog.setTitle("Select Caller ID Position");
					// Item indexes 0, 1 and 2 map to Gravity.TOP, CENTER and BOTTOM in the switch
					// below.
					dialog.setItems(new String[]{"Top   ", "Middle", "Bottom"}, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// The choice is applied 100 ms later through the row view's message
							// queue, on the UI thread.
							ViewHolderRowButton.this.root.postDelayed(new Runnable(){
								@Override
								public void run() {
									// Example: picking Middle gives whichButton 1, so
									// setGravityPosition(Gravity.CENTER) labels the button Middle
									// and notifies only if CENTER differs from the stored value.
									switch (whichButton)
									{
									case 0:
										setGravityPosition(Gravity.TOP);
										break;
									case 1:
										setGravityPosition(Gravity.CENTER);
										break;
									case 2:
										setGravityPosition(Gravity.BOTTOM);
										break;
									}																	}}, 100);
								}});
					
					dialog.setNegativeButton("Cancel", onClose);
					dialog.setOnCancelListener(onCancel);
					// show() builds and displays the dialog; keeping it in the field lets
					// onDestroy and the next click dismiss it.
					alertDialog = dialog.show();
				}});
			
			// Defaults
			setGravityPosition(Gravity.TOP);
		}
		
		
		/**
		 * Last stored position; -1 until the constructor's first setGravityPosition call.
		 */
		private int gravityPosition;
		public void setGravityPosition(int gravityPosition)
		{
			// Only the three Gravity values have labels; any other value leaves the button text
			// unchanged but is still stored and reported.
			switch (gravityPosition)
			{
			case Gravity.TOP:
				this.button.setText("Top");
				break;
			case Gravity.CENTER:
				this.button.setText("Middle");
				break;
			case Gravity.BOTTOM:
				this.button.setText("Bottom");
				break;					
			}
			
			// Notifies only on a real change, so re-applying the stored value on refresh is
			// silent.
			if (this.gravityPosition != gravityPosition)
			{
				this.gravityPosition = gravityPosition;
				
				if (!isBroadcasting)
				{
					isBroadcasting = true;
					if (stateChangedListener != null) stateChangedListener.notifyOnIntChanged(this.gravityPosition);
					isBroadcasting = false;
				}
			}
		}
	}
}
