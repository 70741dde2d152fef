/*
 * Get and set pairs for a caller's contact data: a key, a name, a status and a photo.
 */
package com.cydenix.lib.api.v1_0;

import android.net.Uri;

public interface CallerIdModelIFieldsContact {
	public abstract String getContactKey();

	public abstract void setContactKey(String contact_key);

	public abstract String getContactName();

	public abstract void setContactName(String contact_name);

	/**
	 * The contact photo is held as an android Uri, while the user and non-user photos are plain
	 * strings.
	 */
	public abstract Uri getContactPhotoUri();

	public abstract void setContactPhotoUri(Uri contact_photo_uri);

	public abstract String getContactStatus();

	public abstract void setContactStatus(String contact_status);
}
