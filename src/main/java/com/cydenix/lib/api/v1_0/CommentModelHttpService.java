/*
 * Fetches the comments posted for a phone number from the web API and stores them through
 * CommentModelContentProvider. fetchComments runs the request and the parse on the calling thread.
 * requestComments instead hands the request to WebPostModelHttpService with a callback intent
 * aimed back at this service, and onHandleIntent unpacks the result. Both routes end in
 * onParseHttpResponse, which clears the number's stored comments, inserts one row per JSON comment
 * and then stamps the caller ID model with the current time.
 */
package com.cydenix.lib.api.v1_0;

import android.app.IntentServiceExt;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.json.JSONDataObject;
import android.logging.Factory;
import android.logging.ILogLocal;
import android.net.Uri;
import android.telephony.PhoneNumber;

import com.elmetia.lib.ApiRequestNgPaths;
import com.cydenix.lib.api.all_versions.CommentModel;
import com.cydenix.lib.api.web.WebPostModel;
import com.cydenix.lib.api.web.WebPostModelHttpService;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.Date;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommentModelHttpService extends IntentServiceExt {

	/**
	 * Same GET_COMMENTS request as requestComments, but the result is parsed right here on the
	 * calling thread instead of arriving through an intent.
	 */
	public static void fetchComments(Context context,
			CallerIdModelV10 caller_id, ApiRequestNgPaths.REFERER referer)
			throws UnsupportedEncodingException, JSONException, Exception {
		// Fetch all comments from the API
		WebPostModel request = AbstractRequestPathsV10.GET_COMMENTS(context,
				referer, caller_id.getPhoneNumber());
		JSONDataObject result = request.executeRequestInline(context);

		// Parse the request and execute synchronously
		onParseHttpResponse(context, caller_id.getPhoneNumber(), result);
	}

	/**
	 * Any failure in any step is logged and swallowed, so callers never see an exception; rows
	 * already deleted or inserted before the failure stay as they are.
	 */
	private static void onParseHttpResponse(Context context,
			PhoneNumber phone_number, JSONDataObject result) {
		ILogLocal logLocal = Factory.iLogLocalSynchronously(context,
				CommentModelHttpService.class, "onParseHttpResponse");
		try {

			// Check the result
			ContentResolver resolver = context.getContentResolver();
			if (result.isJSONEmpty())
				throw new InvalidParameterException(
						"Empty JSON result passed via intent for: "
								+ phone_number);

			// Pull the comments array if possible
			JSONArray comments = result.getJSONObjectArray("comments");
			if (comments == null)
				throw new NullArgumentException(
						"Null Comments returned from server for: "
								+ phone_number);

			// Delete older comments if possible
			logLocal.iLogLocal("Deleting Saved Comments");
			// Deleting first makes the server's list replace, not add to, what is stored; a
			// phone-only URI selects every row for the number, so an empty array leaves the number
			// with no comments.
			resolver.delete(
					CommentModelContentProvider.getUriDelete(context,
							phone_number), null, null);

			// Now, parse and save all new comments if possible
			logLocal.iLogLocal("Parsing JSON Comments");
			int length = comments.length();
			for (int cc = 0; cc < length; cc++) {
				JSONObject object = comments.optJSONObject(cc);
				JSONDataObject comment = new JSONDataObject(object);
				final CommentModelV10 model = new CommentModelV10();

				// Save the different available data
				model.setName(StringUtils.trimToNull(comment
						.getJSONString("commenter_name")));
				model.setText(StringUtils.trimToNull(comment
						.getJSONString("comment")));
				// The server value is multiplied by 1000 before storage, so 1500 is stored as
				// 1500000; a JSON null leaves the time unset.
				if (!comment.isJSONNullItem("comment_time"))
					model.setTime(1000 * comment
							.getJSONLong("comment_time"));
				model.setSource(CommentModel.COMMENT_SOURCE.find(StringUtils
						.trimToNull(comment
								.getJSONString("comment_source_type")),
						StringUtils.trimToNull(comment
								.getJSONString("comment_source_name"))));

				// Save the comment to the database
				ContentValues values = new ContentValues();
				values.put(CommentModelContentProvider.Fields.TIME,
						model.getTime());
				values.put(CommentModelContentProvider.Fields.NAME,
						model.getName());
				values.put(CommentModelContentProvider.Fields.COMMENT,
						model.getText());
				values.put(CommentModelContentProvider.Fields.PHOTO_URL,
						model.getPhotoUrl());
				// If COMMENT_SOURCE.find yields null, toString throws here and the outer catch
				// skips all remaining comments.
				values.put(CommentModelContentProvider.Fields.SOURCE_TYPE,
						model.getSource().toString());
				Uri uri = CommentModelContentProvider.getUriInsert(context,
						phone_number);
				// The phone-only URI lets the provider fill the phone_number column itself; on an
				// SQLite error the provider falls back to replace.
				resolver.insert(uri, values);

			}

			// Update the caller ID Model with the comment time
			logLocal.iLogLocal("Updating Caller ID Model");
			// Reached only after every comment was saved; the comment timestamp is set to now and
			// persisted.
			CallerIdModelV10 caller_id = CallerIdModelV10.findOrCreate(context,
					phone_number);
			caller_id.setCommentTimestamp(new Date());
			caller_id.save(context);

		} catch (Exception e) {
			Factory.iLogExceptionsSynchronously(context).iLogException(e);
		}

	}

	/**
	 * <p>
	 * Request the comments for the phone number asynchronously; the result is
	 * delivered back to this service.
	 * </p>
	 */
	public static void requestComments(Context context,
			PhoneNumber phone_number, ApiRequestNgPaths.REFERER referer) {

		// Initialize the service
		WebPostModel request = AbstractRequestPathsV10.GET_COMMENTS(context,
				referer, phone_number);
		// The phone number string travels as the notify key, and onHandleIntent rebuilds the
		// PhoneNumber from it, so it must survive that round trip through toString.
		request.setNotifyKey(phone_number.toString());
		Intent callback = new Intent(context, CommentModelHttpService.class);
		request.setNotifyIntent(callback);
		WebPostModelHttpService.startService(context, request);

	}

	public CommentModelHttpService() {
		super(CommentModelHttpService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		ILogLocal logLocal = getILogLocal("onHandleIntent");
		logLocal.iLogLocalIntent(intent);
		try {

			// Tear down the current intent
			String key = WebPostModel.getNotifyKey(intent);
			WebPostModel request = WebPostModel.getNotifyRequest(intent);
			JSONDataObject result = WebPostModel.getNotifyResult(intent);
			// If the key, request or result is missing, the exception is logged below and nothing
			// is deleted or parsed.
			if (key == null) {
				throw new NullArgumentException(
						"Invalid IntentKey in intent: ".concat(intent.toUri(0)));
			} else if (request == null) {
				throw new NullArgumentException(
						"Invalid IntentRequest in intent: "
								.concat(intent.toUri(0)));
			} else if (result == null) {
				throw new NullArgumentException(
						"Invalid IntentResult in intent: ".concat(intent
								.toUri(0)));
			}

			// Now parse and save the comments for this phone number
			PhoneNumber phone_number = new PhoneNumber(key);
			onParseHttpResponse(context, phone_number, result);

		} catch (Exception e) {
			iLogException(e);
		}

	}

}
