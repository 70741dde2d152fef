/*
 * Plain holder for one comment's values, filled by CommentModelHttpService before they are copied
 * into ContentValues.
 */
package com.cydenix.lib.api.v1_0;

import com.cydenix.lib.api.all_versions.CommentModel;

import org.apache.commons.lang.StringUtils;

public final class CommentModelV10 implements CommentModel {

	private Long _id;
	private String name;
	private String text;
	private Long time;
	private String photoUrl;
	private COMMENT_SOURCE source;

	/**
	 * Package-private, so instances are only created inside this package.
	 */
	CommentModelV10() {
		// Do nothing
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getPhotoUrl() {
		return this.photoUrl;
	}

	@Override
	public COMMENT_SOURCE getSource() {
		return this.source;
	}

	@Override
	public Long getSqlId() {
		return this._id;
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public Long getTime() {
		return this.time;
	}

	@Override
	public void setName(String name) {
		// The setters for name, photo URL and text pass the value through trimToNull, so " Bob "
		// becomes "Bob" and a blank or all-space string becomes null. Time, source and ID are
		// stored exactly as given.
		this.name = StringUtils.trimToNull(name);
	}

	@Override
	public void setPhotoUrl(String url) {
		this.photoUrl = StringUtils.trimToNull(url);
	}

	@Override
	public void setSource(COMMENT_SOURCE source) {
		this.source = source;
	}

	@Override
	public void setSqlId(Long _id) {
		this._id = _id;
	}

	@Override
	public void setText(String text) {
		this.text = StringUtils.trimToNull(text);
	}

	@Override
	public void setTime(Long value) {
		this.time = value;
	}

}
