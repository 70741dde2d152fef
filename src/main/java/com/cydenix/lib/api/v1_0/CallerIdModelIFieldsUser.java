/*
 * Get and set pairs for the name, employer, location, photo and status read from the user object
 * of a caller ID response.
 */
package com.cydenix.lib.api.v1_0;

public interface CallerIdModelIFieldsUser {
	public abstract String getUserName();

	public abstract void setUserName(String user_name);

	public abstract String getUserEmployer();

	public abstract void setUserEmployer(String user_employer);

	public abstract String getUserLocation();

	public abstract void setUserLocation(String user_location);

	/**
	 * Holds a web URL string; when the HTTP service sets a non-null one, it also downloads and
	 * saves the bitmap.
	 */
	public abstract String getUserPhoto();

	public abstract void setUserPhoto(String user_photo);

	public abstract String getUserStatus();

	public abstract void setUserStatus(String user_status);
}
