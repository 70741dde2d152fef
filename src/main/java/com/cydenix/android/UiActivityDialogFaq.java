/*
 * Full-screen web page activity that shows the FAQ bundled with the app; runIntent and toIntent
 * let other screens open it.
 */
package com.cydenix.android;

import android.content.Context;
import android.content.Intent;
import android.utils.IntentFactory;

import com.cydenix.lib.ui.webpage.WebPageScreenActivity;

public final class UiActivityDialogFaq extends WebPageScreenActivity {
	
	static public void runIntent(Context iContext) {
		iContext.startActivity(toIntent(iContext));
	}

	static public Intent toIntent(Context iContext) {
		return IntentFactory.createActivity(
			iContext, UiActivityDialogFaq.class).toIntent();
	}

	@Override
	protected String getWebUrl() {
		return "file:///android_asset/faq.html";
	}

}
