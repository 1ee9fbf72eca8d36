package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account's type, plan and plan end; end_time is in seconds and active is "1" or "0".
 */
public class UserSubscriptionResponse{

	@SerializedName("type_name")
	@Expose
	private String typeName;
	@SerializedName("sub_name")
	@Expose
	private String subName;
	@SerializedName("active")
	@Expose
	private String active;
	@SerializedName("end_time")
	@Expose
	private Long endTime;

	public String getTypeName() {
		return typeName;
	}

	public String getSubName() {
		return subName;
	}

	public String getActive() {
		return active;
	}

	public Long getEndTime() {
		return endTime;
	}

}
