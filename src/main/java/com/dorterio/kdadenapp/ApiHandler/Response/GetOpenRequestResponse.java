/*
 * Gson model of the reply to getOpenRequest: a status flag plus tripUser and userTripLog lists of
 * OpenRequestResponse.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetOpenRequestResponse{

	/**
	 * A wrapper type, so a reply without status leaves it null instead of false.
	 */
	@SerializedName("status")
	@Expose
	private Boolean status;
	@SerializedName("tripUser")
	@Expose
	private List<OpenRequestResponse> tripUser = new ArrayList<>();
	/**
	 * Callers get the stored list itself, so adding to it changes this object. A missing key keeps
	 * it empty, and a JSON null makes it null.
	 */
	@SerializedName("userTripLog")
	@Expose
	private List<OpenRequestResponse> userTripLog = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public List<OpenRequestResponse> getTripUser() {
		return tripUser;
	}

	public void setTripUser(List<OpenRequestResponse> tripUser) {
		this.tripUser = tripUser;
	}

	public List<OpenRequestResponse> getUserTripLog() {
		return userTripLog;
	}

	public void setUserTripLog(List<OpenRequestResponse> userTripLog) {
		this.userTripLog = userTripLog;
	}

}
