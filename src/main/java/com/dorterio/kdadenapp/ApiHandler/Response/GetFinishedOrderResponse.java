/*
 * Gson model of the reply to getFinishedOrder: a status flag and two lists of
 * FinishedOrderResponse under the keys tripUser and userTripLog.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetFinishedOrderResponse{

	/**
	 * A Boolean wrapper that stays null when status is missing, so unboxing it in a condition
	 * would throw a NullPointerException.
	 */
	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * Both lists start empty, so an absent key yields an empty list. An explicit JSON null, or
	 * null passed to the setter, replaces the list with null.
	 */
	@SerializedName("tripUser")
	@Expose
	private List<FinishedOrderResponse> tripUser = new ArrayList<>();
	@SerializedName("userTripLog")
	@Expose
	private List<FinishedOrderResponse> userTripLog = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public List<FinishedOrderResponse> getTripUser() {
		return tripUser;
	}

	public void setTripUser(List<FinishedOrderResponse> tripUser) {
		this.tripUser = tripUser;
	}

	public List<FinishedOrderResponse> getUserTripLog() {
		return userTripLog;
	}

	public void setUserTripLog(List<FinishedOrderResponse> userTripLog) {
		this.userTripLog = userTripLog;
	}

}
