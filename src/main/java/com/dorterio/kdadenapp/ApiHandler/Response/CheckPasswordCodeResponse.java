package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to codeForgetPass: the id of the account the code was sent to.
 */
public class CheckPasswordCodeResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	@SerializedName("id")
	@Expose
	private Integer id;

	public Boolean getStatus() {
		return status;
	}

	public Integer getId() {
		return id;
	}

}
