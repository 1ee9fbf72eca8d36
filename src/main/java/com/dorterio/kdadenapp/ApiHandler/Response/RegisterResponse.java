/*
 * Status, message, id and code of one answer, as Gson maps them.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to signUp: the new account's id and its invitation code.
 */
public class RegisterResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	@SerializedName("message")
	@Expose
	private String message;
	/**
	 * An Integer, so it is null when the key is missing, and unboxing it to an int would throw.
	 */
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("code")
	@Expose
	private String code;

	public Boolean getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Integer getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

}
