/*
 * Turns an exception into a support report and hands it to a mail app. getStackTrace builds a text
 * block of the exception class, the internal message, the display message for ElmeTiaException,
 * the full stack trace and every device property, each framed by dashed separator lines;
 * getEncryptedStackTrace encodes that text with DCrypt. sendToSupport writes the encoded trace to
 * a file where one can be written. It then composes a body with app details, sorted extras and
 * cause details, and starts an ACTION_SEND intent to the app's support address, with the file
 * attached or the trace inline.
 */
package com.elmetia.exceptions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.utils.AndroidDeviceInfo;
import android.utils.ConstantResources;
import android.utils.DCrypt;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public final class ExceptionUtils {

	private static final String new_line = System.getProperty("line.separator");
	/**
	 * Each section opens and closes with one of these, so two dashed lines appear between
	 * consecutive sections.
	 */
	private static final String seperator_line = new_line + "-----------------------------------" + new_line;
	
	public static String getEncryptedStackTrace(final Context context, final Throwable e) {
		// Only this encoded form is attached or embeds in the mail; the readable text is never
		// sent.
		return new DCrypt("android").encode(getStackTrace(context, e));
	}
	
	public static String getStackTrace(final Context context, final Throwable e) {
		final StringBuilder builder = new StringBuilder();
		builder.append(seperator_line);
		builder.append("Error Class: ");
		builder.append(e.getClass().getName());
		builder.append(seperator_line);
		builder.append(seperator_line);
		builder.append("Error Internal Message: ");
		builder.append(e.getMessage());
		builder.append(seperator_line);
		// Only ElmeTiaException adds the user-facing description.
		if(e instanceof ElmeTiaException) {
			builder.append(seperator_line);
			builder.append("Error Description: ");
			builder.append(((ElmeTiaException) e).getErrorMessage());
			builder.append(seperator_line);
		}
		builder.append(seperator_line);
		builder.append("Stack Trace: ");
		builder.append(new_line);
		builder.append(org.apache.commons.lang.exception.ExceptionUtils.getFullStackTrace(e));
		builder.append(seperator_line);
		// Device properties come from the getAll map and print in HashMap iteration order, so
		// their order in the report is not fixed.
		final HashMap<String, Object> args = AndroidDeviceInfo.getInstance(context).getAll();
		for (final Map.Entry<String, Object> pair : args.entrySet()) {
			builder.append(seperator_line);
			builder.append("Device [");
			builder.append(pair.getKey());
			builder.append("] = ");
			builder.append("'");
			// Each value is quoted, and a null value prints as 'NULL'.
			builder.append(pair.getValue() == null ? "NULL" : pair.getValue().toString());
			builder.append("'");
			builder.append(seperator_line);
		}
		args.clear();
		return builder.toString();
	}
	
	public static void sendToSupport(Context context, ElmeTiaException e, HashMap<String, Object> extras) {
		final AndroidDeviceInfo device = AndroidDeviceInfo.getInstance(context);
		final String app_support_email = ConstantResources.getString(context, "app_support_email");
		final String app_name = ConstantResources.getString(context, "app_name");
		// The trace is built once and reused for both the attachment and the inline fallback.
		final String stack_trace = ExceptionUtils.getEncryptedStackTrace(context, e);
		final Throwable cause = e.getCause();
		// pick the first writable location for the trace attachment
		File stack_trace_log = Environment.getExternalStorageDirectory();
		// External storage is tried first, then the download cache directory; canWrite checks the
		// directory itself.
		if (!stack_trace_log.canWrite()) {
			stack_trace_log = Environment.getDownloadCacheDirectory();
		}
		// The app's private cache is not tried: a mail app cannot read a trace kept there, so the
		// trace then goes in the mail body.
		if (!stack_trace_log.canWrite()) {
			stack_trace_log = null;
		} else {
			try {
				// The hidden name ends in the current time in milliseconds, so separate reports
				// get separate files.
				stack_trace_log = new File(stack_trace_log, ".error.log." + System.currentTimeMillis());
				final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(stack_trace_log));
				try {
					bufferedWriter.write(stack_trace);
				} finally {
					// The writer is closed even when the write throws; the outer catch then drops
					// the file reference.
					bufferedWriter.close();
				}
			} catch (Exception writeError) {
				stack_trace_log = null;
			}
		}
		final LinkedList<String> message = new LinkedList<String>();
		message.add("");
		message.add("");
		message.add("");
		message.add("");
		message.add("----------------------------------------");
		message.add("For customer support:");
		message.add("App Version: " + device.getAppVersion() );
		message.add("App Package: " + device.getAppPackage() );
		message.add("");

		// Keys are sorted and then title-cased by capitalizeFully, so the extras from
		// ElmeTiaException.sendToSupport appear as "Device Id" before "User Code".
		final List<String> keys = new ArrayList<String>(extras.keySet());
		Collections.sort(keys);
		for(final String key : keys) {
			final Object value = extras.get(key);
			message.add(WordUtils.capitalizeFully(key) + ": " + (value == null ? "NULL" : value.toString()));
		}
		
		message.add("");
		message.add("");
		message.add("Error Class: " + e.getClass().getName() );
		message.add("Error Description: " + e.getErrorMessage());
		if (cause != null) {
			message.add("");
			message.add("Error Cause Class: " + cause.getClass().getName());
			// For ElmeTiaException causes the user-facing message is shown; for network
			// errors the raw cause message is left out.
			if (cause instanceof ElmeTiaException) {
				message.add("Error Cause Message: " + ((ElmeTiaException) cause).getErrorMessage());
			} else if(!(e instanceof ElmeTiaNetworkException)){
				message.add("Error Cause Message: " + cause.getMessage());
			}
		}
		// Without a written file, the encoded trace goes into the body so the report still carries
		// it.
		if(stack_trace_log == null) {
			message.add("");
			message.add("Error Trace: " + stack_trace);
		}
		
		message.add("----------------------------------------");
		message.add("");
		
		// Each list entry becomes one line, joined with the platform line separator.
		final String message_body = StringUtils.join(message, new_line);
		message.clear();
		
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { app_support_email });
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Error Report From " + app_name + " for Android");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message_body);
        // EXTRA_STREAM carries a file-scheme URI that points at the written log.
        if(stack_trace_log != null) {
        	intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(stack_trace_log));
        }
        // If no installed app handles a text/plain send, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
	}
	
}
