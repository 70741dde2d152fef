/*
 * Reads the app's details from named string resources and the package, and the device's details
 * from secure settings, Build and the telephony service. It turns them into parameter maps for
 * requests. getInstance caches one instance per application context and replaces it when a
 * different context arrives. getAll builds a new map on each call, and the two versioned methods
 * add api_version and referer on top of it.
 */
package android.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;

/**
 * The app's and the device's details, one instance per application, built from its context.
 */
public final class AndroidDeviceInfo {

	/**
	 * The server environment, named by the string resource server_env.
	 */
	public enum ENV {
		/**
		 * The names must match the server_env resource text exactly: getEnv uses valueOf, which
		 * throws IllegalArgumentException for any other text.
		 */
		production, staging, local
	}

	private static AndroidDeviceInfo instance = null;

	public static synchronized AndroidDeviceInfo getInstance(final Context context) {
		// Uses the application context when there is one, so the cached instance doesn't hold a
		// short-lived context; otherwise it uses the context given.
		final Context application = context.getApplicationContext() == null ? context : context.getApplicationContext();
		// Compared by identity: a different application context replaces the cached instance.
		if (instance == null || instance.context != application) {
			instance = new AndroidDeviceInfo(application);
		}
		return instance;
	}

	private final Context context;

	private AndroidDeviceInfo(final Context context) {
		this.context = context;
	}

	public ENV getEnv() {
		// An unknown resource name makes getIdentifier return 0, and getString then throws instead
		// of returning null.
		return ENV.valueOf(ConstantResources.getString(context, "server_env"));
	}

	public String getAppVersion() {
		return ConstantResources.getString(context, "app_version");
	}

	public String getAppPackage() {
		return context.getPackageName();
	}

	public String getAppMarket() {
		return ConstantResources.getString(context, "app_market");
	}

	public String getDeviceHardwareId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getDeviceHardwareVersion() {
		return Build.MODEL;
	}

	public String getDeviceOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * Null where the phone won't tell its own number.
	 */
	public String getDevicePhoneNumber() {
		// A missing permission (SecurityException) or a missing telephony service
		// (NullPointerException) both end here as null.
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (final RuntimeException e) {
			return null;
		}
	}

	/**
	 * The device parameters that every request sends, in a new map.
	 */
	public HashMap<String, Object> getAll() {
		// The phone number is not part of these parameters.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("app_version", getAppVersion());
		params.put("app_package", getAppPackage());
		params.put("app_market", getAppMarket());
		params.put("device_id", getDeviceHardwareId());
		params.put("device_model", getDeviceHardwareVersion());
		params.put("os_version", getDeviceOsVersion());
		params.put("sdk_version", getDeviceSdkVersion());
		return params;
	}

	public HashMap<String, Object> getNumberGuruV0_1(final String referer) {
		return getNumberGuru("V0_1", referer);
	}

	public HashMap<String, Object> getNumberGuruV1_0(final String referer) {
		return getNumberGuru("V1_0", referer);
	}

	private HashMap<String, Object> getNumberGuru(final String apiVersion, final String referer) {
		// getAll returns a fresh map, so these puts reach no other caller. Example:
		// getNumberGuruV1_0("x") gives the seven device keys plus api_version "V1_0" and referer
		// "x", nine in all.
		final HashMap<String, Object> params = getAll();
		params.put("api_version", apiVersion);
		params.put("referer", referer);
		return params;
	}
}
