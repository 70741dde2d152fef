/*
 * Defines the accessors of a parsed comment and maps a comment's source type and source name
 * strings onto a fixed set of sources.
 */
package com.cydenix.lib.api.all_versions;

import org.apache.commons.lang.StringUtils;

//
// INTERFACE MODEL //
//

/**
 * Comment Model interface.<br>
 */
public interface CommentModel
{

	//
	// SOURCE ENUM //
	//

	public enum COMMENT_SOURCE
	{
		web_global,
		web_ng,
		mobile_phone,
		mobile_phone_iphone,
		mobile_phone_android,
		user,
		;

		/**
		 * The checks run in order. A blank type gives web_ng, a type starting with "i" gives the
		 * iPhone source, and any other type that doesn't start with "web" also gives web_ng. Only
		 * web types look at the name. Example: type "Web" with name "Number Guru" gives web_ng,
		 * and with name "Forum" gives web_global. find never returns mobile_phone or user.
		 */
		public static COMMENT_SOURCE find(String source_type, String source_name)
		{
			if ((source_type == null) || StringUtils.isEmpty(source_type) || StringUtils.isBlank(source_type))
				return web_ng;
			if (StringUtils.startsWithIgnoreCase(source_type,  "i"))
				return mobile_phone_iphone;
			if (StringUtils.startsWithIgnoreCase(source_type,  "android"))
				return mobile_phone_android;
			if (!StringUtils.startsWithIgnoreCase(source_type,  "web"))
				return web_ng;

			// Final check - web type, use the source name to figure it out.
			if ((source_name == null) || StringUtils.isEmpty(source_name) || StringUtils.isBlank(source_name))
				return web_ng;
			// Both words must appear, in any case and in any order.
			if (StringUtils.containsIgnoreCase(source_name,  "Number")
					&& StringUtils.containsIgnoreCase(source_name,  "Guru"))
				return web_ng;
			return web_global;
		}
	}
	
	
	//
	// GETTERS //
	//

	public String getName();

	public String getPhotoUrl();

	public COMMENT_SOURCE getSource();
	
	public Long getSqlId();
	
	public String getText();
	
	public Long getTime();
	
	//
	// SETTERS //
	//

	public void setName(String name);
	
	public void setPhotoUrl(String photo_url);

	public void setSource(COMMENT_SOURCE source);

	public void setSqlId(Long sql_id);

	public void setText(String text);

	public void setTime(Long time);

}
