/*
 * Reports a payment-options field that could not be read; the field name appears only in a
 * NullPointerException cause, never in the displayed message.
 */
package com.elmetia.exceptions;

public final class ElmeTiaInvalidPaymentOptions extends ElmeTiaException {
	
	private static final long serialVersionUID = 6816478451764387381L;

	public ElmeTiaInvalidPaymentOptions(String fieldName) {
		super("Error", "Error parsing payment options from server.  Please try again later.", null, new NullPointerException("Invalid field: " + fieldName));
	}
	
}
