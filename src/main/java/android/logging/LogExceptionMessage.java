/*
 * Holds one captured exception as it moves through the exceptions queue: built from a Throwable,
 * stored as a provider row, read back from a cursor and posted to the error log server.
 * processQueue walks every stored row, rebuilds a message and calls send, whose boolean decides
 * whether the row is deleted or kept for the next pass. The cursor constructor relies on the
 * column order _id, date, e1c, e1m, e2c, e2m, st, which toContentValues writes under those names,
 * with st holding the stack trace.
 */
package android.logging;

import android.app.ICreateDestroy;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.utils.AndroidDeviceInfo;

import com.elmetia.exceptions.ElmeTiaNetworkException;
import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.R;
import com.elmetia.lib.http_request.AppHttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;

final class LogExceptionMessage {
	
//######################################################################
	//# LOCAL MEMBERS
	//######################################################################	

	final Long _id;
	
	final long date;
	
	/**
	 * These hold the class name and message of the throwable (e1) and of its direct cause (e2);
	 * deeper causes appear only in the stack trace.
	 */
	final String e1c;
	final String e1m;
	final String e2c;
	final String e2m;
	final String stackTrace;
	
//######################################################################
	//# CONTENT PROVIDER DATA METHODS
	//######################################################################	

	/**
	 * Constructor used by Content Provider
	 * @param cursor
	 */
	LogExceptionMessage(final Cursor cursor) {
		int pos = 0;
		this._id = cursor.getLong(pos++);
		this.date = cursor.getLong(pos++);
		//
		if(cursor.isNull(pos)) {
			pos++;
			this.e1c = null;
		} else {
			this.e1c = cursor.getString(pos++);
		}
		
		if(cursor.isNull(pos)) {
			pos++;
			this.e1m = null;
		} else {
			this.e1m = cursor.getString(pos++);
		}
		
		if(cursor.isNull(pos)) {
			pos++;
			this.e2c = null;
		} else {
			this.e2c = cursor.getString(pos++);
		}
		
		if(cursor.isNull(pos)) {
			pos++;
			this.e2m = null;
		} else {
			this.e2m = cursor.getString(pos++);
		}
		
		if(cursor.isNull(pos)) {
			pos++;
			this.stackTrace = null;
		} else {
			this.stackTrace = cursor.getString(pos++);
		}
	}
	
	/**
	 * Constructor
	 */
	LogExceptionMessage(final Throwable throwable) {
		this._id = null;
		this.date = System.currentTimeMillis();
		// A null throwable throws NullPointerException here.
		this.e1c = throwable.getClass().getName();
		this.e1m = throwable.getMessage();
		// Only the first cause is captured; with no cause, both e2 fields are null.
		this.e2c = throwable.getCause() == null ? null : throwable.getCause().getClass().getName();
		this.e2m = throwable.getCause() == null ? null : throwable.getCause().getMessage();
		this.stackTrace = ExceptionUtils.getFullStackTrace(throwable);
	}
	
	/**
	 * Convert to ContentValues
	 * @return {@link ContentValues}
	 */
	ContentValues toContentValues() {
		final ContentValues args = new ContentValues();
		args.put("date", this.date);
		args.put("e1c", this.e1c);
		args.put("e1m", this.e1m);
		args.put("e2c", this.e2c);
		args.put("e2m", this.e2m);
		args.put("st", this.stackTrace);
		//
		return args;
	}
	
//######################################################################
	//# PROCESS QUEUE
	//######################################################################	

