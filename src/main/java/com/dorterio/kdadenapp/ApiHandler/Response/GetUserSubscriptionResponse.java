/*
 * Status flag and the single subscription record of one answer, as Gson fills them.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson wrapper returned by getUserSubscription.
 */
public class GetUserSubscriptionResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * Null when the user key is missing, unlike the list wrappers, which start empty.
	 */
	@SerializedName("user")
	@Expose
	private UserSubscriptionResponse user;

	public Boolean getStatus() {
		return status;
	}

	public UserSubscriptionResponse getUser() {
		return user;
	}

}
