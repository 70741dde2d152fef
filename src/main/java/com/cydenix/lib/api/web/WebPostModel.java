/*
 * Describes one HTTP request together with its retry limit, credentials, error-ignore flags and
 * notify target. save inserts it through the content provider when it has no row id and updates it
 * otherwise. executeRequestInline turns the JSON fields into an argument map and runs
 * AppHttpRequest. executeRequest wraps that call with the decision to retry or to finish.
 * executeRequest doesn't count attempts itself: attemptsMade changes only through its setters, so
 * the limit holds only if the caller advances it between tries. Parcelling both ways goes through
 * CREATOR.
 */
package com.cydenix.lib.api.web;

import android.content.Context;
import android.content.Intent;
import android.json.JSONDataObject;

import com.elmetia.exceptions.ElmeTiaNetworkException;
import com.elmetia.lib.http_request.AppHttpRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.NullArgumentException;
import org.json.JSONObject;

/**
 * One web request, sent at once (executeRequestInline) or queued in WebPostModelContentProvider
 * and sent by WebPostModelHttpService (executeRequest). A finished queued request starts its notify
 * intent with its key, itself and the parsed result.
 */
public final class WebPostModel implements android.os.Parcelable {

	/**
	 * writeToParcel hands writing to this same object, so the written and read layouts live in one
	 * place.
	 */
	public static final WebPostModelParcelableCreator CREATOR = new WebPostModelParcelableCreator();

	/**
	 * Extra keys put on the notify intent; the static getters read them back in the service that
	 * intent starts.
	 */
	private static final String NOTIFY_KEY = "WebPostModel.notifyKey";
	private static final String NOTIFY_REQUEST = "WebPostModel.notifyRequest";
	private static final String NOTIFY_RESULT = "WebPostModel.notifyResult";

	public static String getNotifyKey(final Intent intent) {
		return intent.getStringExtra(NOTIFY_KEY);
	}

	public static WebPostModel getNotifyRequest(final Intent intent) {
		return intent.getParcelableExtra(NOTIFY_REQUEST);
	}

	public static JSONDataObject getNotifyResult(final Intent intent) {
		return intent.getParcelableExtra(NOTIFY_RESULT);
	}

	private Long sqlId = null;
	/**
	 * Defaults come from the provider's field defaults, so a new model matches a row stored with
	 * default columns.
	 */
	private long attemptsLimit = WebPostModelContentProvider.Fields.ATTEMPTS_LIMIT_DEFAULT;
	private long attemptsMade = WebPostModelContentProvider.Fields.ATTEMPTS_MADE_DEFAULT;
	/**
	 * Never null: the setter swaps null for empty credentials, because executeRequestInline calls
	 * getRawValue on it.
	 */
	private WebPostModelAuthCredentials authCredentials = new WebPostModelAuthCredentials();
	private AppHttpRequest.MODE httpMode = AppHttpRequest.MODE.get;
	private String httpUrl = null;
	private JSONDataObject httpFields = null;
	private int httpTimeout = WebPostModelContentProvider.Fields.HTTP_TIMEOUT_DEFAULT;
	private boolean ignoreHttp400Errors = WebPostModelContentProvider.Fields.IGNORE_HTTP_400_ERRORS_DEFAULT;
	private boolean ignoreHttp500Errors = WebPostModelContentProvider.Fields.IGNORE_HTTP_500_ERRORS_DEFAULT;
	private Intent notifyIntent = null;
	private String notifyKey = null;
	private Date lastUpdated = null;

	public Long getSqlId() {
		return sqlId;
	}

	public void setSqlId(final Long sqlId) {
		this.sqlId = sqlId;
	}

	public long getAttemptsLimit() {
		return attemptsLimit;
	}

	/**
	 * Below zero: no limit.
	 */
	public void setAttemptsLimit(final long attemptsLimit) {
		// Example: limit -1 means isLastAttempt is never true, so failures keep returning false.
		this.attemptsLimit = attemptsLimit;
	}

	public long getAttemptsMade() {
		return attemptsMade;
	}

	public void setAttemptsMade(final long attemptsMade) {
		this.attemptsMade = attemptsMade;
	}

	public void setAttemptsMadeNext() {
		// The only member that increments the count.
		this.attemptsMade++;
	}

	public WebPostModelAuthCredentials getAuthCredentials() {
		return authCredentials;
	}

	public void setAuthCredentials(final WebPostModelAuthCredentials authCredentials) {
		this.authCredentials = authCredentials == null ? new WebPostModelAuthCredentials() : authCredentials;
	}

	public AppHttpRequest.MODE getHttpMode() {
		return httpMode;
	}

