/*
 * Base activity that shows a WebPageScreen loading the subclass's URL and finishes when its back
 * button is pressed. The screen lives in a holder that is cleared in onDestroy.
 */
package com.cydenix.lib.ui.webpage;

import android.os.Bundle;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.elmetia.lib.ui.UiFrameworkActivity;
import com.cydenix.lib.ui.navigation.IBackButtonReceiver;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public abstract class WebPageScreenActivity extends UiFrameworkActivity implements IBackButtonReceiver {

	private final MutableObjectGeneric<WebPageScreen> webPageScreen = new MutableObjectGeneric<WebPageScreen>();

	protected abstract String getWebUrl();

	@Override
	public final void onClickedBackButton() {
		finish();
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen returned by setValue is used for the rest of setup.
		WebPageScreen webPageScreenT = webPageScreen.setValue(new WebPageScreen(this));
		setContentView(webPageScreenT, LinearLayoutUtils.fillAll());
		webPageScreenT.setWebUrl(getWebUrl());
		// Registers this activity, so onClickedBackButton finishes it.
		webPageScreenT.setIBackButtonReceiver(this);
	}
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		webPageScreen.clearValue();
	}
}
