/*
 * Builds and starts a plain-text ACTION_SEND intent for emailing customer support. It is
 * pre-filled with the support address, a subject naming the app and a body ending in device
 * diagnostics.
 */
package com.cydenix.android;

import android.content.Context;
import android.content.Intent;
import android.utils.AndroidDeviceInfo;
import android.utils.ConstantResources;

import com.elmetia.lib.ui.UiFrameworkActivity;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public final class UiActivityDialogEmailCS extends UiFrameworkActivity {
	
	static public void runIntent(Context iContext) {
		iContext.startActivity(toIntent(iContext));
	}

	static public Intent toIntent(Context iContext) {
		AndroidDeviceInfo oDeviceInfo = AndroidDeviceInfo.getInstance(iContext);
		
		Intent oIntent = new Intent(Intent.ACTION_SEND);
		oIntent.setType("text/plain");
		// EXTRA_EMAIL takes a string array of recipients, hence the one-element array.
		oIntent.putExtra(Intent.EXTRA_EMAIL,
			new String[] {
				iContext.getString(R.string.app_support_email),
			});
		oIntent.putExtra(Intent.EXTRA_SUBJECT,
			"Customer Support from "+ConstantResources.getString(iContext, "app_name")+" for Android");

		// Four empty lines come first so the user types above the dashed block holding app
		// version, package, device id and hardware version. The lines are joined with the platform
		// line separator.
		ArrayList<String> oStrings = new ArrayList<String>();
		oStrings.add("");
		oStrings.add("");
		oStrings.add("");
		oStrings.add("");
		oStrings.add("----------------------------------------");
		oStrings.add("For customer support:");
		oStrings.add("App Version: "+oDeviceInfo.getAppVersion());
		oStrings.add("App Package: "+oDeviceInfo.getAppPackage());
		oStrings.add("Device ID: "+oDeviceInfo.getDeviceHardwareId());
		oStrings.add("Hardware Version: "+oDeviceInfo.getDeviceHardwareVersion());
		oStrings.add("----------------------------------------");
		oStrings.add("");
		oIntent.putExtra(Intent.EXTRA_TEXT,
			StringUtils.join(oStrings, System.getProperty("line.separator")));
		
		return oIntent;
	}

}
