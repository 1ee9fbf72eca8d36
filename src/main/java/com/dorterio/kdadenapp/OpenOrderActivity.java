/*
 * Fetches the signed-in user's open orders from the backend with Retrofit, turns two lists in the
 * response into OpenOrder rows, and shows them in a RecyclerView, or shows an empty-state text
 * instead. Each request shows the loading indicator first and hides it in every callback.
 * deleteOrder and cancelOrder act on a row by its adapter position and remove it locally once the
 * server reports success. A static reference to the live instance lets other code reach these two
 * methods through getInstance. Any failed request opens a dialog whose retry button reloads the
 * whole list.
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
import com.dorterio.kdadenapp.ApiHandler.Response.GetOpenOrderResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.OpenOrderResponse;
import com.dorterio.kdadenapp.adapter.OpenOrderRVAdapter;
import com.dorterio.kdadenapp.entitie.OpenOrder;
import com.dorterio.kdadenapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenOrderActivity extends BaseActivity {

    /**
     * Error kinds passed to showErrorDialog; both currently lead to the same retry action, a full
     * reload.
     */
    private static final int ERROR_GET_ORDER = 1;
    private static final int ERROR_CANCEL_ORDER = 2;
    private ImageView mNavigationIv, mBackIv;
    private TextView mTitleTv, mEmptyTv;
    private RecyclerView mRecyclerView;
    private List<OpenOrder> mOrderList;
    private OpenOrderRVAdapter mOpenOrderRVAdapter;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so a newer instance that started earlier keeps its reference.
     */
    static OpenOrderActivity mOpenOrderActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_order);
        // Assigned before any request starts, so getInstance already returns this activity while
        // the first load is running.
        mOpenOrderActivity = this;

        mNavigationIv = (ImageView) findViewById(R.id.img_navigation);
        mNavigationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDrawerLayout comes from BaseActivity; the drawer opens from the right edge.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mBaseTextFont);

        mBackIv = (ImageView) findViewById(R.id.img_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainActivity and finishes this screen, instead of returning to
                // whatever was below it on the stack.
                Intent intent = new Intent(OpenOrderActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_open_order);
        mEmptyTv = (TextView) findViewById(R.id.tv_open_order_empty);
        mEmptyTv.setTypeface(mBaseTextFont);
        // Called last so that every view the callbacks touch has already been looked up.
        getAllOpenOrder();
    }

    /**
     * Requests open orders for the stored user id, passed as a string. A true status builds and
     * shows the list. A false status shows the empty text. An HTTP error, a network failure, or
     * any exception thrown while reading the body or building rows opens the retry dialog.
     */
    private void getAllOpenOrder() {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.api.example/kdadeen/").create(BaseApi.class);
        Call<GetOpenOrderResponse> call = apiService.getOpenOrder("" + mPrefsManger.getUserId());
        call.enqueue(new Callback<GetOpenOrderResponse>() {
            @Override
            public void onResponse(Call<GetOpenOrderResponse> call, Response<GetOpenOrderResponse> response) {
                // Hidden first so the indicator is cleared on every branch below.
                hideLoading();
                if (response.isSuccessful()) {
                    // The try also covers setupOpenOrderList. A missing body, or a trip date that
                    // does not parse as a number, ends in the retry dialog instead of a crash.
                    try {
                        GetOpenOrderResponse getOpenOrderResponse = response.body();
                        Log.i("GetOpenOrderResponse", "" + getOpenOrderResponse.getStatus());
                        if (getOpenOrderResponse.getStatus()) {

                            setupOpenOrderList(getOpenOrderResponse.getTripUser()
                                    , getOpenOrderResponse.getUserTripLog());
                        } else
                        {
                            // A false status is treated as "no open orders", not as an error.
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
            public void onFailure(Call<GetOpenOrderResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_ORDER);
            }
        });
    }

    /**
     * Builds a new list on every call, so a reload replaces rows instead of adding to them. All
     * tripUser entries come first with order set to true, then all userTripLog entries with order
     * set to false. Both kinds get pay set to true.
     */
    private void setupOpenOrderList(List<OpenOrderResponse> tripUserList, List<OpenOrderResponse> userTripLogList) {
        mOrderList = new ArrayList<>();
        String date = "";
        for(int i = 0 ; i < tripUserList.size() ; i++)
        {
            OpenOrder openOrder = new OpenOrder();
            openOrder.setId("" + tripUserList.get(i).getTripId());
            openOrder.setDescription(tripUserList.get(i).getTripTitle());
            // The name is only set when a first name is present; otherwise the OpenOrder keeps
            // whatever default it has.
            if(tripUserList.get(i).getFirstName() != null) {
                openOrder.setUserName(tripUserList.get(i).getFirstName() + " " + tripUserList.get(i).getLastName());
            }
            openOrder.setFrom(tripUserList.get(i).getTripFrom());
            openOrder.setTo(tripUserList.get(i).getTripTo());
            // Calendar.getInstance uses the device's default time zone, so the shown day depends
            // on where the phone is set.
            Calendar calendar = Calendar.getInstance();
            // trip date comes in seconds; appending "000" turns it into milliseconds
            calendar.setTimeInMillis(Long.valueOf(tripUserList.get(i).getTripDate() + "000"));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, hence the +1, and nothing is zero-padded, so March 5
            // gives "…-3-5".
            date = year + "-" + (month + 1) + "-" + day;

            // Trip time and date are joined with three spaces into one display string.
            openOrder.setTime(tripUserList.get(i).getTripTime() + "   " + date);
            openOrder.setUserPhone(tripUserList.get(i).getPhone());
            openOrder.setPay(true);
            openOrder.setOrder(true);
            mOrderList.add(openOrder);
        }
        // The same mapping as the first loop, except that order is false, which marks these rows
        // as coming from the trip log.
        for(int i = 0 ; i < userTripLogList.size() ; i++)
        {
            OpenOrder openOrder = new OpenOrder();
            openOrder.setId("" + userTripLogList.get(i).getTripId());
            openOrder.setDescription(userTripLogList.get(i).getTripTitle());
            if(userTripLogList.get(i).getFirstName() != null) {
                openOrder.setUserName(userTripLogList.get(i).getFirstName() + " " + userTripLogList.get(i).getLastName());
            }
            openOrder.setFrom(userTripLogList.get(i).getTripFrom());
            openOrder.setTo(userTripLogList.get(i).getTripTo());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(userTripLogList.get(i).getTripDate() + "000"));
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            date = year + "-" + (month + 1) + "-" + day;

            openOrder.setTime(userTripLogList.get(i).getTripTime() + "   " + date);
            openOrder.setUserPhone(userTripLogList.get(i).getPhone());
            openOrder.setPay(true);
            openOrder.setOrder(false);
            mOrderList.add(openOrder);
        }
        // The list must be complete before the adapter is created from it.
        setupRecyclerView();
    }

    /**
     * Creates a new layout manager and adapter on every load, replacing the previous ones. A true
     * status with two empty lists still lands here, so the list shows no rows and the empty text
     * stays hidden.
     */
    private void setupRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyTv.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mOpenOrderRVAdapter = new OpenOrderRVAdapter(this, mOrderList);
        mRecyclerView.setAdapter(mOpenOrderRVAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * position is used now to read the order id and again when the response arrives to remove the
     * row, so the list must not change in between. It must be a valid index into mOrderList.
     */
    public void deleteOrder(final int position) {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.api.example/kdadeen/").create(BaseApi.class);
        Call<DefaultResponse> call = apiService.deleteRequest(mOrderList.get(position).getId());
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" + defaultResponse.getStatus());
                        if (defaultResponse.getStatus()) {
                            Toast.makeText(OpenOrderActivity.this, getString(R.string.open_order_cancel_success), Toast.LENGTH_SHORT).show();
                            // The row is removed from the backing list first. notifyItemRemoved
                            // then animates the removal, and notifyItemRangeChanged rebinds the
                            // rows after it, whose positions have shifted down by one.
                            mOrderList.remove(position);
                            mOpenOrderRVAdapter.notifyItemRemoved(position);
                            mOpenOrderRVAdapter.notifyItemRangeChanged(position, mOpenOrderRVAdapter.getItemCount());
                        } else {
                            // On a false status the row stays in place and only a toast is shown.
                            Toast.makeText(OpenOrderActivity.this, getString(R.string.open_order_cancel_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_CANCEL_ORDER);
                    }
                } else {
                    showErrorDialog(ERROR_CANCEL_ORDER);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_CANCEL_ORDER);
            }
        });
    }

    /**
     * Same flow as deleteOrder, but cancelRequest gets the user id as well as the order id.
     * Success and failure show the same toasts and error dialog.
     */
    public void cancelOrder(final int position) {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.api.example/kdadeen/").create(BaseApi.class);
        Call<DefaultResponse> call = apiService.cancelRequest("" + mPrefsManger.getUserId(), mOrderList.get(position).getId());
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" + defaultResponse.getStatus());
                        if (defaultResponse.getStatus()) {
                            Toast.makeText(OpenOrderActivity.this, getString(R.string.open_order_cancel_success), Toast.LENGTH_SHORT).show();
                            mOrderList.remove(position);
                            mOpenOrderRVAdapter.notifyItemRemoved(position);
                            mOpenOrderRVAdapter.notifyItemRangeChanged(position, mOpenOrderRVAdapter.getItemCount());
                        } else {
                            Toast.makeText(OpenOrderActivity.this, getString(R.string.open_order_cancel_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_CANCEL_ORDER);
                    }
                } else {
                    showErrorDialog(ERROR_CANCEL_ORDER);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {

                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_CANCEL_ORDER);
            }
        });
    }

    /**
     * The positive button reloads the whole list for both error kinds, so a failed cancel or
     * delete refreshes the screen rather than repeating that single request. The negative button
     * only closes the dialog. Any exception while building or showing the dialog is swallowed, and
     * then no dialog appears.
     */
    private void showErrorDialog(final int dialogType) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.connection_error));
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (dialogType) {
                        case ERROR_GET_ORDER:
                            getAllOpenOrder();
                            break;
                        case ERROR_CANCEL_ORDER:
                            getAllOpenOrder();
                            break;
                    }
                }
            });
            alertDialog.setNegativeButton(getString(R.string.connection_error_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } catch (Exception e1) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOpenOrderActivity == this)
            mOpenOrderActivity = null;
    }

    /**
     * Returns null before the first onCreate and after the current instance is destroyed, so
     * callers must check for null.
     */
    public static OpenOrderActivity getInstance(){
        return mOpenOrderActivity;
    }

}
