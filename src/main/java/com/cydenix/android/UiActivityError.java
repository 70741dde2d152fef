/*
 * Carries an ElmeTiaException from any screen into this activity: toIntent packs it into the
 * intent, and onCreate unpacks it into a UiDialogError.
 */
package com.cydenix.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.utils.AndroidDeviceInfo;
import android.utils.IntentFactory;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.lib.ui.UiFrameworkActivity;

import org.apache.commons.lang.math.RandomUtils;

/**
 * Shows an error dialog built from a ElmeTiaException passed in the intent.
 */
public class UiActivityError extends UiFrameworkActivity {
	
	static public void runIntent(Context iContext, ElmeTiaException iException) {
		iContext.startActivity(toIntent(iContext, iException));
	}
	
	static public Intent toIntent(Context iContext, ElmeTiaException iException) {
		IntentFactory oFactory = IntentFactory.createActivity(iContext, UiActivityError.class);
		// The current time and a random long make each error intent's arguments differ from the
		// last, even when the title is the same.
		oFactory.getArguments().setJSONLong("time", System.currentTimeMillis());
		oFactory.getArguments().setJSONLong("key", RandomUtils.nextLong());
		oFactory.getArguments().setJSONString("title", iException.getErrorTitle());
		Intent oIntent = oFactory.toIntent();		
		// The title is stored twice. The copy in the JSON arguments becomes the window title, and
		// the plain extra goes to the dialog together with the message and the exception, which
		// travels as a serializable extra.
		oIntent.putExtra("title", iException.getErrorTitle());
		oIntent.putExtra("message", iException.getErrorMessage());
		oIntent.putExtra("error", iException);
		AndroidDeviceInfo.getInstance(iContext);
		return oIntent;
	}

	
	@Override
	protected void onCreate(Bundle iState) {
		super.onCreate(iState);
		
		IntentFactory oIntent = IntentFactory.parseActivity(this);
		this.setTitle(oIntent.getArguments().getJSONString("title"));
		
		String title = getIntent().getStringExtra("title");
		String message = getIntent().getStringExtra("message");
		ElmeTiaException error = (ElmeTiaException) getIntent().getSerializableExtra("error");
		new UiDialogError(this, title, message, error);
	}
}
