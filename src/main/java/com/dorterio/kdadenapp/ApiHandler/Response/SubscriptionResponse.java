/*
 * Gson model of one subscription: id, name, price and a type id.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionResponse{

	@SerializedName("sub_id")
	@Expose
	private Integer subId;
	@SerializedName("sub_name")
	@Expose
	private String subName;
	/**
	 * Primitive float, unlike the Integer fields. A missing or null sub_price leaves 0.0, so a
	 * zero price and a missing price look the same.
	 */
	@SerializedName("sub_price")
	@Expose
	private float subPrice;
	@SerializedName("sub_type_id")
	@Expose
	private Integer subTypeId;

	public Integer getSubId() {
		return subId;
	}

	public void setSubId(Integer subId) {
		this.subId = subId;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public float getSubPrice() {
		return subPrice;
	}

	public void setSubPrice(float subPrice) {
		this.subPrice = subPrice;
	}

	public Integer getSubTypeId() {
		return subTypeId;
	}

	public void setSubTypeId(Integer subTypeId) {
		this.subTypeId = subTypeId;
	}

}
