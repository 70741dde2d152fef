/*
 * Gives EncryptedStringContainer a concrete type for request credentials. CREATOR makes empty
 * instances and typed arrays, and getParcelableCreator returns that same creator to the parent
 * class for parcelling.
 */
package com.cydenix.lib.api.web;

import android.utils.EncryptedStringContainer;

/**
 * The "KEY:SECRET" pair of a queued request, kept encrypted while it is stored or parcelled.
 */
public final class WebPostModelAuthCredentials extends EncryptedStringContainer {

	public static final ParcelableCreator<WebPostModelAuthCredentials> CREATOR = new ParcelableCreator<WebPostModelAuthCredentials>() {
		@Override
		protected WebPostModelAuthCredentials createNewInstance() {
			return new WebPostModelAuthCredentials();
		}

		@Override
		public WebPostModelAuthCredentials[] newArray(final int size) {
			return new WebPostModelAuthCredentials[size];
		}
	};

	public WebPostModelAuthCredentials() {
	}

	/**
	 * The pair is stored through setRawValue, the counterpart of the getRawValue that WebPostModel
	 * sends.
	 */
	public WebPostModelAuthCredentials(final String rawKeySecret) {
		setRawValue(rawKeySecret);
	}

	@Override
	protected ParcelableCreator<WebPostModelAuthCredentials> getParcelableCreator() {
		return CREATOR;
	}
}
