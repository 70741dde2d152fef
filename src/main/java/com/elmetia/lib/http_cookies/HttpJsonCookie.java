/*
 * Implements HttpClient's Cookie by keeping every attribute in the JSON object inherited from
 * JSONDataStrictObject, keyed by the JSON_DATA constant names, so that HttpCookieStore can save
 * and reload cookies. The two-argument constructor takes over another HttpJsonCookie's JSON
 * object, or copies a foreign cookie's attributes one by one. The no-argument constructor supplies
 * the empty instance that a reload fills. Expiry is kept as epoch milliseconds, and ports are not
 * kept at all.
 */
package com.elmetia.lib.http_cookies;

import android.content.Context;
import android.json.JSONDataStrictObject;

import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

final class HttpJsonCookie extends JSONDataStrictObject implements Cookie {
	public HttpJsonCookie() { }
	public HttpJsonCookie(Context context ,Cookie cookie) {
		// Another HttpJsonCookie hands over its JSON object whole instead of being read field by
		// field.
		if (cookie instanceof HttpJsonCookie) {
			JSONObject obj = ((HttpJsonCookie)cookie).getJSON();
			this.setJSON(obj);
		} else {
			this.setComment(cookie.getComment());
			this.setCommentURL(cookie.getCommentURL());
			this.setDomain(cookie.getDomain());
			this.setExpiryDate(cookie.getExpiryDate());
			this.setName(cookie.getName());
			this.setPath(cookie.getPath());
			this.setValue(cookie.getValue());
			this.setVersion(cookie.getVersion());
			this.setSecure(cookie.isSecure());
			this.setPersistent(cookie.isPersistent());
		}
	}
	@Override
	public String getComment() {
		return getJSONString(JSON_DATA.commentValue.toString());
	}
	void setComment(String string) {
		setJSONString(JSON_DATA.commentValue.toString(),string);
	}
	@Override
	public String getCommentURL() {
		return getJSONString(JSON_DATA.commentUrl.toString());
	}
	void setCommentURL(String string) {
		setJSONString(JSON_DATA.commentUrl.toString(),string);
	}
	@Override
	public String getDomain() {
		return getJSONString(JSON_DATA.domain.toString());
	}
	void setDomain(String string) {
		setJSONString(JSON_DATA.domain.toString(),string);
	}
	@Override
	public Date getExpiryDate() {
		// A missing expires value marks a session cookie and yields null, while a stored 0 would
		// give the start of the epoch.
		Long longDate = getJSONLong(JSON_DATA.expires.toString());
		if (longDate == null) {
			return null;
		}
		Date date = new Date(longDate);
		return date;
	}
	void setExpiryDate(Date date) {
		Long longDate = null;
		// A null date is stored as a null expires value, which getExpiryDate turns back into null.
		if (date != null) {
			longDate = date.getTime();
		}
		setJSONLong(JSON_DATA.expires.toString(),longDate);
	}
	@Override
	public String getName() {
		return getJSONString(JSON_DATA.name.toString());
	}
	void setName(String string) {
		setJSONString(JSON_DATA.name.toString(),string);
	}
	@Override
	public String getPath() {
		return getJSONString(JSON_DATA.path.toString());
	}
	void setPath(String string) {
		setJSONString(JSON_DATA.path.toString(),string);
	}
	@Override
	public int[] getPorts() {
		return null;
	}
	/**
	 * Reads the _id key, which neither constructor sets.
	 */
	public Long getSqlId() {
		return getJSONLong(JSON_DATA._id.toString());
	}
	void setSqlId(Long id) {
		setJSONLong(JSON_DATA._id.toString(),id);
	}
	@Override
	public String getValue() {
		return getJSONString(JSON_DATA.value.toString());
	}
	void setValue(String string) {
		setJSONString(JSON_DATA.value.toString(),string);
	}
	@Override
	public int getVersion() {
		return getJSONInt(JSON_DATA.version.toString());
	}
	void setVersion(Integer integer) {
		setJSONInt(JSON_DATA.version.toString(),integer);
	}
	@Override
	public boolean isExpired(Date date) {
		// session cookies have no expiry date and never expire
		Date expiryDate = getExpiryDate();
		// before is strict: an expiry of 1000 ms checked at 2000 ms counts as expired, but checked
		// at exactly 1000 ms it does not.
		return expiryDate != null && expiryDate.before(date);
	}
	@Override
	public boolean isPersistent() {
		return getJSONBoolean(JSON_DATA.persistent.toString());
	}
	void setPersistent(Boolean bool) {
		setJSONBoolean(JSON_DATA.persistent.toString(),bool);
	}
	@Override
	public boolean isSecure() {
		return getJSONBoolean(JSON_DATA.secure.toString());
	}
	void setSecure(Boolean bool) {
		setJSONBoolean(JSON_DATA.secure.toString(),bool);
	}
	
	/**
	 * Each constant's name is the JSON key that HttpCookieStore saves, so renaming one stops
	 * cookies saved earlier from yielding that attribute.
	 */
	private static enum JSON_DATA {
		_id,
		commentUrl,
		commentValue,
		domain,
		expires,
		name,
		path,
		persistent,
		secure,
		value,
		version
		;
	};
}
