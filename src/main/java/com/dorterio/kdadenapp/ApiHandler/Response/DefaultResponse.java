package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Plain status and message answer shared by most calls.
 */
public class DefaultResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	@SerializedName("message")
	@Expose
	private String message;

	public Boolean getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

}
