/*
 * Shows one order and the offers made on it, loaded from the server by the order id in the
 * launching intent. onCreate binds and styles the views, shows the add-offer button to every
 * account type except the plain user type, then starts getOrderDetails. A successful load goes to
 * setupOrderDetails, which fills the text views and turns each offer response into an OrderOffer
 * for the list set up by setupRecyclerView. Each request shows the shared loading overlay first
 * and hides it in both callbacks; a failure opens showErrorDialog, and only a failed detail load
 * is retried from that dialog.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetOrderDetailResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.OfferResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.OrderDetailResponse;
import com.dorterio.kdadenapp.adapter.OrderOfferRVAdapter;
import com.dorterio.kdadenapp.entitie.OrderOffer;
import com.dorterio.kdadenapp.utils.PrefsManger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDetailsActivity extends AppCompatActivity {
    /**
     * Error codes passed to showErrorDialog; they decide what its positive button does, and only
     * this one triggers a retry.
     */
    private static final int ERROR_GET_ORDER_DETAIL = 1;
    private static final int ERROR_ADD_OFFER = 2;
    /**
     * Intent extra key; onCreate reads it unguarded, so the launching intent must carry extras and
     * this key.
     */
    public static final String EXTRA_ORDER_ID = "orderId";

    private Typeface mTextFont;

    private PrefsManger mPrefsManger;

    private LinearLayout mLoadingLayout;
    private ProgressBar mLoadingProgressBar;

    private TextView mTitleTv, mDescriptionTitleTv, mDescriptionTv, mTimeTitleTv, mTimeTv,
            mFromTitleTv, mFromTv, mToTitleTv, mToTv, mOfferTitleTv ,mOfferEmptyTv;

    private ImageView mBackIv, mAddOfferIv;

    private RecyclerView mRecyclerView;
    private ScrollView mScrollView;
    private LinearLayout mOfferLayout;
    private OrderOfferRVAdapter mOrderOfferRVAdapter;
    /**
     * Rebuilt from scratch on each successful detail load and handed to the adapter.
     */
    private List<OrderOffer> mOfferList;

    /**
     * Order id sent with every request in this class: detail fetch, adding an offer and accepting
     * one.
     */
    private String mOrderId;

    private int mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // getExtras() is dereferenced directly, so an intent with no extras fails here.
        mOrderId = getIntent().getExtras().getString(EXTRA_ORDER_ID);
        //call prefs manger
        mPrefsManger = new PrefsManger(OrderDetailsActivity.this);
        //setup typeface
        mTextFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");

        //setup loading progress
        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);

        //setup toolbar
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mTextFont);
        mBackIv = (ImageView) findViewById(R.id.img_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //setup scrollview
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        // Kept hidden until setupOrderDetails has real data to show, so empty fields are not
        // displayed while loading.
        mScrollView.setVisibility(View.GONE);

        //setup order details tv
        mDescriptionTitleTv = (TextView) findViewById(R.id.tv_description_title);
        mDescriptionTitleTv.setTypeface(mTextFont);
        mDescriptionTv = (TextView) findViewById(R.id.tv_description);
        mDescriptionTv.setTypeface(mTextFont);
        mTimeTitleTv = (TextView) findViewById(R.id.tv_time_title);
        mTimeTitleTv.setTypeface(mTextFont);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mTimeTv.setTypeface(mTextFont);
        mFromTitleTv = (TextView) findViewById(R.id.tv_from_title);
        mFromTitleTv.setTypeface(mTextFont);
        mFromTv = (TextView) findViewById(R.id.tv_from);
        mFromTv.setTypeface(mTextFont);
        mToTitleTv = (TextView) findViewById(R.id.tv_to_title);
        mToTitleTv.setTypeface(mTextFont);
        mToTv = (TextView) findViewById(R.id.tv_to);
        mToTv.setTypeface(mTextFont);
        mAddOfferIv = (ImageView) findViewById(R.id.img_add_offer);
        mAddOfferIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddOfferDialog();
            }
        });

        //setup order offer tv
        mOfferLayout = (LinearLayout) findViewById(R.id.layout_offer_list);
        mOfferTitleTv = (TextView) findViewById(R.id.tv_offer_title);
        mOfferTitleTv.setTypeface(mTextFont);
        mOfferEmptyTv = (TextView) findViewById(R.id.tv_order_offer_empty);
        mOfferEmptyTv.setTypeface(mTextFont);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_order_offer);

        //setup user logged type
        if (mPrefsManger.getUserType() == RegisterActivity.ACCOUNT_TYPE_USER){
            mAddOfferIv.setVisibility(View.GONE);
        }else {
            mAddOfferIv.setVisibility(View.VISIBLE);
        }

        // The first load starts as soon as all views are bound, since the callbacks write into
        // them.
        getOrderDetails();
    }

    /**
     * Hides the content and shows the overlay before each attempt, so a retry from the error
     * dialog also clears content from an earlier load.
     */
    private void getOrderDetails() {
        mScrollView.setVisibility(View.GONE);
        showLoading();
        //call api
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        Call<GetOrderDetailResponse> call = apiService.getOrderDetail(mOrderId);
        call.enqueue(new retrofit2.Callback<GetOrderDetailResponse>() {
            @Override
            public void onResponse(Call<GetOrderDetailResponse> call, Response<GetOrderDetailResponse> response) {
                hideLoading();
                // A non-2xx HTTP code, a false status flag, or any exception while reading or
                // applying the body all end in the same retryable error dialog.
                if (response.isSuccessful()){
                    try {
                        GetOrderDetailResponse orderDetailResponse = response.body();
                        // A null body throws here and lands in the catch, which also covers
                        // exceptions from setupOrderDetails such as a malformed trip date.
                        Log.i("GetOrderDetailResponse", orderDetailResponse.getStatus()+"");
                        if (orderDetailResponse.getStatus()){
                            //setup trip data
                            setupOrderDetails(orderDetailResponse.getTrip(), orderDetailResponse.getOffers());
                        }else {
                            showErrorDialog(ERROR_GET_ORDER_DETAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_ORDER_DETAIL);
                    }
                }else {
                    showErrorDialog(ERROR_GET_ORDER_DETAIL);
                }
            }

            @Override
            public void onFailure(Call<GetOrderDetailResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_ORDER_DETAIL);
            }
        });
    }

    /**
     * Runs only after a response with a true status; the trip fields fill the detail views and the
     * offer responses become the list.
     */
    private void setupOrderDetails(OrderDetailResponse orderDetailResponse, List<OfferResponse> offerResponses) {
        //set data to views
        mDescriptionTv.setText(orderDetailResponse.getTripTitle());

        // trip date comes in seconds, convert to milliseconds
        Calendar calendar = Calendar.getInstance();
        // Appending "000" to the seconds value as text multiplies it by 1000, so 1700 seconds
        // becomes the string "1700000" and 1700000 ms; a value with non-digits makes Long.valueOf
        // throw.
        calendar.setTimeInMillis(Long.valueOf(orderDetailResponse.getTripDate()+"000"));
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1 below; the date uses the device's default
        // time zone.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Parts are not zero-padded, so the fifth day of the first month prints its month as 1 and
        // its day as 5.
        String date = year + "-" + (month+1) + "-" + day;
        mTimeTv.setText(orderDetailResponse.getTripTime()+"   "+date);

        mFromTv.setText(orderDetailResponse.getTripFrom());
        mToTv.setText(orderDetailResponse.getTripTo());

        //show layout
        mScrollView.setVisibility(View.VISIBLE);

        //order offer list
        mOfferList = new ArrayList<>();
        // With no offers the list is hidden and the empty label is shown instead; the adapter is
        // only built when there is at least one item.
        if (offerResponses.size() != 0){
            for (int i = 0;i < offerResponses.size();i++){
                OrderOffer orderOffer = new OrderOffer();
                // Ids are numeric or other values turned into strings with +"" before being stored
                // on the entity.
                orderOffer.setOfferId(offerResponses.get(i).getReplyId()+"");
                orderOffer.setDelivererId(offerResponses.get(i).getReplyUserId()+"");
                orderOffer.setDelivererName(offerResponses.get(i).getFirstName()+" "+offerResponses.get(i).getLastName());
                int rate = 0;
                try {
                    // The rate arrives as text and is rounded to the nearest whole number: "4.6"
                    // gives 5, "4.4" gives 4; null or non-numeric text throws, which is caught and
                    // leaves the rate at 0.
                    rate = Math.round(Float.parseFloat(offerResponses.get(i).getRate()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                orderOffer.setDelivererRate(rate);
                // The offer's reply text is shown as its price.
                orderOffer.setOfferPrice(offerResponses.get(i).getReplyText());

                mOfferList.add(orderOffer);
            }

            setupRecyclerView();
        }else {
            mRecyclerView.setVisibility(View.GONE);
            mOfferEmptyTv.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecyclerView() {
        // Toggles visibility opposite to the empty-offers branch, so only one of the list and the
        // empty label is visible.
        mRecyclerView.setVisibility(View.VISIBLE);
        mOfferEmptyTv.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // The adapter gets the account type and stored balance from preferences along with the
        // list.
        mOrderOfferRVAdapter = new OrderOfferRVAdapter(this, mOfferList, mPrefsManger.getUserType(),
                mPrefsManger.getUserBalance());
        mRecyclerView.setAdapter(mOrderOfferRVAdapter);
        // The list is not resized after the adapter is attached here; a new load builds a new list
        // and adapter.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Lets the enclosing ScrollView handle scrolling, so the list moves with the rest of the
        // details.
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Builds a new dialog on each tap; the send button only checks that the price isn't empty
     * before handing the raw text to addOffer.
     */
    private void showAddOfferDialog() {
        //show on dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_offer);
        //setup title
        TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
        titleTv.setTypeface(mTextFont);
        //setup input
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
                // Clears the empty-price error as soon as any text is typed, so the hint doesn't
                // stay after the user fixes it.
                if (!TextUtils.isEmpty(priceInput.getText().toString())){
                    priceInput.setError(null);
                }
            }
        });

        Button sendButton = (Button) dialog.findViewById(R.id.btn_send);
        sendButton.setTypeface(mTextFont);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; any non-empty text, including spaces, is sent as the
                // price.
                if (TextUtils.isEmpty(priceInput.getText().toString())){
                    priceInput.setError(getResources().getString(R.string.order_add_offer_empty_error));
                }else {
                    //send offer data to server
                    addOffer(priceInput.getText().toString());
                    //close dialog
                    dialog.dismiss();
                }
            }
        });

        // Copies the current window attributes and changes only width and height, keeping the rest
        // as they were.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // Applied after show() so the dialog spans the full screen width and wraps its content
        // height.
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Posts the current account's offer on this order; the outcome is reported with a toast, and
     * the displayed offers stay as loaded.
     */
    private void addOffer(String price) {
        showLoading();
        //call api
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        // The stored user id is turned into a string by concatenating it with an empty string.
        Call<DefaultResponse> call = apiService.addOffer("" + mPrefsManger.getUserId(), mOrderId, price);
        call.enqueue(new retrofit2.Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()){
                    try {
                        DefaultResponse defaultResponse = response.body();

                        Log.i("DefaultResponse", defaultResponse.getStatus()+"");
                        // A false status means the server turned the offer down, which shows a
                        // toast instead of the connection error dialog.
                        if (defaultResponse.getStatus()){
                            Toast.makeText(OrderDetailsActivity.this,
                                    getString(R.string.order_add_offer_success),
                                    Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(OrderDetailsActivity.this,
                                    getString(R.string.order_add_offer_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // ERROR_ADD_OFFER has no retry case in showErrorDialog, so either button
                        // just closes the dialog.
                        showErrorDialog(ERROR_ADD_OFFER);
                    }
                }else {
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
     * Public and not called anywhere in this class; it accepts the given offer for this order as
     * the current account.
     */
    public void acceptOffer(String offerId){
        showLoading();
        //call api
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        Call<DefaultResponse> call = apiService.acceptOffer("" + mPrefsManger.getUserId(), mOrderId,
                offerId);
        call.enqueue(new retrofit2.Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()){
                    try {
                        DefaultResponse defaultResponse = response.body();

                        Log.i("DefaultResponse", defaultResponse.getStatus()+"");
                        if (defaultResponse.getStatus()){
                            Toast.makeText(OrderDetailsActivity.this,
                                    getString(R.string.order_accept_offer_success),
                                    Toast.LENGTH_SHORT).show();

                            //go to open request
                            Intent intent = new Intent(OrderDetailsActivity.this, OpenRequestActivity.class);
                            // On success the app opens the open-requests screen and finishes this
                            // one, so Back doesn't return to an order that already has an accepted
                            // offer.
                            startActivity(intent);
                            finish();
                        }else {
                            // The exact server message text picks the balance-specific toast; any
                            // other message gets the generic failure toast.
                            if (defaultResponse.getMessage().equals("your credit is not allowed")){
                                Toast.makeText(OrderDetailsActivity.this,
                                        getString(R.string.order_accept_offer_balance_error),
                                        Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(OrderDetailsActivity.this,
                                        getString(R.string.order_accept_offer_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reuses the add-offer code, so the dialog offers no retry for a failed
                        // accept.
                        showErrorDialog(ERROR_ADD_OFFER);
                    }
                }else {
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
     * Shared by all three requests; each callback calls hideLoading first so the overlay never
     * outlives its request.
     */
    private void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Every failure shows the same connection-error message; the type only decides whether the
     * positive button reruns a request.
     */
    private void showErrorDialog(final int type) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrderDetailsActivity.this);
            alertDialog.setMessage(getString(R.string.connection_error));
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a failed detail load is retried; for any other type the
                            // positive button just closes the dialog.
                            switch (type){
                                case ERROR_GET_ORDER_DETAIL:
                                    getOrderDetails();
                                    break;
                            }
                        }
                    });
            // The negative button does nothing but close the dialog, leaving the screen as it was.
            alertDialog.setNegativeButton(getString(R.string.connection_error_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // Exceptions from building or showing the dialog are caught, so a network callback
            // that arrives while the activity can't show a dialog doesn't crash it.
            alertDialog.show();
        } catch (Exception e) {
        }
    }
}
