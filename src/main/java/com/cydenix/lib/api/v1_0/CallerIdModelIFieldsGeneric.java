/*
 * Get and set pairs for per-number figures: phone type, spam score, comment count, spam reports,
 * lookups and a top-spammer flag. Each one is boxed, so a value can be null.
 */
package com.cydenix.lib.api.v1_0;

public interface CallerIdModelIFieldsGeneric {
	public abstract String getPhoneType();

	public abstract Long getSpamScore();

	public abstract Long getCommentCount();

	public abstract Long getSpamReports();

	public abstract Long getLookups();

	public abstract Boolean getIsTopSpammer();

	public abstract void setPhoneType(String phone_type);

	public abstract void setSpamScore(Long spam_score);

	public abstract void setCommentCount(Long comment_count);

	/**
	 * The HTTP service fills setters of these names on its model from the JSON keys spam_count and
	 * searches, and fills the comment count from comments_count.
	 */
	public abstract void setSpamReports(Long latest_spam_reports);

	public abstract void setLookups(Long lookups_last_month);

	public abstract void setIsTopSpammer(Boolean is_top_spammer);
}
