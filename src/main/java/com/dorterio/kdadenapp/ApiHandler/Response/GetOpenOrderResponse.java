/*
 * Gson model of the reply to getOpenOrder: a status flag and two lists of OpenOrderResponse under
 * the keys tripUser and userTripLog.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetOpenOrderResponse{

	/**
	 * Null rather than false when the reply has no status key.
	 */
	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * Starts as an empty list, so a missing tripUser key reads as no entries. A JSON null still
	 * sets the list to null.
	 */
	@SerializedName("tripUser")
	@Expose
	private List<OpenOrderResponse> tripUser = new ArrayList<>();
	@SerializedName("userTripLog")
	@Expose
	private List<OpenOrderResponse> userTripLog = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public List<OpenOrderResponse> getTripUser() {
		return tripUser;
	}

	public void setTripUser(List<OpenOrderResponse> tripUser) {
		this.tripUser = tripUser;
	}

	public List<OpenOrderResponse> getUserTripLog() {
		return userTripLog;
	}

	public void setUserTripLog(List<OpenOrderResponse> userTripLog) {
		this.userTripLog = userTripLog;
	}

}
