/*
 * Builds the search-results screen for a phone number that is not linked to any user, by inflating
 * one layout into this LinearLayout and exposing setters that write into its child views. Every
 * child view is found in the inflated root on first use by its getter and cached in a field, so
 * setters can be called in any order after construction. Back and gear button receivers are passed
 * on to the broadcasters found inside the layout. A ViewSwitcher toggles between a loading view
 * and the comments list, and the three footer buttons share one caller-supplied click action.
 */
package com.cydenix.lib.ui.phone_report;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.PhoneNumber;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.CallerIdPhoto;
import com.cydenix.lib.ui.ICallerIdPhotoReceiver;
import com.cydenix.lib.ui.ITextViewCallerId;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.StackedLabels;
import com.cydenix.lib.ui.TextViewUtils;
import com.cydenix.lib.ui.navigation.BackButton;
import com.cydenix.lib.ui.navigation.GearButton;
import com.cydenix.lib.ui.navigation.IBackButtonBroadcaster;
import com.cydenix.lib.ui.navigation.IBackButtonReceiver;
import com.cydenix.lib.ui.navigation.IGearButtonBroadcaster;
import com.cydenix.lib.ui.navigation.IGearButtonReceiver;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

/**
 * Display results of a phone search that is not linked to any user.
 */
public final class SearchResultsNonUser
extends LinearLayout
//INTERFACES
implements IBackButtonBroadcaster, IGearButtonBroadcaster {
	//MEMBERS
	private final	View							root;
	
	/**
	 * Broadcasters for the navigation buttons inside the inflated layout, kept in mutable holders
	 * and filled on first use by getBackButton and getGearButton.
	 */
	private final	MutableObjectGeneric<IBackButtonBroadcaster>		backButton 		= new MutableObjectGeneric<IBackButtonBroadcaster>();
	private final	MutableObjectGeneric<IGearButtonBroadcaster>		gearButton		= new MutableObjectGeneric<IGearButtonBroadcaster>();
	
	/**
	 * These view references start null and are filled from root by their getters on first call, so
	 * only the getters should read them.
	 */
	private			StackedLabels					counterComments					= null;
	private			StackedLabels					counterLookups					= null;
	private			StackedLabels					counterSpamReports				= null;
	private 		StackedLabels					counterSpamScore				= null;

	private			Button							footerComment					= null;
	private			Button							footerShare						= null;
	private			Button							footerSpamScore					= null;
	
	private			ITextViewCallerId				headerCarrier 					= null;
	private			ITextViewCallerId				headerLocation					= null;
	private			ITextViewCallerId				headerName						= null;
	private	final	MutableObjectGeneric<ICallerIdPhotoReceiver>		headerPhoto		= new MutableObjectGeneric<ICallerIdPhotoReceiver>();
	
	private			ListView						list							= null;
	private			TextView						textTitle						= null;
	
	/**
	 * Switches between viewListLoading and viewListComments; the show methods compare its current
	 * child against those two views.
	 */
	private			ViewSwitcher 					viewAnimator					= null;
	private			View							viewListLoading					= null;
	private			View							viewListComments					= null;
	
	//CONSTRUCTORS
	public SearchResultsNonUser(Context context) {
		this(context, null);
	}

	public SearchResultsNonUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Inflated with no parent so the layout comes back unattached, then added as this view's
		// only child filling both dimensions; root is the search scope for every later lookup.
		root = inflate(context, R.layout.com_cydenix_lib_ui_phone_report_activity, null);
		addView(root, LinearLayoutUtils.fillAll());
	}
	
	//GET
	private IBackButtonBroadcaster getBackButton() {
		// The lookup runs only while the holder has no value, so the broadcaster is searched for
		// once and reused by later receiver calls.
		if ( !backButton.hasValue() ) {
			backButton.setValue(BackButton.findViewById(root));
		}
		return backButton.getValue(); 
	}

	StackedLabels getCounterComments() {
		// Caching depends on the null check, so if the id is absent from the layout the lookup is
		// repeated on each call.
		if ( counterComments == null ) {
			counterComments = getStackedLabels(R.id.SearchResults_NonUser_Counter_Comments, R.string.stackedlabels_comments);
		}
		return counterComments;
	}

	StackedLabels getCounterLookups() {
		if ( counterLookups == null ) {
			counterLookups = getStackedLabels(R.id.SearchResults_NonUser_Counter_Lookups, R.string.stackedlabels_lookups);
		}
		return counterLookups;
	}

	StackedLabels getCounterSpamReports() {
		if ( counterSpamReports == null ) {
			counterSpamReports = getStackedLabels(R.id.SearchResults_NonUser_Counter_SpamReports, R.string.stackedlabels_spam_reports);
		}
		return counterSpamReports;
	}
	
	StackedLabels getCounterSpamScore() {
		if ( counterSpamScore == null ) {
			counterSpamScore = getStackedLabels(R.id.SearchResults_NonUser_Counter_SpamScore, R.string.stackedlabels_spam_score);
			// The top label colour is applied only on the first lookup, together with the bottom
			// caption set in getStackedLabels.
			counterSpamScore.setLabelTopColor(TextViewUtils.getColor(getContext(), R.color.stackedlabels_spam_score));
		}
		return counterSpamScore;
	}

	Button getFooterComment() {
		if ( footerComment == null ) {
			footerComment = (Button) root.findViewById(R.id.SearchResults_NonUser_Footer_Comment);
		}
		return footerComment;
	}
	
	Button getFooterShare() {
		if ( footerShare == null ) {
			footerShare = (Button) root.findViewById(R.id.SearchResults_NonUser_Footer_Share);
		}
		return footerShare;
	}

	Button getFooterSpamScore() {
		if ( footerSpamScore == null ) {
			footerSpamScore = (Button) root.findViewById(R.id.SearchResults_NonUser_Footer_SpamScore);
		}
		return footerSpamScore;
	}

	private IGearButtonBroadcaster getGearButton() {
		if ( !gearButton.hasValue() ) {
			gearButton.setValue(GearButton.findViewById(root));
		}
		return gearButton.getValue(); 
	}
	
	ICallerIdPhotoReceiver getHeaderPhoto() {
		if ( !headerPhoto.hasValue() ) {
			headerPhoto.setValue(CallerIdPhoto.findViewById(root));
		}
		return headerPhoto.getValue(); 
	}

	ListView getList() {
		if ( list == null ) {
			list = (ListView) root.findViewById(R.id.SearchResults_NonUser_List);
		}
		return list;
	}

	/**
	 * Finds the StackedLabels by id and sets its bottom caption from the string resource; each
	 * counter getter calls this once and keeps the result, so each caption is set once per
	 * counter.
	 */
	private StackedLabels getStackedLabels(int id, int string) {
		StackedLabels stacked = (StackedLabels) root.findViewById(id);
		stacked.setLabelBottomText(TextViewUtils.getString(getContext(), string));
		return stacked;
	}
	
	TextView getTextTitle() {
		if ( textTitle == null ) {
			textTitle = (TextView) root.findViewById(R.id.Navigation_TopBar_TextView_Title);
		}
		return textTitle;
	}

	ITextViewCallerId getTextViewCarrier() {
		if ( headerCarrier == null ) {
			headerCarrier = (ITextViewCallerId) root.findViewById(R.id.SearchResults_NonUser_Header_Carrier);
		}
		return headerCarrier;
	}

	ITextViewCallerId getTextViewLocation() {
		if ( headerLocation == null ) {
			headerLocation = (ITextViewCallerId) root.findViewById(R.id.SearchResults_NonUser_Header_Location);
		}
		return headerLocation;
	}

	ITextViewCallerId getTextViewName() {
		if ( headerName == null ) {
			headerName = (ITextViewCallerId) root.findViewById(R.id.SearchResults_NonUser_Header_Name);
		}
		return headerName;
	}

	ViewSwitcher getViewAnimator() {
		if ( viewAnimator == null ) {
			viewAnimator = (ViewSwitcher) root.findViewById(R.id.SearchResults_NonUser_ViewSwitcher);
		}
		return viewAnimator;
	}
	
	View getViewListComments() {
		if ( viewListComments == null ) {
			viewListComments = root.findViewById(R.id.SearchResults_NonUser_ViewSwitcher_ListComments);
		}
		return viewListComments;
	}
	
	View getViewListLoading() {
		if ( viewListLoading == null ) {
			viewListLoading = root.findViewById(R.id.SearchResults_NonUser_ViewSwitcher_ListLoading);
		}
		return viewListLoading;
	}
	

	//SET
	public void setCarrier(String value) {
		getTextViewCarrier().setTextViewText(value);
	}
	
	public void setCountersComments(Long comments) {
		// The same formatted count goes to the counter's top label and to the comment footer
		// button's text.
		getCounterComments().setLabelTopText(TextViewUtils.formatLong(comments));
		getFooterComment().setText(TextViewUtils.formatLong(comments));
	}
	
	public void setCountersLookups(Long lookups) {
		getCounterLookups().setLabelTopText(TextViewUtils.formatLong(lookups));
	}
	
	public void setCountersSpamReports(Long spamReports) {
		getCounterSpamReports().setLabelTopText(TextViewUtils.formatLong(spamReports));
	}
	
	public void setCountersSpamScore(Long spamScore) {
		// Unlike the other counters, the score is formatted with formatPercent rather than
		// formatLong.
		getCounterSpamScore().setLabelTopText(TextViewUtils.formatPercent(spamScore));
	}
	
	public void setFooterClick(final Runnable listener) {
		// all footer buttons share one click listener which runs the given Runnable
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.run();				
			}
		};
		// Each call replaces any click listener these three buttons had before.
		getFooterSpamScore().setOnClickListener(clickListener);
		getFooterComment().setOnClickListener(clickListener);
		getFooterShare().setOnClickListener(clickListener);
	}

	public void setHeader(String name, String location, String carrier, Bitmap photo) {
		// Each text goes through its own setter, then the bitmap is handed to the caller-id photo
		// receiver.
		setCarrier(carrier);
		setName(name);
		setLocation(location);
		
		getHeaderPhoto().setICallerIdPhoto(photo);
	}
	
	@Override
	public void setIBackButtonReceiver(IBackButtonReceiver receiver) {
		getBackButton().setIBackButtonReceiver(receiver);
	}

	@Override
	public void setIGearButtonReceiver(IGearButtonReceiver receiver) {
		getGearButton().setIGearButtonReceiver(receiver);
	}
	
	public void setListAdaptor(ListAdapter adapter) {
		getList().setAdapter(adapter);
	}
	
	public void setLocation(String value) {
		getTextViewLocation().setTextViewText(value);
	}

	public void setName(String value) {
		getTextViewName().setTextViewText(value);
	}
	
	public void setPhoneNumberTitle(PhoneNumber phone_number) {
		// A null number passes null text; otherwise the formatted number is set together with the
		// phone-number link mask.
		TextViewUtils.setText(getTextTitle(), (phone_number == null ? null : phone_number.formatPhoneNumber()), Linkify.PHONE_NUMBERS);
	}
	
	//OTHER
	public void showViewListComments() {
		final View current = getViewAnimator().getCurrentView();
		// The ViewSwitcher holds two children, so showNext flips to the other one: with loading
		// shown this moves to the comments list, and if comments are already shown nothing
		// changes.
		if ( current != getViewListComments() ) {
			getViewAnimator().showNext();
		}
	}
	
	public void showViewListLoading() {
		final View current = getViewAnimator().getCurrentView();
		// Mirror of showViewListComments: flips only when the loading view is not already on
		// screen, so repeated calls leave it shown.
		if ( current != getViewListLoading() ) {
			getViewAnimator().showNext();
		}
	}
}
