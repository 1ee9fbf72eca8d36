package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to login, getUserData and sendPassword: the account in user.
 */
public class LoginResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	@SerializedName("user")
	@Expose
	private UserResponse user;

	public Boolean getStatus() {
		return status;
	}

	public UserResponse getUser() {
		return user;
	}

}
