/*
 * Status, account and log entries of one answer, as Gson fills them.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson wrapper returned by getUserBalance: the account's credit and its log.
 */
public class GetUserBalanceResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	/**
	 * The credit inside is a primitive float, so it reads 0 when absent; the object itself is null
	 * if the user key is missing.
	 */
	@SerializedName("user")
	@Expose
	private UserResponse user;
	/**
	 * Starts empty, so a missing log key leaves an empty list.
	 */
	@SerializedName("log")
	@Expose
	private List<UserBalanceLogResponse> log = new ArrayList<>();

	public Boolean getStatus() {
		return status;
	}

	public UserResponse getUser() {
		return user;
	}

	public List<UserBalanceLogResponse> getLog() {
		return log;
	}

}
