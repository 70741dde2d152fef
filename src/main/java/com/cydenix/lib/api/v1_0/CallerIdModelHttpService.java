package com.cydenix.lib.api.v1_0;

import android.app.IntentServiceExt;
import android.content.Context;
import android.content.Intent;
import android.json.JSONDataBitmap;
import android.json.JSONDataObject;
import android.telephony.PhoneNumber;

import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.web.WebPostModel;
import com.cydenix.lib.api.web.WebPostModelHttpService;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.StringUtils;

/**
 * Android Service class making http requests for CallerIdModelV10
 * 
 */
public final class CallerIdModelHttpService extends IntentServiceExt {
	public static final int DEFAULT_TIMEOUT = 120;
	public static final int CALLERID_TIMEOUT = 15;

	// =========================================================================
	// Static Methods
	// =========================================================================
	public static CallerIdModelV10 fetchCallerId(Context context, PhoneNumber phone_number, ApiRequestNgPaths.REFERER referer, int timeout)
			throws UnsupportedEncodingException, Exception {
		// The model is loaded or created before the request, so its stored comment count can be
		// compared with the response.
		CallerIdModelV10 caller_id_model = CallerIdModelV10.findOrCreate(context, phone_number);
		WebPostModel model = AbstractRequestPathsV10.GET_CALLERID(context, referer, phone_number, timeout);
		return onParseResponse(context, caller_id_model, model.executeRequestInline(context));
	}

	/**
	 * Parses a CallerID response into the model and saves it
	 * 
	 * @param context
	 *            The application context for the application
	 * @param caller_id_model
	 *            The CallerID model to update
	 * @param json_data
	 *            The response from the server
	 * @return The updated CallerID model
	 */
	private static CallerIdModelV10 onParseResponse(Context context, CallerIdModelV10 caller_id_model, JSONDataObject json_data) {
		// Clear the comment timestamp if the comment count changed
		if (!ObjectUtils.equals(caller_id_model.getCommentCount(), json_data.getJSONLong("comments_count"))) {
			// Must stay ahead of setCommentCount below; otherwise the comparison runs against the
			// value just written.
			caller_id_model.setCommentTimestamp(null);
		}

		// Update the phone type
		caller_id_model.setPhoneType(StringUtils.trimToNull(json_data.getJSONString("phone_type")));

		// Update the Spam Score
		caller_id_model.setSpamScore(json_data.getJSONLong("spam_score"));

		// Update the Comments
		caller_id_model.setCommentCount(json_data.getJSONLong("comments_count"));

		// ===================================================================
		// Spammer Reports
		// ===================================================================
		caller_id_model.setSpamReports(json_data.getJSONLong("spam_count"));
		// The response's "searches" count is stored as lookups.
		caller_id_model.setLookups(json_data.getJSONLong("searches"));

		// ===================================================================
		// Non-User Status (Name, Carrier, Location)
		// ===================================================================
		caller_id_model.setNonUserName(StringUtils.trimToNull(json_data.getJSONString("caller_id")));
		caller_id_model.setNonUserCarrier(StringUtils.trimToNull(json_data.getJSONString("carrier")));
		// City and state are joined with a space. trimToNull turns blank results into null, so
		// these fields never hold an empty string.
		caller_id_model.setNonUserLocation(StringUtils
				.trimToNull(json_data.getJSONStringConcatinated(" ", new String[] { "city", "state" })));

		// Import the user dictionary
		JSONDataObject user_obj = json_data.getJSONDataObject("user");
		// User fields change only when the response has a "user" object; otherwise earlier user
		// values are kept.
		if (user_obj != null) {
			// ===================================================================
			// User Status (Name, Employer, Location, Photo, Status)
			// ===================================================================
			caller_id_model.setUserName(StringUtils.trimToNull(user_obj.getJSONString("name")));
			caller_id_model.setUserEmployer(StringUtils.trimToNull(user_obj.getJSONString("employer")));
			caller_id_model.setUserLocation(StringUtils.trimToNull(user_obj.getJSONString("location")));
			caller_id_model.setUserPhoto(StringUtils.trimToNull(user_obj.getJSONString("photo")));
			caller_id_model.setUserStatus(StringUtils.trimToNull(user_obj.getJSONString("status")));

			// Try slurping up the photo as soon as possible, so it is local.
			if (caller_id_model.getUserPhoto() != null) {
				// The photo is fetched during parsing, so callers of fetchCallerId wait for it
				// before the model is saved.
				JSONDataBitmap webuser_photo = new JSONDataBitmap();
				webuser_photo.setWebUrl(caller_id_model.getUserPhoto());
				webuser_photo.saveBitmap(context);
			}
		}

		// Set the last time updated
		caller_id_model.setLastUpdated(new Date());

		// Update the SQL database table
		caller_id_model.save(context);

		// Return the result
		return caller_id_model;
	}

	/**
	 * Requests CallerID from the server in the background. The response is
	 * delivered back to this service.
	 * 
	 * @param context
	 *            The context for the application
	 * @param phone_number
	 *            The phone number to look up
	 */
	public static void requestCallerId(Context context, PhoneNumber phone_number, ApiRequestNgPaths.REFERER referer, int timeout) {
		// Generate the Request
		WebPostModel model = AbstractRequestPathsV10.GET_CALLERID(context, referer, phone_number, timeout);
		// onHandleIntent rebuilds the PhoneNumber from this key, so toString and the
		// PhoneNumber(String) constructor must round-trip.
		model.setNotifyKey(phone_number.toString());
		// Results come back to this service's onHandleIntent through this intent.
		model.setNotifyIntent(new Intent(context, CallerIdModelHttpService.class));

		// Request the service to fetch the CallerID
		WebPostModelHttpService.startService(context, model);
	}

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public CallerIdModelHttpService() {
		super(CallerIdModelHttpService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Extract the context
		Context context = getApplicationContext();
		getILogLocal("onHandleIntent").iLogLocalIntent(intent);

		// All failures are logged and dropped; nothing is reported back to the requester.
		try {
			// Extract the arguments
			String phone_number_str = WebPostModel.getNotifyKey(intent);
			WebPostModel request = WebPostModel.getNotifyRequest(intent);
			JSONDataObject json_data = WebPostModel.getNotifyResult(intent);

			// Verify the arguments along the way
			if (phone_number_str == null) {
				throw new NullArgumentException("Null PhoneNumber passed in from intent: " + intent.toUri(0));
			}
			if (request == null) {
				throw new NullArgumentException("Null WebPostModel passed in from intent: " + intent.toUri(0));
			}
			if (json_data == null) {
				throw new NullArgumentException("Null JSON passed in from intent: " + intent.toUri(0));
			}

			// Parse the response, as "json_data"
			onParseResponse(context, CallerIdModelV10.findOrCreate(context, new PhoneNumber(phone_number_str)), json_data);
		} catch (Exception e) {
			// Update on the exception
			iLogException(e);
		}
	}
}
