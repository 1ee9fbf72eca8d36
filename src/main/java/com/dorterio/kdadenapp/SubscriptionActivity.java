/*
 * Shows the user's current subscription and lets them renew it by picking a plan. onCreate binds
 * the views and fetches the user's subscription over Retrofit, and a successful reply fills in the
 * account type, plan name and remaining months, days and hours. The renewal button opens a plan
 * picker; on the first tap the plan list is fetched by user type and cached, and the picker then
 * opens on its own. Picking a plan the stored balance can pay for records it and sends the renewal
 * request. All three requests share one error dialog, whose retry button reissues the request that
 * failed.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetSubscriptionResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetUserSubscriptionResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.SubscriptionResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.UserSubscriptionResponse;
import com.dorterio.kdadenapp.adapter.SubscriptionRVAdapter;
import com.dorterio.kdadenapp.entitie.RemainingTime;
import com.dorterio.kdadenapp.entitie.Subscription;
import com.dorterio.kdadenapp.utils.RecyclerItemClickListener;
import com.dorterio.kdadenapp.utils.TimeUtils;
import com.dorterio.kdadenapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionActivity extends BaseActivity {
    /**
     * Error codes passed to showErrorDialog; each one selects which request the retry button sends
     * again.
     */
    private static final int ERROR_GET_SUB_INFO = 1;
    private static final int ERROR_GET_SUB_LIST = 2;
    private static final int ERROR_RENEWAL_SUB = 3;
    private ImageView mNavigationIv, mBackIv;
    private TextView mTitleTv, mAccountTypeTitleTv, mAccountTypeTv, mSubscriptionTypeTitleTv, mSubscriptionTypeTv, mRemainingTimeTitleTv, mRemainingTimeMonthTitleTv, mRemainingTimeMonthTv, mRemainingTimeDayTitleTv, mRemainingTimeDayTv, mRemainingTimeHourTitleTv, mRemainingTimeHourTv;
    private Button mRenewalButton;
    /**
     * Cached plan list, null until the first successful list fetch; showSubscriptionDialog uses
     * that null to decide between fetching and showing, and once set the list is reused for the
     * life of the activity.
     */
    private List<Subscription> mSubscriptionList;
    /**
     * Plan picked in the dialog; renewalSubscription reads its id, also when retried from the
     * error dialog, so it must be set before any renewal request.
     */
    private Subscription mSelectedSubscription;
    /**
     * Static reference to the latest created instance, set in onCreate and returned by
     * getInstance.
     */
    static SubscriptionActivity mSubscriptionActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        mSubscriptionActivity = this;

        mNavigationIv = (ImageView) findViewById(R.id.img_navigation);
        mNavigationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer comes from BaseActivity and opens from the right edge.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mBaseTextFont);
        mBackIv = (ImageView) findViewById(R.id.img_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity and finishes this screen, so back does not return here.
                Intent intent = new Intent(SubscriptionActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mAccountTypeTitleTv = (TextView) findViewById(R.id.tv_account_type_title);
        mAccountTypeTitleTv.setTypeface(mBaseTextFont);
        mAccountTypeTv = (TextView) findViewById(R.id.tv_account_type);
        mAccountTypeTv.setTypeface(mBaseTextFont);
        mSubscriptionTypeTitleTv = (TextView) findViewById(R.id.tv_subscription_type_title);
        mSubscriptionTypeTitleTv.setTypeface(mBaseTextFont);
        mSubscriptionTypeTv = (TextView) findViewById(R.id.tv_subscription_type);
        mSubscriptionTypeTv.setTypeface(mBaseTextFont);
        mRemainingTimeTitleTv = (TextView) findViewById(R.id.tv_remaining_time_title);
        mRemainingTimeTitleTv.setTypeface(mBaseTextFont);
        mRemainingTimeMonthTitleTv = (TextView) findViewById(R.id.tv_remaining_time_month_title);
        mRemainingTimeMonthTitleTv.setTypeface(mBaseTextFont);
        mRemainingTimeMonthTv = (TextView) findViewById(R.id.tv_remaining_time_month);
        mRemainingTimeMonthTv.setTypeface(mBaseTextFont);
        mRemainingTimeDayTitleTv = (TextView) findViewById(R.id.tv_remaining_time_day_title);
        mRemainingTimeDayTitleTv.setTypeface(mBaseTextFont);
        mRemainingTimeDayTv = (TextView) findViewById(R.id.tv_remaining_time_day);
        mRemainingTimeDayTv.setTypeface(mBaseTextFont);
        mRemainingTimeHourTitleTv = (TextView) findViewById(R.id.tv_remaining_time_hour_title);
        mRemainingTimeHourTitleTv.setTypeface(mBaseTextFont);
        mRemainingTimeHourTv = (TextView) findViewById(R.id.tv_remaining_time_hour);
        mRemainingTimeHourTv.setTypeface(mBaseTextFont);
        mRenewalButton = (Button) findViewById(R.id.btn_renewal);
        mRenewalButton.setTypeface(mBaseTextFont);
        // The click may not open the picker at once: with no cached list it first triggers the
        // list fetch.
        mRenewalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubscriptionDialog();
            }
        });

        // Runs once per creation; the labels stay empty until this request succeeds.
        getSubscriptionInfo();
    }

    private void getSubscriptionInfo() {
        // The loading indicator is shown before the call is queued and hidden first thing in both
        // callbacks, so it clears on success and on failure alike.
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/kdadeen/").create(BaseApi.class);
        Call<GetUserSubscriptionResponse> call = apiService.getUserSubscription(mPrefsManger.getUserId() + "");
        call.enqueue(new Callback<GetUserSubscriptionResponse>() {
            @Override
            public void onResponse(Call<GetUserSubscriptionResponse> call, Response<GetUserSubscriptionResponse> response) {
                hideLoading();
                // Three paths end in the same retry dialog: a non-2xx reply, a false status, and
                // any exception while reading the body or filling the views, since
                // setupSubscriptionInfo runs inside the try.
                if (response.isSuccessful()) {
                    try {
                        GetUserSubscriptionResponse getUserSubscriptionResponse = response.body();
                        Log.i("UserSubscription", "" + getUserSubscriptionResponse.getStatus());
                        if (getUserSubscriptionResponse.getStatus()) {
                            setupSubscriptionInfo(getUserSubscriptionResponse.getUser());
                        } else {
                            showErrorDialog(ERROR_GET_SUB_INFO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_SUB_INFO);
                    }
                } else {
                    showErrorDialog(ERROR_GET_SUB_INFO);
                }
            }

            @Override
            public void onFailure(Call<GetUserSubscriptionResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_SUB_INFO);
            }
        });
    }

    /**
     * Only disables the renewal button; nothing here enables it again.
     */
    private void setupSubscriptionInfo(UserSubscriptionResponse data) {
        mAccountTypeTv.setText(data.getTypeName());
        mSubscriptionTypeTv.setText(data.getSubName());
        // The active flag arrives as a string, and only "0" disables the button and greys it out,
        // which keeps the picker from opening; any other value leaves the button as it is.
        if (data.getActive().equals("0")) {
            mRenewalButton.setEnabled(false);
            mRenewalButton.setBackgroundColor(getResources().getColor(R.color.mdtp_line_background));
        }
        setupRemainingTime(data.getEndTime());
    }

    /**
     * Converts the end time to milliseconds, then TimeUtils.getDifference splits the remaining
     * span into month, day and hour parts, e.g. 1700000000 becomes 1700000000000 before the split.
     * A null endTime turns into "null000", which Long.parseLong rejects with
     * NumberFormatException; that is caught in getSubscriptionInfo and shown as the retry dialog.
     */
    private void setupRemainingTime(Long endTime) {
        // The server sends seconds; appending "000" turns them into milliseconds
        endTime = Long.parseLong(endTime + "000");
        RemainingTime remainingTime = TimeUtils.getDifference(endTime);
        mRemainingTimeMonthTv.setText(remainingTime.getMonth());
        mRemainingTimeDayTv.setText(remainingTime.getDay());
        mRemainingTimeHourTv.setText(remainingTime.getHour());
    }

    private void getSubscriptionList() {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/kdadeen/").create(BaseApi.class);
        // Plans are requested by the stored user type, not by user id, so users of the same type
        // get the same list.
        Call<GetSubscriptionResponse> call = apiService.getSubscription(mPrefsManger.getUserType() + "");
        call.enqueue(new Callback<GetSubscriptionResponse>() {
            @Override
            public void onResponse(Call<GetSubscriptionResponse> call, Response<GetSubscriptionResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        GetSubscriptionResponse getSubscriptionResponse = response.body();
                        Log.i("GetSubscriptionResponse", "" + getSubscriptionResponse.getStatus());
                        // On success the list is rebuilt and the picker opens right away, so the
                        // tap that started the fetch ends in the picker without a second tap.
                        if (getSubscriptionResponse.getStatus()) {
                            setupSubscriptionList(getSubscriptionResponse.getSubscription());
                        } else {
                            showErrorDialog(ERROR_GET_SUB_LIST);
                        }
                    } catch (Exception e) {
                        showErrorDialog(ERROR_GET_SUB_LIST);
                    }
                } else {
                    showErrorDialog(ERROR_GET_SUB_LIST);
                }
            }

            @Override
            public void onFailure(Call<GetSubscriptionResponse> call, Throwable t) {
                hideLoading();
                showErrorDialog(ERROR_GET_SUB_LIST);
            }
        });
    }

    /**
     * Builds a fresh list, replacing any earlier one, with the plan id and type id turned to
     * strings by concatenation. An empty reply still gives a non-null list, so the picker opens
     * with no rows and later taps do not fetch again.
     */
    private void setupSubscriptionList(List<SubscriptionResponse> data) {
        mSubscriptionList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            mSubscriptionList.add(new Subscription(data.get(i).getSubId() + "",
                    data.get(i).getSubName(), data.get(i).getSubPrice(), data.get(i).getSubTypeId() + ""));
        }
        showSubscriptionDialog();
    }

    private void showSubscriptionDialog() {
        // A null list means nothing has loaded yet, so this fetches instead, and the fetch calls
        // back into this method on success.
        if (mSubscriptionList == null) {
            getSubscriptionList();
        } else {
            // A new dialog and adapter are built on each call from the cached list.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_subscription_type);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setTypeface(mBaseTextFont);
            final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            SubscriptionRVAdapter subscriptionRVAdapter = new SubscriptionRVAdapter(this, mSubscriptionList);
            recyclerView.setAdapter(subscriptionRVAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(SubscriptionActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The balance check runs locally against the stored balance, and an equal
                    // amount is enough: with a balance of 50, a price of 50 goes on to renewal,
                    // while a price of 60 shows the toast and leaves the dialog open for another
                    // choice.
                    if (mPrefsManger.getUserBalance() >= mSubscriptionList.get(position).getPrice()) {
                        mSelectedSubscription = mSubscriptionList.get(position);
                        // The picker closes before the renewal request starts; a failed balance
                        // check never reaches this line.
                        dialog.dismiss();
                        renewalSubscription();
                    } else {
                        Toast.makeText(SubscriptionActivity.this, getString(R.string.subscription_renewal_no_balance_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }));
            // Width and height are copied onto the window's own attributes and applied right after
            // show(), so the dialog spans the screen width and its height fits its content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Sends the user id and the chosen plan's id; this needs mSelectedSubscription set by the
     * picker.
     */
    private void renewalSubscription() {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/kdadeen/").create(BaseApi.class);
        Call<DefaultResponse> call = apiService.renewalSubscription(mPrefsManger.getUserId() + "", mSelectedSubscription.getId());
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" + defaultResponse.getStatus());
                        if (defaultResponse.getStatus()) {
                            Toast.makeText(SubscriptionActivity.this, getString(R.string.subscription_renewal_success), Toast.LENGTH_SHORT).show();
                        } else {
                            // The server's balance error is matched by its exact text and gets the
                            // same toast as the local check, while any other message gets the
                            // retry dialog; a null message throws here and is caught below, also
                            // ending in the retry dialog.
                            if (defaultResponse.getMessage().equals("can not find credit in your account")) {
                                Toast.makeText(SubscriptionActivity.this, getString(R.string.subscription_renewal_no_balance_error), Toast.LENGTH_SHORT).show();
                            } else {
                                showErrorDialog(ERROR_RENEWAL_SUB);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_RENEWAL_SUB);
                    }
                } else {
                    showErrorDialog(ERROR_RENEWAL_SUB);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_RENEWAL_SUB);
            }
        });

    }

    /**
     * Shows the same connection error text for all three codes. The positive button resends the
     * request chosen by the code, an unknown code does nothing, and the negative button only
     * closes. Any exception while building or showing the dialog is swallowed, so in that case no
     * dialog appears.
     */
    private void showErrorDialog(final int dialogType) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.connection_error));
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (dialogType) {
                        case ERROR_GET_SUB_INFO:
                            getSubscriptionInfo();
                            break;
                        case ERROR_GET_SUB_LIST:
                            getSubscriptionList();
                            break;
                        case ERROR_RENEWAL_SUB:
                            // The retry reuses mSelectedSubscription, which still holds the last
                            // plan picked.
                            renewalSubscription();
                            break;
                    }
                }
            });
            alertDialog.setNegativeButton(getString(R.string.connection_error_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the instance stored by the latest onCreate, or null if none has run in this process.
     */
    public static SubscriptionActivity getInstance() {
        return mSubscriptionActivity;
    }
}