	public void setHttpMode(final AppHttpRequest.MODE httpMode) {
		this.httpMode = httpMode;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(final String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public JSONDataObject getHttpFields() {
		return httpFields;
	}

	public void setHttpFields(final JSONDataObject httpFields) {
		this.httpFields = httpFields;
	}

	public int getHttpTimeout() {
		return httpTimeout;
	}

	public void setHttpTimeout(final int httpTimeout) {
		this.httpTimeout = httpTimeout;
	}

	public boolean isIgnoreHttp400Errors() {
		return ignoreHttp400Errors;
	}

	public void setIgnoreHttp400Errors(final boolean ignoreHttp400Errors) {
		this.ignoreHttp400Errors = ignoreHttp400Errors;
	}

	public boolean isIgnoreHttp500Errors() {
		return ignoreHttp500Errors;
	}

	public void setIgnoreHttp500Errors(final boolean ignoreHttp500Errors) {
		this.ignoreHttp500Errors = ignoreHttp500Errors;
	}

	public Intent getNotifyIntent() {
		return notifyIntent;
	}

	public void setNotifyIntent(final Intent notifyIntent) {
		this.notifyIntent = notifyIntent;
	}

	public String getNotifyKey() {
		return notifyKey;
	}

	public void setNotifyKey(final String notifyKey) {
		this.notifyKey = notifyKey;
	}

	public void setLastUpdated(final Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void save(final Context context) {
		if (sqlId == null) {
			WebPostModelContentProvider.insert(context, this);
		} else {
			WebPostModelContentProvider.update(context, this);
		}
	}

	public void delete(final Context context) {
		WebPostModelContentProvider.delete(context, this);
	}

	/**
	 * Sends the request now and returns the JSON object that the server answered.
	 */
	public JSONDataObject executeRequestInline(final Context context) throws Exception {
		final HashMap<String, Object> arguments = new HashMap<String, Object>();
		// A null field object, or one with no JSON, sends an empty argument map.
		if (httpFields != null && httpFields.getJSON() != null) {
			final JSONObject json = httpFields.getJSON();
			for (final Iterator<String> keys = json.keys(); keys.hasNext();) {
				final String key = keys.next();
				// JSON nulls become Java null, so the request gets null rather than the
				// JSONObject.NULL marker.
				arguments.put(key, json.isNull(key) ? null : json.get(key));
			}
		}
		final AppHttpRequest request = new AppHttpRequest(context, httpMode, httpUrl, arguments, authCredentials.getRawValue());
		// The stored timeout is passed on as seconds.
		request.setHttpTimeoutSeconds(httpTimeout);
		return request.executeHttpRequest();
	}

	/**
	 * Sends the queued request. True when it is finished: sent, refused with an ignored error, or
	 * out of attempts; then its notify intent is started. False to try again later.
	 */
	public boolean executeRequest(final Context context) throws Exception {
		// Thrown before any send, so a missing URL doesn't use up an attempt.
		if (httpUrl == null) {
			throw new NullArgumentException("httpUrl");
		}
		JSONDataObject result = null;
		try {
			result = executeRequestInline(context);
		} catch (final AppHttpRequest.HttpException e) {
			// Codes 500 and up follow the 500 flag; any lower code follows the 400 flag. Example:
			// 404 uses ignoreHttp400Errors and 503 uses ignoreHttp500Errors.
			final boolean ignored = e.http_code >= 500 ? ignoreHttp500Errors : ignoreHttp400Errors;
			// Returns false, keeping the request queued, only when the error isn't ignored and
			// attempts remain. Otherwise control falls through with result still null.
			if (!ignored && !isLastAttempt()) {
				return false;
			}
		} catch (final ElmeTiaNetworkException e) {
			// Network failures are never ignored; they finish the request only on the last
			// attempt.
			if (!isLastAttempt()) {
				return false;
			}
		}
		// result is null when the request finished by failing, so the receiving service must
		// handle a null result.
		if (notifyIntent != null) {
			// The extras go on a copy, so the stored notify intent stays unchanged.
			context.startService(new Intent(notifyIntent).putExtra(NOTIFY_KEY, notifyKey).putExtra(NOTIFY_REQUEST, this)
					.putExtra(NOTIFY_RESULT, result));
		}
		return true;
	}

	private boolean isLastAttempt() {
		// Example: limit 3 with 2 made gives 2+1>=3, so this is the last attempt; with 1 made,
		// 2<3, so it isn't. With limit 0 the very first failure is final.
		return attemptsLimit >= 0 && attemptsMade + 1 >= attemptsLimit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final android.os.Parcel dest, final int flags) {
		CREATOR.createToParcel(dest, this);
	}
}
