package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One city with its phone code and the digit count of its phone numbers.
 */
public class CityResponse{

	@SerializedName("city_id")
	@Expose
	private Integer cityId;
	@SerializedName("city_name")
	@Expose
	private String cityName;
	@SerializedName("city_code")
	@Expose
	private String cityCode;
	@SerializedName("city_num_phone")
	@Expose
	private Integer cityNumPhone;

	public Integer getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public Integer getCityNumPhone() {
		return cityNumPhone;
	}

}
