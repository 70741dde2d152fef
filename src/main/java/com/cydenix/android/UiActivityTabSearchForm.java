package com.cydenix.android;

import android.telephony.PhoneNumber;

import com.elmetia.lib.logging.FactoryCallerId;
import com.cydenix.lib.ui.home.search_form.SearchFormActivity;

/**
 * The "Search Form" tab.
 * Starts a search for the phone number entered by the user.
 */
public final class UiActivityTabSearchForm extends SearchFormActivity {

	@Override
	public void onISearchFormReceiverClicked(String phoneNumber) {
		// The entered text is wrapped in a PhoneNumber for the search, while the log receives the
		// text unchanged.
		UiActivityTabSearchRunning.runIntent(getContext(),
			new PhoneNumber(phoneNumber));
		FactoryCallerId.logSearchFromSearchForm(getContext(), phoneNumber);
	}

}
