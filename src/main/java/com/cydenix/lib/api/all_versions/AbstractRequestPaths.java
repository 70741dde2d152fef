package com.cydenix.lib.api.all_versions;

//
// CLASS //
//

public class AbstractRequestPaths
{

	// Comment parameter values.
	public enum COMMENT_CONTACT
	{
		/**
		 * Values sent as contact_type when posting a comment.
		 */
		phone,
		sms,
	};
	/**
	 * Values sent as spammer when posting a comment.
	 */
	public enum COMMENT_SPAMMER
	{
		yes,
		no,
		unknown,
	};

	//
	// CONSTRUCTORS //
	//

	// Do nothing - all static.

}
