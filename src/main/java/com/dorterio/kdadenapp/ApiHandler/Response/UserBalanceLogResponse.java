/*
 * Gson model of one credit log entry: id, owning uid, date, amount, source and text, each mapped
 * from its log_credit_* key.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserBalanceLogResponse{

	/**
	 * Kept as the raw JSON string; nothing here parses it, so sorting or date arithmetic needs the
	 * caller to parse it first.
	 */
	@SerializedName("log_credit_date")
	@Expose
	private String logCreditDate;
	@SerializedName("log_credit_from")
	@Expose
	private String logCreditFrom;
	/**
	 * The ids are Integer wrappers and stay null when their key is absent.
	 */
	@SerializedName("log_credit_id")
	@Expose
	private Integer logCreditId;
	/**
	 * A String, not a number. Gson also accepts a JSON number here and stores its text, so 15.5
	 * becomes "15.5" and any arithmetic needs an explicit parse.
	 */
	@SerializedName("log_credit_price")
	@Expose
	private String logCreditPrice;
	@SerializedName("log_credit_text")
	@Expose
	private String logCreditText;
	@SerializedName("log_credit_uid")
	@Expose
	private Integer logCreditUid;

	public Integer getLogCreditId() {
		return logCreditId;
	}

	public void setLogCreditId(Integer logCreditId) {
		this.logCreditId = logCreditId;
	}

	public String getLogCreditText() {
		return logCreditText;
	}

	public void setLogCreditText(String logCreditText) {
		this.logCreditText = logCreditText;
	}

	public String getLogCreditDate() {
		return logCreditDate;
	}

	public void setLogCreditDate(String logCreditDate) {
		this.logCreditDate = logCreditDate;
	}

	public Integer getLogCreditUid() {
		return logCreditUid;
	}

	public void setLogCreditUid(Integer logCreditUid) {
		this.logCreditUid = logCreditUid;
	}

	public String getLogCreditPrice() {
		return logCreditPrice;
	}

	public void setLogCreditPrice(String logCreditPrice) {
		this.logCreditPrice = logCreditPrice;
	}

	public String getLogCreditFrom() {
		return logCreditFrom;
	}

	public void setLogCreditFrom(String logCreditFrom) {
		this.logCreditFrom = logCreditFrom;
	}

}
