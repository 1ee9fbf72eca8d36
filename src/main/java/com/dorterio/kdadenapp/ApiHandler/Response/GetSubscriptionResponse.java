/*
 * Status flag and subscription list of one answer, as Gson fills them.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper returned by getSubscription.
 */
public class GetSubscriptionResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * Starts empty, so a missing subscription key leaves an empty list rather than null.
	 */
	@SerializedName("subscription")
	@Expose
	private List<SubscriptionResponse> subscription = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public List<SubscriptionResponse> getSubscription() {
		return subscription;
	}

}
