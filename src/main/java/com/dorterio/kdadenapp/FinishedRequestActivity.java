/*
 * Loads the current user's finished requests when the screen opens, lists them, and sends a rating
 * for a trip. onCreate binds the header views and buttons and calls getAllFinishedRequest. Its
 * asynchronous reply is turned into FinishedRequest items by setupFinishedRequestList and shown
 * through setupRecyclerView. rate posts the user id, a trip id and a rating and reports the result
 * with a toast. Failures of either request go through showErrorDialog, but only a failed load can
 * be retried from it; a static field exposes the live instance through getInstance.
 */
package com.dorterio.kdadenapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.FinishedRequestResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetFinishedRequestResponse;
import com.dorterio.kdadenapp.adapter.FinishedRequestRVAdapter;
import com.dorterio.kdadenapp.entitie.FinishedRequest;
import com.dorterio.kdadenapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinishedRequestActivity extends BaseActivity {

    private ImageView mNavigationIv;
    private TextView mTitleTv;
    private ImageView mBackIv;
    private RecyclerView mRecyclerView;
    private TextView mEmptyTv;

    private List<FinishedRequest> mRequestList;
    private FinishedRequestRVAdapter mFinishedRequestRVAdapter;

    /**
     * Type codes passed to showErrorDialog; they decide what its positive button does.
     */
    private static final int ERROR_GET_REQUEST = 1;
    private static final int ERROR_RATE = 2;

    /**
     * Points at the most recently created instance; it is set in onCreate and cleared in
     * onDestroy.
     */
    static FinishedRequestActivity mFinishedRequestActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished_request);

        mFinishedRequestActivity = this;

        mNavigationIv = findViewById(R.id.img_navigation);
        mNavigationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDrawerLayout is inherited from BaseActivity; the drawer opens from the right
                // edge.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        mTitleTv = findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mBaseTextFont);

        mBackIv = findViewById(R.id.img_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainActivity explicitly and finishes this activity instead of
                // relying on the back stack.
                Intent intent = new Intent(FinishedRequestActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.rv_finished_request);
        mEmptyTv = findViewById(R.id.tv_finished_request_empty);
        mEmptyTv.setTypeface(mBaseTextFont);

        // The views must be bound first because the callbacks toggle mRecyclerView and mEmptyTv.
        getAllFinishedRequest();
    }

    private void getAllFinishedRequest() {
        showLoading();
        // A new service is built per call, so each retry repeats this setup.
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        Call<GetFinishedRequestResponse> call = apiService.getFinishedRequest(mPrefsManger.getUserId() + "");
        // Retrofit on Android runs these callbacks on the main thread, which allows the view
        // changes inside them.
        call.enqueue(new Callback<GetFinishedRequestResponse>() {
            @Override
            public void onResponse(Call<GetFinishedRequestResponse> call, Response<GetFinishedRequestResponse> response) {
                // Hidden before any branch so the loading indicator clears on success, on an empty
                // result and on errors.
                hideLoading();
                if (response.isSuccessful()) {
                    // A null body or a null list throws inside this block and is turned into the
                    // error dialog.
                    try {
                        GetFinishedRequestResponse getFinishedRequestResponse = response.body();
                        Log.i("FinishedRequestResponse", getFinishedRequestResponse.getStatus() + "");
                        // A false status shows the empty message; a true status with both lists
                        // empty shows an empty list with the message hidden.
                        if (getFinishedRequestResponse.getStatus()) {
                            setupFinishedRequestList(getFinishedRequestResponse.getTripUser(), getFinishedRequestResponse.getUserTripLog());
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyTv.setVisibility(View.VISIBLE);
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
            public void onFailure(Call<GetFinishedRequestResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_REQUEST);
            }
        });
    }

    /**
     * Builds mRequestList with tripUserList entries first and then userTripLogList entries, both
     * in server order and without de-duplication; the type and date are stored exactly as
     * received.
     */
    private void setupFinishedRequestList(List<FinishedRequestResponse> tripUserList, List<FinishedRequestResponse> userTripLogList) {
        mRequestList = new ArrayList<>();
        for (int i = 0; i < tripUserList.size(); i++) {
            FinishedRequest request = new FinishedRequest();
            request.setId((tripUserList.get(i).getTripId()) + "");
            request.setDescription(tripUserList.get(i).getTripTitle());
            request.setType(tripUserList.get(i).getTripType());
            request.setDate(tripUserList.get(i).getTripDate());
            // The deliverer name stays unset when the first name is null.
            if(tripUserList.get(i).getFirstName() != null) {
                request.setDelivererName(tripUserList.get(i).getFirstName() + " " + tripUserList.get(i).getLastName());
            }
            request.setDelivererPhone(tripUserList.get(i).getPhone());
            mRequestList.add(request);
        }

        // Same mapping as the loop above, for the second list.
        for (int i = 0; i < userTripLogList.size(); i++) {
            FinishedRequest request = new FinishedRequest();
            request.setId((userTripLogList.get(i).getTripId()) + "");
            request.setDescription(userTripLogList.get(i).getTripTitle());
            request.setType(userTripLogList.get(i).getTripType());
            request.setDate(userTripLogList.get(i).getTripDate());
            if(userTripLogList.get(i).getFirstName() != null) {
                request.setDelivererName(userTripLogList.get(i).getFirstName() + " " + userTripLogList.get(i).getLastName());
            }
            request.setDelivererPhone(userTripLogList.get(i).getPhone());
            mRequestList.add(request);
        }

        setupRecyclerView();
    }

    /**
     * Called only after mRequestList is built; each call installs a new adapter, so a reload
     * replaces the whole list.
     */
    private void setupRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyTv.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mFinishedRequestRVAdapter = new FinishedRequestRVAdapter(this, mRequestList);
        mRecyclerView.setAdapter(mFinishedRequestRVAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Sends a rating for tripId on behalf of the stored user id and reports the outcome only with
     * a toast; the list is not reloaded. It is public, so it can be called on the instance
     * returned by getInstance.
     */
    public void rate(String tripId, String rate) {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        Call<DefaultResponse> call = apiService.rateRequest(mPrefsManger.getUserId() + "", tripId, rate);
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                // An HTTP error, a null body or a network failure leads to the error dialog, while
                // a false status only shows the error toast.
                if (response.isSuccessful()) {
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", defaultResponse.getStatus() + "");
                        if (defaultResponse.getStatus()) {
                            Toast.makeText(FinishedRequestActivity.this, getString(R.string.finished_request_rate_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FinishedRequestActivity.this, getString(R.string.finished_request_rate_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_RATE);
                    }
                } else {
                    showErrorDialog(ERROR_RATE);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_RATE);
            }
        });
    }

    /**
     * For ERROR_GET_REQUEST the positive button reloads the list; ERROR_RATE falls to the default
     * branch, so the button only closes the dialog and the rating is not resent, since rate's
     * arguments are not kept. The negative button only closes the dialog.
     */
    private void showErrorDialog(final int dialogType) {
        // Exceptions from building or showing the dialog are dropped, so in that case no dialog
        // appears.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.connection_error));
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (dialogType) {
                        case ERROR_GET_REQUEST:
                            getAllFinishedRequest();
                            break;
                        default:
                            break;
                    }
                }
            });

            alertDialog.setNegativeButton(getString(R.string.connection_error_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance, so a newer
        // instance is not lost when an older one is destroyed.
        if (mFinishedRequestActivity == this)
            mFinishedRequestActivity = null;
    }

    /**
     * Returns null before any instance exists or after the latest one is destroyed, so callers
     * must check for null before calling rate.
     */
    public static FinishedRequestActivity getInstance() {
        return mFinishedRequestActivity;
    }

}
