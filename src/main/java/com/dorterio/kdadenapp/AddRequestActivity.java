/*
 * Extends the shared TripFormActivity form with a radio group for the kind of request. The group
 * must have a checked button before anything is sent. Its choice is mapped to a numeric type code,
 * which goes to addRequest along with the route, time, picked date and people count.
 */
package com.dorterio.kdadenapp;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;

import retrofit2.Call;

/**
 * A user (account type 5) asks for a delivery, a trip or a furniture move.
 */
public class AddRequestActivity extends TripFormActivity {

    // The request type codes that OpenRequestRVAdapter shows
    public static final int REQUEST_TYPE_DELIVER = 1;
    public static final int REQUEST_TYPE_TRIP = 2;
    public static final int REQUEST_TYPE_FURNITURE = 4;

    /**
     * Found in onCreate after setupForm has been given the layout that holds it; read by
     * isFormFilled and getRequestType.
     */
    private RadioGroup mTypeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_add_request);
        mTypeGroup = (RadioGroup) findViewById(R.id.radio_group_type);
    }

    @Override
    protected boolean isFormFilled() {
        if (!super.isFormFilled()) {
            return false;
        }
        // -1 is the RadioGroup value for no checked button. The base checks run first, so when
        // they fail this toast never shows.
        if (mTypeGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(this, getString(R.string.add_request_empty_type_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private int getRequestType() {
        switch (mTypeGroup.getCheckedRadioButtonId()) {
            case R.id.radio_type_deliver:
                return REQUEST_TYPE_DELIVER;
            case R.id.radio_type_trip:
                return REQUEST_TYPE_TRIP;
            // Any other checked id maps to furniture. isFormFilled keeps a send with nothing
            // checked from reaching here.
            default:
                return REQUEST_TYPE_FURNITURE;
        }
    }

    @Override
    protected Call<DefaultResponse> createSendCall(BaseApi apiService) {
        return apiService.addRequest(mPrefsManger.getUserId() + "",
                mTitleInput.getText().toString(),
                mFromInput.getText().toString(),
                mToInput.getText().toString(),
                mTimeInput.getText().toString(),
                mDate,
                getRequestType() + "",
                mPeopleInput.getText().toString());
    }

    @Override
    protected int getSuccessMessage() {
        return R.string.add_request_success;
    }

    @Override
    protected int getErrorMessage() {
        return R.string.add_request_error;
    }
}
