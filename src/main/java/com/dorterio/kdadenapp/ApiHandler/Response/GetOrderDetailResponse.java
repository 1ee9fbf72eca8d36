/*
 * Status, trip and offer list of one answer, as Gson fills them.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper returned by getOrderDetail: the trip and the offers made on it.
 */
public class GetOrderDetailResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * Null when the key is missing. EditRequestActivity then throws inside its try, and its catch
	 * shows the error dialog.
	 */
	@SerializedName("trip")
	@Expose
	private OrderDetailResponse trip;
	/**
	 * Starts empty, so a missing offers key gives an empty list.
	 */
	@SerializedName("offers")
	@Expose
	private List<OfferResponse> offers = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public OrderDetailResponse getTrip() {
		return trip;
	}

	public List<OfferResponse> getOffers() {
		return offers;
	}

}
