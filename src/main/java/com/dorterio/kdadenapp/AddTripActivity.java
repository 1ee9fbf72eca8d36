/*
 * Reuses the shared TripFormActivity form with the trip layout and sends its fields through
 * addTrip, naming the trip success and error strings.
 */
package com.dorterio.kdadenapp;

import android.os.Bundle;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;

import retrofit2.Call;

/**
 * A kadad (account type 1) offers a trip on a date, with its seats and the price of a seat.
 */
public class AddTripActivity extends TripFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_add_trip);
    }

    @Override
    protected Call<DefaultResponse> createSendCall(BaseApi apiService) {
        // Sends the picked date held in mDate and no time, the reverse of AddDeliverActivity. The
        // user id becomes text, and seats and price go as typed.
        return apiService.addTrip(mPrefsManger.getUserId() + "",
                mTitleInput.getText().toString(),
                mFromInput.getText().toString(),
                mToInput.getText().toString(),
                mDate,
                mSeatsInput.getText().toString(),
                mPriceInput.getText().toString());
    }

    @Override
    protected int getSuccessMessage() {
        return R.string.add_trip_success;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.add_trip_error;
    }
}
