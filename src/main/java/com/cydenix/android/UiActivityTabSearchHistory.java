package com.cydenix.android;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elmetia.lib.logging.FactoryCallerId;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.api.v1_0.SearchModelV10;
import com.cydenix.lib.ui.home.search_log.ISearchLogReceiver;
import com.cydenix.lib.ui.home.search_log.SearchLogResultsActivity;

/**
 * The "Search History" tab.
 * Extends {@link SearchLogResultsActivity} to provide two essential methods:
 * 		1. setISearchLogRow()
 * 			This method describes how the {@link ISearchLogReceiver} should be instantiated
 * 			for each row of the {@link SearchLogResultsActivity}'s {@link Cursor}.
 * 		2. itemCursor()
 * 			This method returns a {@link Cursor} that refers to the application's search log.
 */
public final class UiActivityTabSearchHistory extends SearchLogResultsActivity {

	@Override
	protected Uri getAppSearchLogUri() {
		return SearchModelV10.getAllUri(this);
	}
	
	@Override
	public Cursor itemCursor() {
		return SearchModelV10.getAllCursor(this);
	}

	@Override
	protected void onPerformClearAll() {
		// Clearing removes every row at once, so the log records "All".
		SearchModelV10.deleteAll(this);
		FactoryCallerId.logDeleteFromSearchLog(this, "All");
	}

	@Override
	protected void onPerformClickRow(Cursor row) {
		// Retrieve the selected row.
		final SearchModelV10 model = SearchModelV10.getAllRow(row);
		// Start the "Search Running" screen.
		UiActivityTabSearchRunning.runIntent(this, model.getPhoneNumber());
		FactoryCallerId.logSearchFromSearchHistory(this, model.getPhoneNumber().toString());
	}

	@Override
	protected void onPerformLongClickRow(Cursor row) {
		// Retrieve the selected row.
		final SearchModelV10 model = SearchModelV10.getAllRow(row);
		// The row URI is the search log URI with the row's SQL id appended as the last path
		// segment. An id of 12 adds a final segment "12".
		final Uri uri = ContentUris.appendId(
			getAppSearchLogUri().buildUpon(), model.getSqlId()).build();
		// Start the "More Options" screen.
		UiActivityPhoneReportMoreOptions.startActivityForSearchLog(
			this, model.getPhoneNumber(), uri);
	}

	@Override
	public void onPerformSyncSearchLog() { }

	@Override
	public void setISearchLogRow(ISearchLogReceiver OUT, Cursor row) {
		// Retrieve the selected row's PhoneNumber.
		final SearchModelV10 model = SearchModelV10.getAllRow(row);
		// Load prefered Bitmap.
		final CallerIdModelV10 callerId = CallerIdModelV10.findOrCreate(this, model.getPhoneNumber());
		final Bitmap bmp = callerId.getPreferedPhoto(this);
		// There is no fallback name here, unlike the call log tab. The caller-id name is passed on
		// even when it is null.
		OUT.setISearchLogRowNamePhoneNumber(callerId.getPreferedName(), model.getPhoneNumber());
		OUT.setISearchLogRowLocation(callerId.getPreferedLocation());
		OUT.setISearchLogRowPhotoBitmap(bmp);
		OUT.setISearchLogRowTimeStamp(model.getLastSearched());
	}


}
