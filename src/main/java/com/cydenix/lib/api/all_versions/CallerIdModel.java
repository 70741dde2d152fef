/*
 * Holds the caller ID details for one phone number. The number is fixed at construction, while the
 * text fields and the two counters start null and are filled through setters by a version-specific
 * parser. Each getter returns whatever was last set, so a field that was never set reads as null.
 */
package com.cydenix.lib.api.all_versions;

import android.telephony.PhoneNumber;

//
// CLASS MODEL //
//

/**
 * Caller ID Model abstract base class.<br>
 */
public abstract class CallerIdModel
{

	//
	// ATTRIBUTES //
	//
	
	private final PhoneNumber phone_number;
	private String  caller_id    = null;
	private String  carrier      = null;
	private String  location     = null;
	private String  phone_type   = null;
	/**
	 * The two counters are boxed, so an absent value stays null instead of reading as zero.
	 */
	private Long    spam_score;
	private Long    comment_count;
	
	//
	// CONSTRUCTOR //
	//

	/**
	 * Set up the global variables.
	 */
	protected CallerIdModel(PhoneNumber phone_number)
	{
		this.phone_number = phone_number;
	}
	
	//
	// GETTERS //
	//

	public String getCallerId()
	{
		return this.caller_id;
	}
	
	public String getCarrier()
	{
		return this.carrier;
	}
	
	public Long getCommentCount()
	{
		return this.comment_count;
	}
	
	public String getLocation()
	{
		return this.location;
	}
	
	public PhoneNumber getPhoneNumber()
	{
		return this.phone_number;
	}
	
	public String getPhoneType()
	{
		return this.phone_type;
	}
	
	public Long getSpamScore()
	{
		return this.spam_score;
	}
	
	//
	// SETTERS //
	//

	public void setCallerId(String caller_id)
	{
		this.caller_id = caller_id;
	}

	public void setCarrier(String carrier)
	{
		this.carrier = carrier;
	}

	public void setCommentCount(Long comment_count)
	{
		this.comment_count = comment_count;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public void setPhoneType(String phone_type)
	{
		this.phone_type = phone_type;
	}

	public void setSpamScore(Long spam_score)
	{
		this.spam_score = spam_score;
	}
	
}
