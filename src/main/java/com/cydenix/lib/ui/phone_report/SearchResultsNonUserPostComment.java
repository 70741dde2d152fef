/*
 * Inflates the comment-posting form into this LinearLayout and reads back what the user entered:
 * nickname, comment text, a Phone/SMS type and a three-way spammer verdict. The selectors get
 * their button labels and default left-on state only when first fetched, and init() fetches both;
 * getPhoneType and getSpammer read the selector fields directly, so init() must run before them.
 */
package com.cydenix.lib.ui.phone_report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elmetia.lib.ui.LinearLayoutUtils;
import com.cydenix.lib.ui.R;
import com.cydenix.lib.ui.SelectorButtons2State;
import com.cydenix.lib.ui.SelectorButtons3State;

/*
 * Organize the posting of a comment
 */
public final class SearchResultsNonUserPostComment
extends LinearLayout {
	//MEMBERS
	private final	View					root;
	
	private	EditText						textNickname							= null;
	private	EditText						textComment								= null;
	private	SelectorButtons3State			selectorSpammer							= null;
	private	SelectorButtons2State			selectorPhoneType						= null;
	
	//CONSTRUCTORS
	public SearchResultsNonUserPostComment(Context context) {
		this(context, null);
	}

	public SearchResultsNonUserPostComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		root = inflate(context, R.layout.com_cydenix_lib_ui_phone_report_post, null);
		// Unlike the results screen, the form fills only the width.
		addView(root, LinearLayoutUtils.fillWidth());
	}
	
	//GET
	public void focus() {
		getTextComment().requestFocus();
	}
	
	public String getComment() {
		return getTextComment().getText().toString();
	}

	public String getNickname() {
		return getTextNickname().getText().toString();
	}
	
	public String getPhoneType() {
		// Example: a selected "SMS" returns "sms"; a null selection returns null.
		final String value = selectorPhoneType.getSelected();
		return (value == null ? null : value.toLowerCase());
	}
	
	View getRoot() {
		return root;
	}
	
	SelectorButtons2State getSelectorPhoneType() {
		if ( selectorPhoneType == null ) {
			selectorPhoneType = (SelectorButtons2State) root.findViewById(R.id.SearchResults_NonUser_Post_SelectorPhoneType);
			selectorPhoneType.setButtonText("Phone", "SMS");
			// Left state on makes "Phone" the default selection.
			selectorPhoneType.setStateLeftOn();
		}
		return selectorPhoneType;
	}
	
	SelectorButtons3State getSelectorSpammer() {
		if ( selectorSpammer == null ) {
			selectorSpammer = (SelectorButtons3State) root.findViewById(R.id.SearchResults_NonUser_Post_SelectorSpammer);
			selectorSpammer.setButtonText("Spammer", "Not Sure", "Not Spammer");
			// Left state on makes "Spammer" the default verdict.
			selectorSpammer.setStateLeftOn();
		}
		return selectorSpammer;
	}
	
	public String getSpammer() {
		final String value = selectorSpammer.getSelected();
		// Maps the selected label case-insensitively: "Spammer" gives "yes", "Not Sure" gives
		// "unknown", "Not Spammer" gives "no", and any other label gives null.
		return (value == null ? null : ("Spammer".equalsIgnoreCase(value) ? "yes" : ("Not Sure".equalsIgnoreCase(value) ? "unknown" : ("Not Spammer".equalsIgnoreCase(value) ? "no" : null))));
	}

	EditText getTextComment() {
		if ( textComment == null ) {
			textComment = (EditText) root.findViewById(R.id.SearchResults_NonUser_Post_Comment);
		}
		return textComment;
	}

	EditText getTextNickname() {
		if ( textNickname == null ) {
			textNickname = (EditText) root.findViewById(R.id.SearchResults_NonUser_Post_Nickname);
		}
		return textNickname;
	}
	

	//SET
	public void init() {
		//instantiate the selectors with their default state
		getSelectorSpammer();
		getSelectorPhoneType();
	}
}
