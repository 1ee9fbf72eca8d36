/*
 * Home screen that adapts itself to the account type stored in preferences. It shows or hides the
 * add-trip, add-deliverer and add-request controls and the order list, sends the search button to
 * one of two search screens, and fetches the user's balance once when created. For deliverer and
 * furniture accounts, every resume reloads orders through Retrofit and maps the results into Order
 * rows for the RecyclerView. The public showAddOfferDialog checks that a price was entered and
 * posts an offer. All network failures go through one connection-error dialog keyed by an error
 * code, and a static field exposes the live instance to other classes until it is destroyed.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetUserBalanceResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.OtherSearchResult;
import com.dorterio.kdadenapp.ApiHandler.Response.SearchForOtherResponse;
import com.dorterio.kdadenapp.adapter.OrderRVAdapter;
import com.dorterio.kdadenapp.entitie.Order;
import com.dorterio.kdadenapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance. A
     * newer MainActivity created before an older one's onDestroy therefore keeps its reference.
     */
    static MainActivity mMainActivity;

    private RecyclerView mRecyclerView;
    private OrderRVAdapter mOrderRVAdapter;
    /**
     * Stays null until the first successful order load, and each later load replaces it with a new
     * list.
     */
    private List<Order> mOrderList;
    private TextView mEmptyOrderTv;

    private ImageView mNavigationIv;

    private ImageView mAddTripIv;
    private ImageView mAddDeliverIv;
    private ImageView mAddRequestIv;

    private TextView mTitleTv;
    private TextView mAddRequestTv;

    private Button mSearchButton;

    /**
     * Codes passed to showErrorDialog; only ERROR_GET_ORDER has a retry action wired to the
     * dialog's positive button.
     */
    private final static int ERROR_GET_ORDER = 1;
    private final static int ERROR_ADD_OFFER = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMainActivity = this;
        mNavigationIv = (ImageView) findViewById(R.id.img_navigation);
        mNavigationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDrawerLayout, mBaseTextFont and mPrefsManger are inherited from BaseActivity;
                // the drawer is opened from the right edge.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mBaseTextFont);


        mAddTripIv = (ImageView) findViewById(R.id.img_add_trip);
        mAddTripIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddTripActivity.class);
                startActivity(intent);
            }
        });
        mAddDeliverIv = (ImageView) findViewById(R.id.img_add_deliver);
        mAddDeliverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddDeliverActivity.class);
                startActivity(intent);
            }
        });



        mAddRequestTv = (TextView) findViewById(R.id.tv_add_request);
        mAddRequestTv.setTypeface(mBaseTextFont);
        mAddRequestIv = (ImageView) findViewById(R.id.img_add_request);
        mAddRequestIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddRequestActivity.class);
                startActivity(intent);
            }
        });

        mSearchButton = (Button) findViewById(R.id.btn_search);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // USER accounts go to UserSearchActivity and every other type to
                // OtherSearchActivity; both receive the same "search" extra.
                if (mPrefsManger.getUserType() == RegisterActivity.ACCOUNT_TYPE_USER) {
                    Intent intent = new Intent(MainActivity.this, UserSearchActivity.class);
                    intent.putExtra("search", MainActivity.this.getString(R.string.home_search));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, OtherSearchActivity.class);
                    intent.putExtra("search", MainActivity.this.getString(R.string.home_search));
                    startActivity(intent);
                }
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_order);

        mEmptyOrderTv = (TextView) findViewById(R.id.tv_order_empty);
        mEmptyOrderTv.setTypeface(mBaseTextFont);

        // Must run after every findViewById above, because setUpUserType toggles those views and
        // would hit null fields otherwise.
        setUpUserType(mPrefsManger.getUserType());

        // Balance is requested only here, not on resume, so it refreshes only when the activity is
        // recreated.
        getBalance();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on resume rather than on create refreshes the list when the user returns from
        // another screen; only the two types whose layout shows the list make the request.
        if (mPrefsManger.getUserType() == RegisterActivity.ACCOUNT_TYPE_DELIVERER
                || mPrefsManger.getUserType() == RegisterActivity.ACCOUNT_TYPE_FURNITURE) {
            getAllOrder();
        }


    }

    private void getAllOrder() {
        // Every showLoading here is paired with hideLoading as the first step of both callbacks,
        // so the indicator is cleared on success, HTTP error and transport failure alike.
        showLoading();
        BaseApi apiService =
                BaseApiHandler.setupBaseApi("https://dev.backend.example/app/").
                        create(BaseApi.class);
        // The numeric user id and city from preferences are sent as strings by concatenating them
        // with an empty string.
        Call<SearchForOtherResponse> call = apiService.searchForOther(mPrefsManger.getUserId() + "", mPrefsManger.getUserCity() + "");
        call.enqueue(new Callback<SearchForOtherResponse>() {
            @Override
            public void onResponse(Call<SearchForOtherResponse> call, Response<SearchForOtherResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        SearchForOtherResponse searchForOtherResponse = response.body();
                        // A null body makes getStatus throw, and the catch below turns that into
                        // the retry dialog.
                        Log.i("SearchForOtherResponse", "" + searchForOtherResponse.getStatus());
                        if (searchForOtherResponse.getStatus()) {
                            setupOrderList(searchForOtherResponse.getTrips());
                        } else {
                            // A false status shows the empty-state text in place of the list.
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyOrderTv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Exceptions from setupOrderList, such as a null trip list, also land
                        // here.
                        showErrorDialog(ERROR_GET_ORDER);
                    }
                } else {
                    showErrorDialog(ERROR_GET_ORDER);
                }

            }

            @Override
            public void onFailure(Call<SearchForOtherResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_ORDER);
            }
        });

    }

    /**
     * Maps each result to an Order: the trip id becomes the id, the trip title becomes the
     * description, and first and last name are joined with one space (for example "First" and
     * "Last" give "First Last"), plus the phone. An empty list still shows the RecyclerView, now
     * with no rows, rather than the empty text.
     */
    private void setupOrderList(List<OtherSearchResult> order_list) {
        mOrderList = new ArrayList<>();
        for (int i = 0; i < order_list.size(); i++) {

            Order order = new Order();
            order.setId(order_list.get(i).getTripId());
            order.setDescription(order_list.get(i).getTripTitle());
            order.setUserName(order_list.get(i).getFirstName() + " " + order_list.get(i).getLastName());
            order.setUserPhone(order_list.get(i).getPhone());
            mOrderList.add(order);

        }
        setupRecyclerView();
    }

    /**
     * Builds a new layout manager and adapter on each call, replacing whatever the RecyclerView
     * held before. The adapter receives this activity and the freshly built mOrderList.
     */
    private void setupRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyOrderTv.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mOrderRVAdapter = new OrderRVAdapter(this, mOrderList);
        mRecyclerView.setAdapter(mOrderRVAdapter);
        // setHasFixedSize tells RecyclerView that adapter content changes do not change its own
        // size, so it can skip a relayout of itself.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);

    }


    /**
     * Builds a new dialog on every call. It is public and reachable through getInstance or any
     * holder of this activity.
     */
    public void showAddOfferDialog(String orderId) {
        // Copied into a final local so the anonymous click listener below can capture it.
        final String id = orderId;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_offer);

        TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
        titleTv.setTypeface(mBaseTextFont);

        final EditText priceInput = (EditText) dialog.findViewById(R.id.input_price);
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error set by the send button as soon as any text is entered.
                if (!TextUtils.isEmpty(priceInput.getText().toString())) {
                    priceInput.setError(null);
                }
            }
        });

        Button sendButton = (Button) dialog.findViewById(R.id.btn_send);
        sendButton.setTypeface(mBaseTextFont);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked. Any non-empty text is sent unchanged as the price
                // string, and the dialog closes right after the request is queued, before any
                // reply arrives.
                if (TextUtils.isEmpty(priceInput.getText().toString())) {
                    priceInput.setError(getResources().getString(R.string.order_add_offer_empty_error));
                } else {
                    addOffer(id, priceInput.getText().toString());
                    dialog.dismiss();
                }
            }
        });


        // The current window attributes are copied and then widened to full width with content
        // height. They are applied after show(), in that order.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Sends the user id, the order id and the price. The server's status decides between the
     * success toast and the failure toast. HTTP errors, a null body and transport failures open
     * the error dialog with ERROR_ADD_OFFER, whose positive button has no retry action.
     */
    private void addOffer(String orderId, String price) {
        showLoading();
        BaseApi apiService =
                BaseApiHandler.setupBaseApi("https://dev.backend.example/app/").
                        create(BaseApi.class);
        Call<DefaultResponse> call = apiService.addOffer("" + mPrefsManger.getUserId(), orderId, price);
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" + defaultResponse.getStatus());
                        if (defaultResponse.getStatus()) {
                            Toast.makeText(MainActivity.this, getString(R.string.order_add_offer_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.order_add_offer_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_ADD_OFFER);
                    }
                } else {
                    showErrorDialog(ERROR_ADD_OFFER);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_ADD_OFFER);
            }
        });
    }


    /**
     * Unlike the other requests, this one shows no loading indicator, and its failures are only
     * logged.
     */
    private void getBalance() {
        BaseApi apiService =
                BaseApiHandler.setupBaseApi("https://dev.backend.example/app/").
                        create(BaseApi.class);
        Call<GetUserBalanceResponse> call = apiService.getUserBalance("" + mPrefsManger.getUserId());
        call.enqueue(new Callback<GetUserBalanceResponse>() {
            @Override
            public void onResponse(Call<GetUserBalanceResponse> call, Response<GetUserBalanceResponse> response) {
                if (response.isSuccessful()) {

                    try {
                        GetUserBalanceResponse getUserCreditResponse = response.body();
                        Log.i("GetUserBalanceResponse", "" + getUserCreditResponse.getStatus());
                        if (getUserCreditResponse.getStatus()) {
                            // Defaults to 0 when getUser or getCredit throws. A true status with
                            // missing user data therefore stores a balance of 0 rather than
                            // keeping the old value.
                            float balance = 0;
                            try {
                                balance = getUserCreditResponse.getUser().getCredit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Persisted to preferences before updateBalance is called.
                            mPrefsManger.setUserBalance(balance);
                            updateBalance();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<GetUserBalanceResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }



    /**
     * Each branch sets all six views explicitly. KADAD shows only add-trip, SCHOOL only
     * add-deliver, USER the add-request icon and label, and DELIVERER and FURNITURE only the list.
     * A type matching no case leaves the layout defaults. The empty-order text starts hidden for
     * every type and is shown only after a false order status.
     */
    private void setUpUserType(int type) {
        switch (type) {
            case RegisterActivity.ACCOUNT_TYPE_KADAD:

                mAddRequestTv.setVisibility(View.GONE);
                mAddRequestIv.setVisibility(View.GONE);

                mAddTripIv.setVisibility(View.VISIBLE);
                mAddDeliverIv.setVisibility(View.GONE);

                mEmptyOrderTv.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);

                break;
            case RegisterActivity.ACCOUNT_TYPE_DELIVERER:

                mAddRequestTv.setVisibility(View.GONE);
                mAddRequestIv.setVisibility(View.GONE);

                mAddTripIv.setVisibility(View.GONE);
                mAddDeliverIv.setVisibility(View.GONE);

                mEmptyOrderTv.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                break;
            case RegisterActivity.ACCOUNT_TYPE_SCHOOL:

                mAddRequestTv.setVisibility(View.GONE);
                mAddRequestIv.setVisibility(View.GONE);

                mAddTripIv.setVisibility(View.GONE);
                mAddDeliverIv.setVisibility(View.VISIBLE);

                mEmptyOrderTv.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);

                break;
            case RegisterActivity.ACCOUNT_TYPE_FURNITURE:

                mAddRequestTv.setVisibility(View.GONE);
                mAddRequestIv.setVisibility(View.GONE);

                mAddTripIv.setVisibility(View.GONE);
                mAddDeliverIv.setVisibility(View.GONE);

                mEmptyOrderTv.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                break;
            case RegisterActivity.ACCOUNT_TYPE_USER:

                mAddRequestTv.setVisibility(View.VISIBLE);
                mAddRequestIv.setVisibility(View.VISIBLE);

                mAddTripIv.setVisibility(View.GONE);
                mAddDeliverIv.setVisibility(View.GONE);

                mEmptyOrderTv.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so the user simply sees no
     * dialog.
     */
    private void showErrorDialog(final int type) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.connection_error));
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only ERROR_GET_ORDER has a case, so the positive button reruns
                            // getAllOrder for order loads and just closes the dialog for
                            // ERROR_ADD_OFFER.
                            switch (type) {
                                case ERROR_GET_ORDER:
                                    getAllOrder();
                                    break;
                            }
                        }
                    });

            alertDialog.setNegativeButton(getString(R.string.connection_error_no),
                    new DialogInterface.OnClickListener() {
                        // Empty handler; AlertDialog closes itself when a button is pressed.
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
        // The identity check keeps a newer instance registered if this older one is destroyed
        // after it.
        if (mMainActivity == this)
            mMainActivity = null;
    }

    /**
     * Returns null before the first onCreate and after the registered instance is destroyed, so
     * callers must check the result.
     */
    public static MainActivity getInstance() {
        return mMainActivity;
    }

}
