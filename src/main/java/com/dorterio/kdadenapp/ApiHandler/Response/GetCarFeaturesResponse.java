/*
 * Status flag and feature list of one answer, as Gson fills them from the status and features
 * keys.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper returned by getCarFeatures.
 */
public class GetCarFeaturesResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * Starts empty, so it stays empty rather than null when the key is absent.
	 */
	@SerializedName("features")
	@Expose
	private List<CarFeaturesResponse> features = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public List<CarFeaturesResponse> getFeatures() {
		return features;
	}

}
