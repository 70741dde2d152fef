package com.cydenix.lib.api.web;

import android.app.ApplicationExt;
import android.content.Intent;
import android.database.Cursor;
import android.logging.Factory;

import com.android.internal.telephony.PhoneExt;

import java.util.Date;

import org.apache.commons.lang.NullArgumentException;

/**
 * Saves an optional model passed in the intent, then, while the device is online, sends queued
 * requests in DEFAULT_SORT_ORDER. Sent rows are deleted and failed ones are saved with another
 * attempt recorded. Exceptions are logged, never thrown.
 */
public final class WebPostModelHttpService extends android.app.IntentServiceExt {
	
	private static final String INTENT_KEY = "model";
	private static final int MODEL_LOOP_LIMIT = 200;
	
	public static void startService(android.content.Context context) {
		context.startService(new android.content.Intent(context, WebPostModelHttpService.class));
	}
	
	public static void startService(android.content.Context context, WebPostModel model) {
		// The model travels as a Parcelable through WebPostModelParcelableCreator, which carries
		// no sql id.
		context.startService(new android.content.Intent(context, WebPostModelHttpService.class).putExtra(INTENT_KEY, model));
	}
	
	public WebPostModelHttpService() {
		super(WebPostModelHttpService.class.getSimpleName());
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		/**
		 * -- log all exceptions to be handled at a later time
		 * -- ignore all exceptions being thrown
		 */
		final ApplicationExt context = (ApplicationExt) getApplication();
		final PhoneExt phone = new PhoneExt(context);
		Cursor models = null;
		try {
			// write out a model if one was sent
			if (intent != null) {
				// The model is saved before the online check, so it stays queued even when
				// offline.
				if (intent.hasExtra(INTENT_KEY)) {
					final WebPostModel model = (WebPostModel) intent.getParcelableExtra(INTENT_KEY);
					if (model != null) {
						model.save(context);
					}
					else {
						Factory.iLogExceptionsSynchronously(context).iLogException(new NullPointerException("Failed to deserialize WebPostModel from intent: " + intent.toUri(0)));
					}
				}
			}
			
			// only upload tasks if the device is online
			if (!phone.isOnline()) {
				// Queued rows are left for a later start of the service.
				return;
			}
			
			// read tasks
			models = WebPostModelContentProvider.queryModels(context);
			while (models.moveToNext()) {
				try {
					final WebPostModel task = WebPostModelContentProvider.queryModelReadRow(models);
					if (task.executeRequest(context)) {
						// delete on successful upload
						task.delete(context);
					}
					else {
						// update the last updated timestamp when a failed upload occurs
						task.setAttemptsMadeNext();
						task.setLastUpdated(new Date());
						task.save(context);
					}
				}
				catch (NullArgumentException error) {
					iLogException(error);
					
					// delete the task if one or more of the things required to execute it had failed
					final WebPostModel task = new WebPostModel();
					// Only the id is known here, so a bare model carrying just that id is enough
					// for delete.
					task.setSqlId(models.getLong(models.getColumnIndex(WebPostModelContentProvider.Fields._ID)));
					task.delete(context);
					
					continue;
				}
				catch (Exception error) {
					// Any other failure leaves the row unchanged and moves on to the next one.
					iLogException(error);
				}
				
				// keep going only while online and within the loop limit
				if (phone.isOnline() && models.getPosition() + 1 < MODEL_LOOP_LIMIT) {
					continue;
				}
				
				// exit
				break;
			}
		}
		catch (Exception error) {
			iLogException(error);
		}
		finally {
			// Also runs on the early offline return, when models is still null.
			if (models != null) models.close();
		}
	}
}
