/*
 * Screen view that inflates a layout holding a WebView and a back button and loads a given URL.
 * The back button and the WebView are each found once in the inflated root and kept in
 * MutableObjectGeneric holders. Back-button receivers are forwarded to the embedded button, so
 * this view acts as a back-button broadcaster itself.
 */
package com.cydenix.lib.ui.webpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.navigation.BackButton;
import com.cydenix.lib.ui.navigation.IBackButtonBroadcaster;
import com.cydenix.lib.ui.navigation.IBackButtonReceiver;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

public final class WebPageScreen extends LinearLayout implements IBackButtonBroadcaster {

	public WebPageScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = inflate(context, R.layout.com_cydenix_lib_ui_webpage_activity, null);
		addView(root, LinearLayoutUtils.fillAll());
	}

	public WebPageScreen(Context context) {
		this(context, null);
	}
	
	private final MutableObjectGeneric<IBackButtonBroadcaster> backButton = new MutableObjectGeneric<IBackButtonBroadcaster>();
	/**
	 * The lookup runs only while the holder is empty, so later calls return the cached button.
	 */
	private IBackButtonBroadcaster getBackButton() {
		if (!backButton.hasValue()) {
			backButton.setValue(BackButton.findViewById(root));
		}
		return backButton.getValue();
	}
	
	private final View root;
	
	private final MutableObjectGeneric<WebView> webView = new MutableObjectGeneric<WebView>();
	private WebView getWebView() {
		if (!webView.hasValue()) {
			webView.setValue((WebView)root.findViewById(R.id.com_cydenix_lib_ui_webpage_WebView));
		}
		return webView.getValue();
	}
	
	/**
	 * Pure delegation: the receiver is registered on the embedded back button, not on this view.
	 */
	@Override
	public void setIBackButtonReceiver(IBackButtonReceiver handler) {
		getBackButton().setIBackButtonReceiver(handler);
	}
	
	/**
	 * The WebView is fetched lazily, so this can be called right after construction.
	 */
	public void setWebUrl(String url) {
		getWebView().loadUrl(url);
	}
}
