/*
 * Get and set pairs for the caller name, carrier, location and photo strings, which the HTTP
 * service reads from the top level of a response rather than from its user object.
 */
package com.cydenix.lib.api.v1_0;

public interface CallerIdModelIFieldsNonUser {
	public abstract String getNonUserName();

	public abstract void setNonUserName(String non_user_name);

	public abstract String getNonUserCarrier();

	public abstract void setNonUserCarrier(String non_user_carrier);

	/**
	 * The HTTP service builds this from the city and state keys joined by a space, trimmed to null
	 * when blank.
	 */
	public abstract String getNonUserLocation();

	public abstract void setNonUserLocation(String non_user_location);

	public abstract String getNonUserPhoto();

	public abstract void setNonUserPhoto(String non_user_photo);
}
