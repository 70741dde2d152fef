package android.utils;

import android.content.Context;

/**
 * Reads the app's resources by name, as android.logging.Factory does.
 */
public final class ConstantResources {

	private ConstantResources() {
	}

	public static String getString(final Context context, final String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
