/*
 * Gson maps each snake_case key to its field, and each getter returns its field unchanged.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One offered trip found by searchForUser, with its driver, rate and car features.
 */
public class UserSearchResult{

	/**
	 * The ids and seat counts are Integer. A key holding a decimal makes Gson fail the whole
	 * answer, and a missing key gives null.
	 */
	@SerializedName("trip_id")
	@Expose
	private Integer tripId;
	@SerializedName("trip_title")
	@Expose
	private String tripTitle;
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("first_name")
	@Expose
	private String firstName;
	@SerializedName("last_name")
	@Expose
	private String lastName;
	@SerializedName("phone")
	@Expose
	private String phone;
	@SerializedName("rate")
	@Expose
	private String rate;
	/**
	 * Starts empty, so a hit without features has an empty list rather than null.
	 */
	@SerializedName("features")
	@Expose
	private List<UserSearchCarFeaturesResponse> features = new ArrayList<>();
	/**
	 * An Integer here but text in OpenRequestResponse and OrderDetailResponse.
	 */
	@SerializedName("trip_num")
	@Expose
	private Integer tripNum;
	/**
	 * Price and rate are text and need parsing before any arithmetic.
	 */
	@SerializedName("trip_price")
	@Expose
	private String tripPrice;
	@SerializedName("trip_num_available")
	@Expose
	private Integer tripNumAvailable;

	public Integer getTripId() {
		return tripId;
	}

	public String getTripTitle() {
		return tripTitle;
	}

	public Integer getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getRate() {
		return rate;
	}

	public List<UserSearchCarFeaturesResponse> getFeatures() {
		return features;
	}

	public Integer getTripNum() {
		return tripNum;
	}

	public String getTripPrice() {
		return tripPrice;
	}

	public Integer getTripNumAvailable() {
		return tripNumAvailable;
	}

}
