package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One finished request or booking of a user.
 */
public class FinishedRequestResponse{

	@SerializedName("trip_id")
	@Expose
	private Integer tripId;
	@SerializedName("trip_title")
	@Expose
	private String tripTitle;
	@SerializedName("trip_type")
	@Expose
	private Integer tripType;
	@SerializedName("trip_date")
	@Expose
	private String tripDate;
	@SerializedName("first_name")
	@Expose
	private String firstName;
	@SerializedName("last_name")
	@Expose
	private String lastName;
	@SerializedName("phone")
	@Expose
	private String phone;

	public Integer getTripId() {
		return tripId;
	}

	public String getTripTitle() {
		return tripTitle;
	}

	public Integer getTripType() {
		return tripType;
	}

	public String getTripDate() {
		return tripDate;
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

}
