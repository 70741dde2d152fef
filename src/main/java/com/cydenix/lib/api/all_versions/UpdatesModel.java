/*
 * Holds an app-update notice, made of a market link, its text, and optional and required flags,
 * which a subclass fills from a JSON object through parse.
 */
package com.cydenix.lib.api.all_versions;

import android.json.JSONDataObject;

public abstract class UpdatesModel
{

	// Values
	private String          market_url       = null;
	private String          market_text      = null;
	private boolean         update_optional  = false;
	private boolean         update_required  = false;

	//
	// CONSTRUCTOR //
	//

	protected UpdatesModel()
	{
	}

	//
	// ABSTRATCT METHODS //
	//

	public abstract void parse(JSONDataObject json);
	
	//
	// GETTERS //
	//

	public String getMarketText()
	{
		return this.market_text;
	}

	public String getMarketUrl()
	{
		return this.market_url;
	}

	public boolean getUpdateOptional()
	{
		return this.update_optional;
	}

	public boolean getUpdateRequired()
	{
		return this.update_required;
	}

	//
	// SETTERS //
	//

	public void setMarketText(String market_text)
	{
		this.market_text = market_text;
	}

	public void setMarketUrl(String market_url)
	{
		this.market_url = market_url;
	}

	/**
	 * A null Boolean is stored as false, so both flags always read as a definite value and default
	 * to no update.
	 */
	public void setUpdateOptional(Boolean optional)
	{
		this.update_optional = ((optional == null) ? false : optional.booleanValue());
	}

	public void setUpdateRequired(Boolean required)
	{
		this.update_required = ((required == null) ? false : required.booleanValue());
	}
}
