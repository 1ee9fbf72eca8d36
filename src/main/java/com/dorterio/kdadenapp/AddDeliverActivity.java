/*
 * Reuses the shared TripFormActivity form with the deliver layout. It fills the form's send hook
 * with an addDeliver call built from the typed fields, and names the success and error strings to
 * show.
 */
package com.dorterio.kdadenapp;

import android.os.Bundle;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;

import retrofit2.Call;

/**
 * A school (account type 3) offers a delivery service at a time, with its seats and price.
 */
public class AddDeliverActivity extends TripFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_add_deliver);
    }

    @Override
    protected Call<DefaultResponse> createSendCall(BaseApi apiService) {
        // The user id is turned into text by appending an empty string. This call takes the typed
        // time and no picked date, which is the reverse of AddTripActivity.
        return apiService.addDeliver(mPrefsManger.getUserId() + "",
                mTitleInput.getText().toString(),
                mFromInput.getText().toString(),
                mToInput.getText().toString(),
                mTimeInput.getText().toString(),
                mSeatsInput.getText().toString(),
                mPriceInput.getText().toString());
    }

    @Override
    protected int getSuccessMessage() {
        return R.string.add_deliver_success;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.add_deliver_error;
    }
}
