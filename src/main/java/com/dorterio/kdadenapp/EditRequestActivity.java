/*
 * Loads one request through getOrderDetail and copies its title, route, time, people count and
 * date into the shared TripFormActivity form. The edited values go back through editRequest. The
 * id read from the intent in onCreate is used by both calls, so it is set before getRequest runs.
 * A failed load, a false status or any exception while filling the form opens the inherited error
 * dialog with ERROR_GET_REQUEST. onSent swaps the open requests screen for a new one.
 */
package com.dorterio.kdadenapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetOrderDetailResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.OrderDetailResponse;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The add-request form, filled from the request given under EXTRA_REQUEST_ID, which
 * OpenRequestRVAdapter's Edit passes.
 */
public class EditRequestActivity extends TripFormActivity {

    public static final String EXTRA_REQUEST_ID = "requestId";

    /**
     * Null when the extra is absent; it is passed as is to both getOrderDetail and editRequest.
     */
    private String mRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_edit_request);
        mRequestId = getIntent().getStringExtra(EXTRA_REQUEST_ID);
        getRequest();
    }

    /**
     * Overrides the base hook. Each answer hides the loading view first, whichever branch follows.
     */
    @Override
    protected void getRequest() {
        showLoading();
        Call<GetOrderDetailResponse> call = createApiService().getOrderDetail(mRequestId);
        call.enqueue(new Callback<GetOrderDetailResponse>() {
            @Override
            public void onResponse(Call<GetOrderDetailResponse> call, Response<GetOrderDetailResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        GetOrderDetailResponse orderDetailResponse = response.body();
                        Log.i("GetOrderDetailResponse", orderDetailResponse.getStatus() + "");
                        // Unboxing a null status or body, or any throw inside setupRequest,
                        // happens inside the try, so each of these cases reaches the same dialog
                        // as a failed call.
                        if (orderDetailResponse.getStatus()) {
                            setupRequest(orderDetailResponse.getTrip());
                        } else {
                            showErrorDialog(ERROR_GET_REQUEST);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_REQUEST);
                    }
                } else {
                    showErrorDialog(ERROR_GET_REQUEST);
                }
            }

            @Override
            public void onFailure(Call<GetOrderDetailResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_REQUEST);
            }
        });
    }

    private void setupRequest(OrderDetailResponse request) {
        mTitleInput.setText(request.getTripTitle());
        mFromInput.setText(request.getTripFrom());
        mToInput.setText(request.getTripTo());
        mTimeInput.setText(request.getTripTime());
        mPeopleInput.setText(request.getTripNum());

        // the date comes in seconds, and is sent back as the date picker writes it
        Calendar calendar = Calendar.getInstance();
        // Seconds become milliseconds by appending text: "1500000000" + "000" gives 1500000000000.
        // A null date gives "null000", and the caller's catch turns its NumberFormatException into
        // the error dialog.
        calendar.setTimeInMillis(Long.valueOf(request.getTripDate() + "000"));
        // MONTH counts from 0, hence the +1. There is no zero padding, so 5 March 2020 becomes
        // "2020-3-5", and the day follows the device time zone.
        mDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);
        mDateTv.setText(mDate);
    }

    /**
     * Goes back to a fresh open requests list, which shows the saved values, in place of the old one.
     */
    @Override
    protected void onSent() {
        // The old list is finished before the new one starts, and finish() then drops this form,
        // so back from the new list does not return here.
        OpenRequestActivity.getInstance().finish();
        startActivity(new Intent(this, OpenRequestActivity.class));
        finish();
    }

    /**
     * Sends no request type, unlike AddRequestActivity, so the type is not part of an edit.
     */
    @Override
    protected Call<DefaultResponse> createSendCall(BaseApi apiService) {
        // trip id first, then the user id
        return apiService.editRequest(mRequestId,
                mPrefsManger.getUserId() + "",
                mTitleInput.getText().toString(),
                mFromInput.getText().toString(),
                mToInput.getText().toString(),
                mTimeInput.getText().toString(),
                mDate,
                mPeopleInput.getText().toString());
    }

    @Override
    protected int getSuccessMessage() {
        return R.string.edit_request_success;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.edit_request_error;
    }
}
