/*
 * Gson model of a car feature in search results: the feature's id and title plus re_id, re_user_id
 * and re_feature_id, every id held as an Integer.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSearchCarFeaturesResponse{

	/**
	 * Compare these Integer ids with equals. Boxing reuses cached objects only from -128 to 127,
	 * so two parsed ids of 200 can fail an == test.
	 */
	@SerializedName("feat_id")
	@Expose
	private Integer featId;
	@SerializedName("feat_title")
	@Expose
	private String featTitle;
	@SerializedName("re_feature_id")
	@Expose
	private Integer reFeatureId;
	@SerializedName("re_id")
	@Expose
	private Integer reId;
	/**
	 * Same JSON key as in CarFeaturesResponse, but read here as an Integer and null when absent.
	 */
	@SerializedName("re_user_id")
	@Expose
	private Integer reUserId;

	public Integer getReId() {
		return reId;
	}

	public void setReId(Integer reId) {
		this.reId = reId;
	}

	public Integer getReUserId() {
		return reUserId;
	}

	public void setReUserId(Integer reUserId) {
		this.reUserId = reUserId;
	}

	public Integer getReFeatureId() {
		return reFeatureId;
	}

	public void setReFeatureId(Integer reFeatureId) {
		this.reFeatureId = reFeatureId;
	}

	public Integer getFeatId() {
		return featId;
	}

	public void setFeatId(Integer featId) {
		this.featId = featId;
	}

	public String getFeatTitle() {
		return featTitle;
	}

	public void setFeatTitle(String featTitle) {
		this.featTitle = featTitle;
	}

}
