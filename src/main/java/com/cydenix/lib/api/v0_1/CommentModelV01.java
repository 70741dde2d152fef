/*
 * Holds one comment parsed from a V0_1 JSON comment object. Photo URLs are not part of this API,
 * so that getter always returns null and its setter does nothing.
 */
package com.cydenix.lib.api.v0_1;

import android.content.Context;
import android.json.JSONDataObject;

import com.cydenix.lib.api.all_versions.CommentModel;

public final class CommentModelV01 implements CommentModel
{

	// Values
	private String         name        = null;
	private String         text        = null;
	private Long           time        = null;
	/**
	 * Returned as the SQL id, but parse never sets it, so it stays null unless setSqlId is called.
	 */
	private Long           _id         = null;
	private COMMENT_SOURCE source      = null;

	//
	// CONSTRUCTOR //
	//

	CommentModelV01()
	{
	}

	//
	// INTERFACE CommentModel //
	//

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public String getPhotoUrl()
	{
		return null;
	}
	
	@Override
	public COMMENT_SOURCE getSource()
	{
		return this.source;
	}

	@Override
	public Long getSqlId()
	{
		return this._id;
	}

	@Override
	public String getText()
	{
		return this.text;
	}

	@Override
	public Long getTime()
	{
		return this.time;
	}

	/**
	 * Reads the name and text by key. It converts comment_time from seconds to milliseconds only
	 * when the value is not a JSON null: 90 becomes 90000, and a null leaves time null. It then
	 * derives the source from the source type and name through COMMENT_SOURCE.find.
	 */
	public void parse(Context context, JSONDataObject json)
	{
		setName(json.getJSONString("commenter_name"));
		setText(json.getJSONString("comment"));

		// Current API V0_1 is seconds, comment model / project expects it in msec.
		if (!json.isJSONNullItem("comment_time"))
			setTime(1000L * json.getJSONLong("comment_time"));
		setSource(COMMENT_SOURCE.find(json.getJSONString("comment_source_type"), json.getJSONString("comment_source_name")));
	}
	
	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setPhotoUrl(String photo_url)
	{
		// Not implemented in API
	}
	
	@Override
	public void setSource(COMMENT_SOURCE source)
	{
		this.source = source;
	}

	@Override
	public void setSqlId(Long sql_id)
	{
		this._id = sql_id;
	}

	@Override
	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	public void setTime(Long time)
	{
		this.time = time;
	}

}
