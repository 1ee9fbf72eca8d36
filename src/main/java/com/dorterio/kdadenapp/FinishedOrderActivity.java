/*
 * Loads the current user's finished orders from the backend when the screen opens and lists them.
 * onCreate binds the header views and the drawer and back buttons, then calls getAllFinishedOrder,
 * which sends an asynchronous request keyed by the user id from mPrefsManger. A successful reply
 * is turned into FinishedOrder items by setupFinishedOrderList, and setupRecyclerView hands them
 * to the adapter. Every failure path goes through showErrorDialog, whose retry button calls
 * getAllFinishedOrder again. A static field holds the live instance so other classes can reach it
 * through getInstance until onDestroy clears it.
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

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.FinishedOrderResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetFinishedOrderResponse;
import com.dorterio.kdadenapp.adapter.FinishedOrderRVAdapter;
import com.dorterio.kdadenapp.entitie.FinishedOrder;
import com.dorterio.kdadenapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinishedOrderActivity extends BaseActivity {

    private ImageView mNavigationIv;
    private TextView mTitleTv;
    private ImageView mBackIv;
    private RecyclerView mRecyclerView;
    private TextView mEmptyTv;

    private List<FinishedOrder> mOrderList;
    private FinishedOrderRVAdapter mFinishedOrderRVAdapter;

    private static final int ERROR_GET_ORDER = 1;

    /**
     * Points at the most recently created instance; it is set in onCreate and cleared in
     * onDestroy, so getInstance returns null when no instance is alive.
     */
    static FinishedOrderActivity mFinishedOrderActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished_order);

        mFinishedOrderActivity = this;

        mNavigationIv = findViewById(R.id.img_navigation);
        mNavigationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDrawerLayout comes from BaseActivity; the drawer opens from the right edge.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        mTitleTv = findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mBaseTextFont);

        mBackIv = findViewById(R.id.img_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainActivity explicitly and finishes this activity, so this screen
                // does not stay on the back stack.
                Intent intent = new Intent(FinishedOrderActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.rv_finished_order);
        mEmptyTv = findViewById(R.id.tv_finished_order_empty);
        mEmptyTv.setTypeface(mBaseTextFont);

        // The views must be bound before this call because the callbacks write to mRecyclerView
        // and mEmptyTv.
        getAllFinishedOrder();

    }

    private void getAllFinishedOrder() {
        showLoading();
        // A new service is built on every call, including each retry from the error dialog.
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        Call<GetFinishedOrderResponse> call = apiService.getFinishedOrder(mPrefsManger.getUserId() + "");
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // change views directly.
        call.enqueue(new Callback<GetFinishedOrderResponse>() {
            @Override
            public void onResponse(Call<GetFinishedOrderResponse> call, Response<GetFinishedOrderResponse> response) {
                // Hidden first so the loading indicator goes away on every outcome, including the
                // paths that end in the error dialog.
                hideLoading();
                if (response.isSuccessful()) {
                    // A null body, a null list or a trip date that does not parse as a number
                    // throws inside this block and ends in the error dialog instead of a crash.
                    try {
                        GetFinishedOrderResponse getFinishedOrderResponse = response.body();
                        Log.i("FinishedOrderResponse", getFinishedOrderResponse.getStatus() + "");
                        // A false status shows the empty message. A true status with two empty
                        // lists instead shows an empty RecyclerView with the message hidden.
                        if (getFinishedOrderResponse.getStatus()) {
                            setupFinishedOrderList(getFinishedOrderResponse.getTripUser(), getFinishedOrderResponse.getUserTripLog());
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyTv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_ORDER);
                    }
                } else {
                    showErrorDialog(ERROR_GET_ORDER);
                }
            }

            @Override
            public void onFailure(Call<GetFinishedOrderResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_ORDER);
            }
        });
    }

    /**
     * Builds mOrderList from both lists, tripUserList entries first and then userTripLogList
     * entries, each in server order; nothing is de-duplicated, so a trip present in both lists
     * appears twice.
     */
    private void setupFinishedOrderList(List<FinishedOrderResponse> tripUserList, List<FinishedOrderResponse> userTripLogList) {
        mOrderList = new ArrayList<>();
        for (int i = 0; i < tripUserList.size(); i++) {
            FinishedOrder order = new FinishedOrder();
            order.setId((tripUserList.get(i).getTripId() + ""));
            order.setDescription(tripUserList.get(i).getTripTitle());
            // The user name stays unset when the first name is null.
            if(tripUserList.get(i).getFirstName() != null) {
                order.setUserName(tripUserList.get(i).getFirstName() + " " + tripUserList.get(i).getLastName());
            }
            order.setFrom(tripUserList.get(i).getTripFrom());
            order.setTo(tripUserList.get(i).getTripTo());
            Calendar calendar = Calendar.getInstance();
            // The trip date is read as seconds; appending "000" to its text multiplies it by 1000
            // to get milliseconds, e.g. 1234 becomes 1234000.
            calendar.setTimeInMillis(Long.valueOf(tripUserList.get(i).getTripDate() + "000"));
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1 below; the parts are not zero-padded, so
            // month index 8 and day 5 read "9-5".
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String date = year + "-" + (month + 1) + "-" + day;
            // The shown time is the trip time, three spaces, then the date in the device's time
            // zone.
            order.setTime(tripUserList.get(i).getTripTime() + "   " + date);
            order.setUserPhone(tripUserList.get(i).getPhone());
            mOrderList.add(order);
        }

        // Same mapping as the loop above, for the second list.
        for (int i = 0; i < userTripLogList.size(); i++) {
            FinishedOrder order = new FinishedOrder();
            order.setId((userTripLogList.get(i).getTripId() + ""));
            order.setDescription(userTripLogList.get(i).getTripTitle());
            if(userTripLogList.get(i).getFirstName() != null) {
                order.setUserName(userTripLogList.get(i).getFirstName() + " " + userTripLogList.get(i).getLastName());
            }
            order.setFrom(userTripLogList.get(i).getTripFrom());
            order.setTo(userTripLogList.get(i).getTripTo());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(userTripLogList.get(i).getTripDate() + "000"));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String date = year + "-" + (month + 1) + "-" + day;
            order.setTime(userTripLogList.get(i).getTripTime() + "   " + date);
            order.setUserPhone(userTripLogList.get(i).getPhone());
            mOrderList.add(order);
        }

        setupRecyclerView();
    }

    /**
     * Runs only after mOrderList is filled; it replaces any earlier adapter, so a retry rebuilds
     * the whole list.
     */
    private void setupRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyTv.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mFinishedOrderRVAdapter = new FinishedOrderRVAdapter(this, mOrderList);
        mRecyclerView.setAdapter(mFinishedOrderRVAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * dialogType chooses what the positive button does: ERROR_GET_ORDER reloads the list, and any
     * other value only closes the dialog. The negative button only closes it.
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
                        case ERROR_GET_ORDER:
                            getAllFinishedOrder();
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
        // instance created before this one was destroyed stays reachable.
        if (mFinishedOrderActivity == this)
            mFinishedOrderActivity = null;
    }

    public static FinishedOrderActivity getInstance() {
        return mFinishedOrderActivity;
    }

}
