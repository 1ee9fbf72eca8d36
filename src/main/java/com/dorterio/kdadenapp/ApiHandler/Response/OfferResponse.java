/*
 * Names, rate and offered price of one offer, as Gson reads them from the snake_case keys. Each
 * getter returns its field unchanged.
 */
package com.dorterio.kdadenapp.ApiHandler.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One offer on a request; reply_text holds the offered price.
 */
public class OfferResponse{

	@SerializedName("reply_id")
	@Expose
	private Integer replyId;
	@SerializedName("reply_user_id")
	@Expose
	private Integer replyUserId;
	@SerializedName("first_name")
	@Expose
	private String firstName;
	@SerializedName("last_name")
	@Expose
	private String lastName;
	/**
	 * Rate and price are text, so any sum or comparison needs parsing first. Gson's string adapter
	 * also accepts a JSON number for these fields.
	 */
	@SerializedName("rate")
	@Expose
	private String rate;
	@SerializedName("reply_text")
	@Expose
	private String replyText;

	public Integer getReplyId() {
		return replyId;
	}

	public Integer getReplyUserId() {
		return replyUserId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getRate() {
		return rate;
	}

	public String getReplyText() {
		return replyText;
	}

}
