/*
 * Turns the given activity into an error screen and handles its two buttons. The constructor
 * inflates the error layout, sets the title and message, registers itself as the click listener on
 * both buttons, and then replaces the activity's content view. button1 sends the exception to
 * support and closes the activity; button2 only closes it.
 */
package com.cydenix.android;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.exceptions.ElmeTiaNetworkException;
import com.elmetia.lib.ui.LinearLayoutUtils;

public class UiDialogError implements View.OnClickListener {
	private final Activity activity;
	private final ElmeTiaException exception;
	private final View root;
	
	public UiDialogError(Activity activity, ElmeTiaException e) {
		// Takes the message from the exception, so e must not be null for this constructor.
		this(activity, e.getErrorMessage(), e);
	}
	
	public UiDialogError(Activity activity, String message, ElmeTiaException e) {
		this(activity, "Error", message, e);
	}
	
	public UiDialogError(Activity activity, String title, String message, ElmeTiaException e) {
		this.activity = activity;
		this.exception = e;
		root = activity.getLayoutInflater().inflate(R.layout.ui_activity_contents_error_dialog, null);
		// A null title falls back to "Error", the same default the two-argument constructor uses.
		activity.setTitle(title == null ? "Error" : title);
		
		TextView t = (TextView) root.findViewById(android.R.id.message);
		t.setText(message);
		
		Button b = (Button) root.findViewById(android.R.id.button1);
		b.setOnClickListener(this);
		// Network errors hide the send-to-support button; INVISIBLE keeps its space in the layout,
		// so the other button does not move.
		if ( e instanceof ElmeTiaNetworkException )
			b.setVisibility(View.INVISIBLE);
		
		b = (Button) root.findViewById(android.R.id.button2);
		b.setOnClickListener(this);
		
		activity.setContentView(root, LinearLayoutUtils.fillWidth());
	} 

	public void onClick(View v) {
		switch (v.getId()) {
			case android.R.id.button1:
				// Null is passed for both extra arguments, and the activity is finished after
				// sending.
				exception.sendToSupport(activity, null, null);
				activity.finish();
				break;
			
			case android.R.id.button2:
				activity.finish();
				break;
		}
	}
}
