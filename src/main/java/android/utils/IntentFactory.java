package android.utils;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.json.JSONDataObject;
import android.net.Uri;
import android.util.Log;

import java.net.URISyntaxException;

import org.json.JSONObject;

public final class IntentFactory
{
	private final JSONDataObject arguments = new JSONDataObject();
	private final AndroidDeviceInfo appInfo;
	private final Context context;
	private final Class<? extends ContextWrapper> authority;
	private final String intentAction;

	/**
	 * Creates new IntentFactory for starting / viewing the defined activity.
	 * Use with startActivity().
	 * 
	 * @param context
	 * @param activiy
	 * @return
	 */
	public static final IntentFactory createActivity(Context context,
			Class<? extends Activity> activiy) {
		return new IntentFactory(context, activiy, Intent.ACTION_VIEW);
	}

	/**
	 * Creates a new IntentFactory for starting running the defined service. Use
	 * with startService().
	 * 
	 * @param context
	 * @param clazz
	 * @return
	 */
	public static final IntentFactory createService(Context context,
			Class<? extends Service> clazz) {
		final String intentAction = AndroidDeviceInfo.getInstance(context)
				.getAppPackage() + ".RUN";
		return new IntentFactory(context, clazz, intentAction);
	}

	/**
	 * Parses the intent in the given activity.
	 * 
	 * @param activity
	 * @return
	 */
	public static final IntentFactory parseActivity(Activity activity) {
		return new IntentFactory(activity, activity.getClass(),
				activity.getIntent() == null ? null : activity.getIntent()
						.getData());
	}

	/**
	 * Parses the intent in the given service.
	 * 
	 * @param service
	 * @param serviceIntent
	 * @return
	 */
	public static final IntentFactory parseService(Service service,
			Intent serviceIntent) {
		return new IntentFactory(service, service.getClass(), serviceIntent == null ? null : serviceIntent.getData());
	}

	private <T extends ContextWrapper> IntentFactory(Context context,
			Class<T> authority, Uri data) {

		this.appInfo = AndroidDeviceInfo.getInstance(context);
		this.context = context;
		this.authority = authority;
		this.intentAction = null;

		if (data != null)
			try {
				if (data.getQueryParameter("json") != null
						&& !"null".equalsIgnoreCase(data.getQueryParameter("json")))
					this.arguments.setJSON(new JSONObject(data
							.getQueryParameter("json")));
			} catch (Exception ex) {
				Log.e(appInfo.getAppPackage(), ex.getMessage(), ex);
			}
	}

	private <T extends ContextWrapper> IntentFactory(Context context,
			Class<T> authority, String intentAction) {
		this.appInfo = AndroidDeviceInfo.getInstance(context);
		this.context = context;
		this.authority = authority;
		this.intentAction = intentAction;
	}

	/**
	 * Gets the arguments for the intent. Should be used after parseActivity()
	 * or parseService() to fetch/parse arguments passed in.
	 * 
	 * @return
	 */
	public JSONDataObject getArguments() {
		return arguments;
	}

	/**
	 * Gets the intent to execute when the activity has been completed /
	 * finished.
	 * 
	 * @return the finish intent.
	 */
	public Intent getFinishIntent() {
		return getIntent("finisher");
	}

	/**
	 * Get the intent to execute when the activity has been completed / canceled
	 * with a no / negative response code.
	 * 
	 * @return the finish intent.
	 */
	public Intent getFinishNegativeIntent() {
		return getIntent("finisher_no");
	}

	/**
	 * Get the intent to execute when the activity has been completed / canceled
	 * with a yes / positive response code.
	 * 
	 * @return the finish intent.
	 */
	public Intent getFinishPositiveIntent() {
		return getIntent("finisher_yes");
	}

	private Intent getIntent(String field) {
		try {
			String json = this.arguments.getJSONString(field);
			return json == null ? null
					: Intent.parseUri(json, 0);
		} catch (URISyntaxException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets the intent to execute when the activity has been completed /
	 * finished.
	 * 
	 * @param intent
	 *            the finish intent.
	 */
	public final void setFinishIntent(Intent intent) {
		setIntent("finisher", intent);
	}

	/**
	 * Sets the intent to execute when the activity has been completed /
	 * canceled with a no / negative response code.
	 * 
	 * @param intent
	 *            the finish intent.
	 */
	public final void setFinishNegativeIntent(Intent intent) {
		setIntent("finisher_no", intent);
	}

	/**
	 * Sets the intent to execute when the activity has been completed /
	 * canceled with a yes / positive response code.
	 * 
	 * @param intent
	 *            the finish intent.
	 */
	public final void setFinishPositiveIntent(Intent intent) {
		setIntent("finisher_yes", intent);
	}

	private void setIntent(String field, Intent intent) {
		arguments.setJSONString(field, intent.toUri(0));
	}

	/**
	 * Starts the activity, using the provided configuration.
	 */
	public void startActivity() {
		final Intent intent = toIntent();
		context.startActivity(intent);
	}

	public void startService() {
		startService(toIntent());
	}

	public void startService(Intent intent) {
		ComponentName component = context.startService(intent);
		if (component == null) {
			String errorMsg = "Unable to start service: "
					+ intent.toUri(0);
			Log.e(appInfo.getAppPackage(), errorMsg);
			throw new RuntimeException(errorMsg);
		}
	}

	/**
	 * Creates the IntentFactory into the appropriate Intent.
	 * 
	 * @return
	 */
	public Intent toIntent() {
		Uri.Builder builder = new Uri.Builder();

		builder.scheme(appInfo.getAppPackage());
		builder.authority(authority.getSimpleName());
		builder.appendQueryParameter("json", arguments.toString());

		return new Intent(intentAction, builder.build(), context, authority);
	}
}
