/*
 * Shows a caller's details for one phone number and posts the user's comment or spam report about
 * it. The load callable fills the caller-id model, refreshing it over HTTP when the cached copy
 * has expired, and reads the current user's id and token into the fields. showFormContents then
 * copies that model into the view holder, so it relies on the load having run first. The submit
 * callable sends the form's text and spam flag. Any failure is turned into an ElmeTiaException and
 * shown through UiActivityError before this activity finishes.
 */
package com.cydenix.android;

import android.content.Context;

import com.elmetia.exceptions.ElmeTiaException;
import com.elmetia.exceptions.ElmeTiaNetworkException;
import com.elmetia.lib.ApiRequestNgPaths;
import com.elmetia.lib.logging.FactoryAppUsage;
import com.cydenix.lib.api.all_versions.AbstractRequestPaths;
import com.cydenix.lib.api.v1_0.AppSettingsModelV10;
import com.cydenix.lib.api.v1_0.CallerIdModelHttpService;
import com.cydenix.lib.api.v1_0.CallerIdModelV10;
import com.cydenix.lib.api.v1_0.CommentModelPostService;
import com.cydenix.lib.api.v1_0.UserProfileModelV10;
import com.cydenix.lib.ui.TelephonyCallerIdPostComment;
import com.cydenix.lib.ui.TelephonyCallerIdPostCommentActivity;

import java.util.concurrent.Callable;

public final class UiActivityDialogCallerIdPostComment extends TelephonyCallerIdPostCommentActivity {

	// Constants
	static private final String user = "Android User";
	/**
	 * Referer sent with both the caller-id fetch and the comment post.
	 */
	static private final ApiRequestNgPaths.REFERER referer = ApiRequestNgPaths.REFERER.ng_caller_id;
	/**
	 * Comments are always posted against a phone contact.
	 */
	static private final AbstractRequestPaths.COMMENT_CONTACT type = AbstractRequestPaths.COMMENT_CONTACT.phone;

	// Variables
	protected UserProfileModelV10.NumberGuruUserId numberGuruUserId;
	protected String numberGuruToken;

	/**
	 * Null until the load callable runs; showFormContents dereferences it without a check.
	 */
	private CallerIdModelV10 model = null;

	@Override
	protected String getIntentKey() {
		return "number";
	}

	@Override
	public Callable<Void> getRunnableLoadData() {
		return new Callable<Void>() {
			@Override public Void call() throws Exception {
				Context context = getApplicationContext();
				// Uses the locally stored record first and goes to the network only when
				// isCallerIdExpired reports it stale; the fetched model then replaces the local
				// one.
				model = CallerIdModelV10.findOrCreate(context, getPhoneNumber());
				if (model.isCallerIdExpired()) {
					model = CallerIdModelHttpService.fetchCallerId(context, getPhoneNumber(), referer, 15);
				}
				AppSettingsModelV10 settings = AppSettingsModelV10.findOrCreate(context);
				numberGuruUserId = settings.getNumberGuruUserId();
				UserProfileModelV10 user = UserProfileModelV10.findOrCreate(context, numberGuruUserId);
				numberGuruToken = user.getNumberGuruUserToken();
				return null;
			}
		};
	}

	@Override
	public Callable<Void> getRunnableSubmitData() {
		return new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				Context context = getApplicationContext();
				FactoryAppUsage.logPostCommentAccepted(context);
				// Maps the form's spammer checkbox onto the API's yes/no enum.
				AbstractRequestPaths.COMMENT_SPAMMER spammer = (getFormIsSpammer() ?
						AbstractRequestPaths.COMMENT_SPAMMER.yes : AbstractRequestPaths.COMMENT_SPAMMER.no);
				String comment = getFormCommentText().toString();
				// The fixed author label "Android User" and the phone contact type go with every
				// comment, whoever is signed in.
				CommentModelPostService.postComment(
						context, referer, getPhoneNumber(), spammer, type, user, comment);
				return null;
			}
		};
	}

	@Override
	public void showError(Exception iException) {
		// ----------------------------------------------------------------------------
		// NetworkException
		// ----------------------------------------------------------------------------
		if (iException instanceof ElmeTiaNetworkException) {
			// Rebuilds a network error so it carries only the cause's message, with null as the
			// first argument. The result is still an ElmeTiaException, so it takes the first
			// branch below.
			iException = new ElmeTiaNetworkException(
				null,
				new RuntimeException(iException.getCause().getMessage()));
		}
		
		// ----------------------------------------------------------------------------
		// ElmeTia Exception
		// ----------------------------------------------------------------------------
		final ElmeTiaException oError;
		if (iException instanceof ElmeTiaException) {
			oError = (ElmeTiaException) iException;
			
		// ----------------------------------------------------------------------------
		// Default Handler
		// ----------------------------------------------------------------------------
		} else {
			// Any other exception is wrapped with the title "Error" and its own message, and the
			// original is kept as the cause.
			oError = new ElmeTiaException("Error", iException.getMessage(), null, iException);
		}
		UiActivityError.runIntent(this, oError);
		
		// ----------------------------------------------------------------------------
		// Finalize
		// ----------------------------------------------------------------------------
		finish();
	}

	@Override
	public void showFormContents() {
		TelephonyCallerIdPostComment $ = getViewHolder();

		$.setName(model.getPreferedName());
		$.setCarrier(model.getPreferedCarrier());
		$.setLocation(model.getPreferedLocation());
		$.setPhoto(model.getPreferedPhoto(this));
		$.setPhoneNumber(getPhoneNumber());
		$.setCounterComments(model.getCommentCount());
		$.setCounterLookups(model.getLookups());
		$.setCounterSpamScore(model.getSpamScore());
		$.setCounterSpamReports(model.getSpamReports());
	}
}
