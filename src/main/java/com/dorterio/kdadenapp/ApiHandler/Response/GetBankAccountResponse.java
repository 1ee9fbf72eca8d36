package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to configCredit; credit holds the bank account text shown in the charge form.
 */
public class GetBankAccountResponse{

	@SerializedName("status")
	@Expose
	private Boolean status;
	@SerializedName("credit")
	@Expose
	private String credit;

	public Boolean getStatus() {
		return status;
	}

	public String getCredit() {
		return credit;
	}

}
