/*
 * Wraps an Android RemoteException raised while handling a server response, with a fixed title and
 * message and the response JSON kept as extras.
 */
package com.elmetia.exceptions;

import android.json.JSONDataObject;
import android.os.RemoteException;

public final class ElmeTiaRemoteException extends ElmeTiaException {
	
	private static final long serialVersionUID = -4991374267125506458L;

	public ElmeTiaRemoteException(JSONDataObject extras, RemoteException cause) {
		super("Error", "An error occured processing the response from ExampleCo", extras, cause);
	}
	
}
