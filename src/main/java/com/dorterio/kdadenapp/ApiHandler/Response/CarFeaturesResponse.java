/*
 * Gson model for one car feature: its id, its title, and a re_user_id value read as a Boolean.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarFeaturesResponse{

	@SerializedName("feat_id")
	@Expose
	private Integer featId;
	@SerializedName("feat_title")
	@Expose
	private String featTitle;
	/**
	 * Gson reads true/false here, or parses a string such as "true". An absent key leaves null.
	 */
	@SerializedName("re_user_id")
	@Expose
	private Boolean reUserId;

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

	public Boolean getReUserId() {
		return reUserId;
	}

	public void setReUserId(Boolean reUserId) {
		this.reUserId = reUserId;
	}

}
