/*
 * Status flag and hit list of one answer, as Gson fills them.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper returned by searchForUser.
 */
public class SearchForUserResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * Starts empty, so a missing trips key leaves an empty list rather than null.
	 */
	@SerializedName("trips")
	@Expose
	private List<UserSearchResult> trips = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public List<UserSearchResult> getTrips() {
		return trips;
	}

}
