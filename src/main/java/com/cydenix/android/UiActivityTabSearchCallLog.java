package com.cydenix.android;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elmetia.lib.logging.FactoryCallerId;
import com.cydenix.lib.api.v1_0.CallLogModelV10;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.ui.CALL_LOG_DIRECTION;
import com.cydenix.lib.ui.home.call_log.CallLogResultsActivity;
import com.cydenix.lib.ui.home.call_log.ICallLogReceiver;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.ObjectUtils;

/**
 * The "Call Log" tab.
 * Extends {@link CallLogResultsActivity} to provide two essential methods:
 * 		1. setICallLogRow()
 * 			This method describes how the {@link ICallLogReceiver} should be instantiated
 * 			for each row of the {@link CallLogResultsActivity}'s {@link Cursor}.
 * 		2. itemCursor()
 * 			This method returns a {@link Cursor} that refers to the application's call log.
 */
public final class UiActivityTabSearchCallLog extends CallLogResultsActivity {

	@Override
	protected Uri getAppCallLogUri() {
		return CallLogModelV10.getUri(this);
	}
	
	@Override
	public Cursor itemCursor() {
		return CallLogModelV10.getCursor(this);
	}

	@Override
	protected void onPerformClearAll() {
		CallLogModelV10.deleteAll(this);
		// Clearing removes every row at once, so the log records "All" rather than a number.
		FactoryCallerId.logDeleteFromCallLog(this, "All");
	}

	@Override
	public void onPerformClickRow(Cursor row) {
		// A row with no phone number is ignored on click: no search starts and nothing is logged.
		final CallLogModelV10 model = CallLogModelV10.getCursorRow(this, row);
		if (model.getPhoneNumber() != null) {
			UiActivityTabSearchRunning.runIntent(
				this, model.getPhoneNumber());
			FactoryCallerId.logSearchFromCallLog(this,
				model.getPhoneNumber().toString());
		}
	}

	@Override
	protected void onPerformLongClickRow(Cursor row) {
		// Retrieve the selected row.
		final CallLogModelV10 model = CallLogModelV10.getCursorRow(this, row);
		// Start the "More Options" screen.
		UiActivityPhoneReportMoreOptions.startActivityForCallLog(
			this, model.getPhoneNumber(), model.getUriRow(this));
	}

	@Override
	public void onPerformSyncCallLog() {
		CallLogModelV10.syncPhoneCallLog(this);
	}

	@Override
	public void setICallLogRow(ICallLogReceiver OUT, Cursor row) {
		// Retrieve the selected row's PhoneNumber.
		final CallLogModelV10 model = CallLogModelV10.getCursorRow(this, row);
		// Rendering a row requires a phone number. A null one throws rather than drawing a row
		// without a number.
		if (model.getPhoneNumber() == null)
			throw new NullArgumentException("Null PhoneNumber loaded from CallLogModel row");
		// Load prefered Bitmap.
		final CallerIdModelV10 callerId = CallerIdModelV10.findOrCreate(this, model.getPhoneNumber());
		// The caller-id name wins. The call log's display name is used only when that is null.
		final String name = ObjectUtils.toString(callerId.getPreferedName(), model.getDisplayName());
		Bitmap bmp = callerId.getPreferedPhoto(this);
		// The second argument is true only when a name came from either source.
		final CALL_LOG_DIRECTION dir = CALL_LOG_DIRECTION
				.fromCallLogType(model.getType(), callerId != null && name != null);
		OUT.setICallLogRowDirection(dir);
		OUT.setICallLogRowPhotoBitmap(bmp);
		OUT.setICallLogRowLocation(callerId.getPreferedLocation());
		OUT.setICallLogRowTimeStamp(model.getDate());
		OUT.setICallLogRowNamePhoneNumber(name, model.getPhoneNumber());
	}


}
