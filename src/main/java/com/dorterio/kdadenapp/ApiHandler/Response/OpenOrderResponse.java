/*
 * Title, route, date, time, names and phone of one open order, mapped by Gson from the snake_case
 * keys. Each getter returns its field unchanged.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One open trip or request of a driver; trip_date is in seconds.
 */
public class OpenOrderResponse{

	@SerializedName("trip_id")
	@Expose
	private Integer tripId;
	@SerializedName("trip_title")
	@Expose
	private String tripTitle;
	@SerializedName("first_name")
	@Expose
	private String firstName;
	@SerializedName("last_name")
	@Expose
	private String lastName;
	@SerializedName("trip_from")
	@Expose
	private String tripFrom;
	@SerializedName("trip_to")
	@Expose
	private String tripTo;
	/**
	 * Seconds as text. To get a Calendar time, append three zeros as EditRequestActivity does:
	 * "1500000000" becomes 1500000000000 ms.
	 */
	@SerializedName("trip_date")
	@Expose
	private String tripDate;
	/**
	 * The time of day comes apart from the date and stays unparsed text.
	 */
	@SerializedName("trip_time")
	@Expose
	private String tripTime;
	/**
	 * Text, so leading zeros and a plus sign survive.
	 */
	@SerializedName("phone")
	@Expose
	private String phone;

	public Integer getTripId() {
		return tripId;
	}

	public String getTripTitle() {
		return tripTitle;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getTripFrom() {
		return tripFrom;
	}

	public String getTripTo() {
		return tripTo;
	}

	public String getTripDate() {
		return tripDate;
	}

	public String getTripTime() {
		return tripTime;
	}

	public String getPhone() {
		return phone;
	}

}
