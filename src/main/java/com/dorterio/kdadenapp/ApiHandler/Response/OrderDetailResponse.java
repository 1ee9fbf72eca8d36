/*
 * Holds the fields EditRequestActivity copies into its form when a request is edited.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One trip or request; trip_date is in seconds.
 */
public class OrderDetailResponse{

	@SerializedName("trip_title")
	@Expose
	private String tripTitle;
	/**
	 * EditRequestActivity appends "000" to this text and parses the result as milliseconds.
	 */
	@SerializedName("trip_date")
	@Expose
	private String tripDate;
	@SerializedName("trip_time")
	@Expose
	private String tripTime;
	@SerializedName("trip_from")
	@Expose
	private String tripFrom;
	@SerializedName("trip_to")
	@Expose
	private String tripTo;
	/**
	 * Kept as String. Passed to setText as an Integer, it would be unboxed and pick the
	 * resource-id overload setText(int).
	 */
	@SerializedName("trip_num")
	@Expose
	private String tripNum;

	public String getTripTitle() {
		return tripTitle;
	}

	public String getTripDate() {
		return tripDate;
	}

	public String getTripTime() {
		return tripTime;
	}

	public String getTripFrom() {
		return tripFrom;
	}

	public String getTripTo() {
		return tripTo;
	}

	public String getTripNum() {
		return tripNum;
	}

}
