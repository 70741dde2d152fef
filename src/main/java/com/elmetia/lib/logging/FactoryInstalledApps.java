/*
 * Logs analytics events about installed packages under the fixed "Installed Apps" group. Each
 * public method picks an action, and the package methods build a label of the form "<package>,
 * Version: <versionCode>" from a PackageInfo before passing it to the private log.
 */
package com.elmetia.lib.logging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.logging.Factory;

public final class FactoryInstalledApps {
	
	private static final String APPS_INSPECTED = "Apps Inspected";
	private static final String TOTAL = "Total";
	private static final String NO_LABEL = "No Label";
	private static final String BLACK_LISTED_APP = "Black Listed App";
	private static final String INSTALLED_APP = "Installed App";
	private static final String INSTALLED_APPS = "Installed Apps";
	private static final String VERSION_SEPERATOR = ", Version: ";

	
	/**
	 * Builds the package label. For example, package a.b with versionCode 12 gives "a.b, Version:
	 * 12". The context parameter is not read, and info must be non-null.
	 */
	private static String getPackageInfoLog(Context context, PackageInfo info) {
		return info.packageName + VERSION_SEPERATOR + info.versionCode;
	}
	
	/**
	 * A null label is sent as the empty string. The group is always INSTALLED_APPS.
	 */
	private static void log(Context context, String action, String label) {
		final String l = label == null ? "" : label;
		Factory.iLogAnalytics(context).iLogAnalytics(INSTALLED_APPS, action, l);
	}

	/**
	 * Records one inspection pass as Apps Inspected / Total, with no package details.
	 */
	public static void logRecordingOccured(Context context) {
		log(context, APPS_INSPECTED, TOTAL);
	}
	
	/**
	 * Same label format as logGenericApp, with only the action differing, so the two kinds can be
	 * told apart by action.
	 */
	public static void logBlackListedApp(Context context, PackageInfo info) {
		log(context, BLACK_LISTED_APP, getPackageInfoLog(context, info));
	}
	
	public static void logGenericApp(Context context, PackageInfo info) {
		log(context, INSTALLED_APP, getPackageInfoLog(context, info));
	}
	

}
