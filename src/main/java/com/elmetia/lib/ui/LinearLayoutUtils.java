package com.elmetia.lib.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * New layout params for views added in code; each call gives its own instance.
 */
public final class LinearLayoutUtils {

	private LinearLayoutUtils() {
	}

	public static LinearLayout.LayoutParams fillAll() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public static LinearLayout.LayoutParams fillWidth() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