	/**
	 * Sends every queued exception to the server; rows that should be retried stay in the queue.
	 * @param context
	 */
	public static void processQueue(final Context context) {
		final Factory factory = Factory.getFactory(context);
		final AndroidDeviceInfo deviceInfo = AndroidDeviceInfo.getInstance(context);
		final Cursor cursor = LogAnalyticsContentProvider.FieldsExceptions.query(context);
		while(cursor.moveToNext()) {
			if(factory.logLocalEnabled) 
				Factory.iLogLocalSynchronously(context, LogExceptionMessage.class, "processQueue")
					.iLogLocal(DatabaseUtils.dumpCurrentRowToString(cursor));
			//
			try {
				final LogExceptionMessage message = new LogExceptionMessage(cursor);
				// A false result skips the delete below, leaving the row for a later pass. An
				// exception while reading or sending falls through to the delete, so that row is
				// dropped.
				if(!message.send(context, deviceInfo)) {
					continue;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			//
			LogAnalyticsContentProvider.FieldsExceptions.delete(context, cursor.getLong(0));
		}
		//
		cursor.close();
	}
	
	/**
	 * Posts this exception to the error log server.
	 * @param context
	 * @param deviceInfo
	 * @return {@link Boolean} true if the exception should be removed from the queue
	 */
	boolean send(final Context context, final AndroidDeviceInfo deviceInfo) {
		final ILogLocal iLogLocal = Factory.iLogLocalSynchronously(context, this.getClass(), "send");
		//
		try {
			//
			final StringBuilder url = new StringBuilder("https://");
			// The host gains a "staging." prefix only in the staging environment.
			if(deviceInfo.getEnv() == AndroidDeviceInfo.ENV.staging) {
				url.append("staging.");
			}
			url.append("api.errorlog-service.example/V1_0/error_logs");
			//
			// The server property, when set, replaces the scheme and host.
			final String urlPath = url.toString().replaceFirst("^https://[^/]+", System.getProperty(ApiRequestNgPaths.SERVER_PROPERTY, "$0"));
			iLogLocal.iLogLocalValue("URL", urlPath);
			//
			final HashMap<String,Object> params = deviceInfo.getNumberGuruV1_0("ng_analytics");
			params.put("error[exception_class]", this.e1c);
			params.put("error[exception_message]", this.e1m);
			params.put("error[cause_class]", this.e2c);
			params.put("error[cause_message]", this.e2m);
			params.put("error[stack_trace_full]", this.stackTrace);
			params.put("error[created_at]", this.date);
			params.put("build[board]", android.os.Build.BOARD);
			params.put("build[brand]", android.os.Build.BRAND);
			params.put("build[cpu_abi]", android.os.Build.CPU_ABI);
			params.put("build[device]", android.os.Build.DEVICE);
			params.put("build[display]", android.os.Build.DISPLAY);
			params.put("build[fingerprint]", android.os.Build.FINGERPRINT);
			params.put("build[host]", android.os.Build.HOST);
			params.put("build[change_id]", android.os.Build.ID);
			params.put("build[manufacturer]", android.os.Build.MANUFACTURER);
			params.put("build[model]", android.os.Build.MODEL);
			params.put("build[product]", android.os.Build.PRODUCT);
			params.put("build[tags]", android.os.Build.TAGS);
			params.put("build[time]", android.os.Build.TIME);
			params.put("build[user]", android.os.Build.USER);
			params.put("device[phone_number]", deviceInfo.getDevicePhoneNumber());
			params.put("device[android_id]", deviceInfo.getDeviceHardwareId());
			params.put("device[model]", deviceInfo.getDeviceHardwareVersion());
			params.put("device[os_version]", deviceInfo.getDeviceOsVersion());
			params.put("device[sdk_version]", deviceInfo.getDeviceSdkVersion());
			params.put("app_release[version]", deviceInfo.getAppVersion());
			params.put("app_release[package]", deviceInfo.getAppPackage());
			params.put("app_release[market]", deviceInfo.getAppMarket());
			//
			for(final Map.Entry<String,Object> entry : params.entrySet()) {
				iLogLocal.iLogLocalValue(entry.getKey(), entry.getValue());
			}
			//
			final ICreateDestroy iLogLocalTimer = iLogLocal.iLogLocalTimer("Posting to server ...");
			new AppHttpRequest(context
						, AppHttpRequest.MODE.post
						, urlPath
						, params
						, context.getString(R.string.android_logging_LogExceptionMessage_NumberGuru_Key)
						).executeHttpRequestHtml();
			iLogLocalTimer.onDestroy();
			iLogLocal.iLogLocal("Sent to server!");
			// Everything was successful so return true, which deletes the exception from queue
			return true;
		} catch(final UnsupportedEncodingException e) {
			iLogLocal.iLogLocal("Exception has failed in constructor");
			return true; // EXCEPTION HAS FAILED TO BE CONSTRUCTED, DELETE FROM DB
		} catch(final ElmeTiaNetworkException e) {
			iLogLocal.iLogLocal("Exception lives to another day");
			return false; // EXCEPTION DID NOT SEND
		} catch(final AppHttpRequest.HttpException e) {
			// 1814400000 ms is 21 × 24 × 3600 × 1000, or 21 days. On an HTTP failure, a row dated
			// 22 days ago is deleted and one dated 2 days ago is kept.
			if(System.currentTimeMillis() - this.date > 1814400000L) { // 21 DAYS OLD
				iLogLocal.iLogLocal("Exception has expired");
				return true; // EXCEPTION HAS EXPIRED, DELETE FROM DB 
			} else {
				iLogLocal.iLogLocal("Exception lives to another day");
				return false;
			}
		} catch(final Exception e) {
			iLogLocal.iLogLocal("Exception lives to another day");
			return true; // UNKNOWN ERROR TYPE, DELETE FROM DB
		}
	}
	
}
