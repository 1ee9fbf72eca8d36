/*
 * Gson model of the reply to getFinishedRequest: a status flag plus tripUser and userTripLog lists
 * of FinishedRequestResponse.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetFinishedRequestResponse{

	/**
	 * Left null when the key is absent; check for null before unboxing.
	 */
	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * The initial empty lists survive only when their key is missing. A JSON null overwrites them,
	 * and the getters return the stored list itself rather than a copy.
	 */
	@SerializedName("tripUser")
	@Expose
	private List<FinishedRequestResponse> tripUser = new ArrayList<>();
	@SerializedName("userTripLog")
	@Expose
	private List<FinishedRequestResponse> userTripLog = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public List<FinishedRequestResponse> getTripUser() {
		return tripUser;
	}

	public void setTripUser(List<FinishedRequestResponse> tripUser) {
		this.tripUser = tripUser;
	}

	public List<FinishedRequestResponse> getUserTripLog() {
		return userTripLog;
	}

	public void setUserTripLog(List<FinishedRequestResponse> userTripLog) {
		this.userTripLog = userTripLog;
	}

}
