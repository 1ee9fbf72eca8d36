/*
 * Title, account id and contact of one search hit, mapped by Gson from the snake_case keys.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One open request found by searchForOther; the ids are kept as text.
 */
public class OtherSearchResult{

	/**
	 * Gson's string adapter accepts a JSON number too, so these read the same whether the server
	 * quotes the ids or not. UserSearchResult holds the same keys as Integer.
	 */
	@SerializedName("trip_id")
	@Expose
	private String tripId;
	@SerializedName("trip_title")
	@Expose
	private String tripTitle;
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("first_name")
	@Expose
	private String firstName;
	@SerializedName("last_name")
	@Expose
	private String lastName;
	@SerializedName("phone")
	@Expose
	private String phone;

	public String getTripId() {
		return tripId;
	}

	public String getTripTitle() {
		return tripTitle;
	}

	public String getId() {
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

}
