/*
 * Gson maps the account's id, names, city, type, credit and code. LoginActivity.saveUser copies
 * each of them into the prefs except cityName.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One account as the server sends it.
 */
public class UserResponse{

	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("first_name")
	@Expose
	private String firstName;
	@SerializedName("last_name")
	@Expose
	private String lastName;
	@SerializedName("city_id")
	@Expose
	private Integer cityId;
	@SerializedName("city_name")
	@Expose
	private String cityName;
	@SerializedName("type")
	@Expose
	private Integer type;
	/**
	 * A primitive float, so a missing key leaves 0 and never null, unlike the Integer fields
	 * around it.
	 */
	@SerializedName("credit")
	@Expose
	private float credit;
	@SerializedName("code")
	@Expose
	private String code;

	public Integer getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public Integer getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public Integer getType() {
		return type;
	}

	public float getCredit() {
		return credit;
	}

	public String getCode() {
		return code;
	}

}
