/*
 * Status flag and city list of one answer, as Gson fills them from the status and cities keys.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper returned by getAllCities.
 */
public class GetCityResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * Starts empty, so a missing cities key leaves an empty list, not null.
	 */
	@SerializedName("cities")
	@Expose
	private List<CityResponse> cities = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public List<CityResponse> getCities() {
		return cities;
	}

}
