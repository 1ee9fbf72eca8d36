/*
 * Shows the signed-in user's balance and credit history, and lets them submit a charge request.
 * onCreate wires the header, shows the balance cached in preferences and calls getBalance. That
 * reply updates the stored and shown balance and rebuilds the history list through
 * setupBalanceList and setupRecyclerView. The charge label fetches the bank account with
 * getBankAccount while mBankAccount is still empty, then opens showChargeDialog, whose done button
 * passes the three inputs to sendChargeInfo. HTTP errors, exceptions and transport failures in
 * each of the three requests open showErrorDialog, with a code that picks which step to retry.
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
import com.dorterio.kdadenapp.ApiHandler.Response.GetBankAccountResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetUserBalanceResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.UserBalanceLogResponse;
import com.dorterio.kdadenapp.adapter.BalanceRVAdapter;
import com.dorterio.kdadenapp.entitie.Balance;
import com.dorterio.kdadenapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BalanceActivity extends BaseActivity {

    /**
     * This holds the most recently created instance for getInstance(). It is null until the first
     * onCreate, and again once that instance is destroyed.
     */
    static BalanceActivity mBalanceActivity;

    private TextView mTitleTv, mBalanceInfoTitleTv, mBalanceInfoTv, mBalanceCurrencyTv , mBalanceChargeTv;

    private ImageView mNavigationIv, mBackIv;

    private RecyclerView mRecyclerView;

    private BalanceRVAdapter mBalanceRVAdapter;

    /**
     * Replaced as a whole by setupBalanceList and handed to the adapter; it stays null until the
     * first successful balance reply.
     */
    private List<Balance> mBalanceList;

    /**
     * These codes only select the retry action in showErrorDialog, so they must stay distinct for
     * its switch to tell them apart.
     */
    private static final int ERROR_GET_BALANCE = 1;
    private static final int ERROR_CHARGE_BALANCE = 2;
    private static final int ERROR_GET_BANK = 3;

    /**
     * Empty means the bank account has not been fetched yet. Once getBankAccount succeeds, the
     * value is kept for the life of this instance, so later taps on the charge label skip that
     * request.
     */
    private String mBankAccount = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        // Set before any request starts, so getInstance returns this instance from here on;
        // onDestroy clears it only if it still points here.
        mBalanceActivity = this;

        /*********************
         * Setup Components
         *********************/
        mNavigationIv = (ImageView) findViewById(R.id.img_navigation);
        mNavigationIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The drawer comes from the superclass and opens from the right edge.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mBaseTextFont);

        mBackIv = (ImageView) findViewById(R.id.img_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts MainActivity explicitly and finishes this activity, so this screen is not
                // left beneath it in the back stack.
                Intent intent = new Intent(BalanceActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_balance);

        mBalanceInfoTitleTv = (TextView) findViewById(R.id.tv_balance_info_title);
        mBalanceInfoTitleTv.setTypeface(mBaseTextFont);

        mBalanceInfoTv = (TextView) findViewById(R.id.tv_balance_info);
        mBalanceInfoTv.setTypeface(mBaseTextFont);
        // Shows the balance cached in preferences until a successful getBalance reply replaces it.
        mBalanceInfoTv.setText("" + mPrefsManger.getUserBalance());

        mBalanceCurrencyTv = (TextView) findViewById(R.id.tv_balance_currency);
        mBalanceCurrencyTv.setTypeface(mBaseTextFont);

        mBalanceChargeTv = (TextView) findViewById(R.id.tv_charge);
        mBalanceChargeTv.setTypeface(mBaseTextFont);
        mBalanceChargeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account number appears in the charge dialog's info text, so it is fetched
                // first when unknown; getBankAccount then opens the dialog itself on success.
                if (TextUtils.isEmpty(mBankAccount))
                    getBankAccount();

                else
                    showChargeDialog();
            }
        });

        /*********************
         * Get Balance
         *********************/
        getBalance();
    }

    /**
     * Requests the user's balance and credit log by user id. On a true status it stores the credit
     * in preferences, calls updateBalance, shows the credit and rebuilds the history list. A false
     * status only shows a toast and leaves the current list in place.
     */
    private void getBalance() {

        showLoading();

        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.backend.example/kdadeen/").create(BaseApi.class);
        Call<GetUserBalanceResponse> call = apiService.getUserBalance(mPrefsManger.getUserId() + "");

        call.enqueue(new Callback<GetUserBalanceResponse>() {
            @Override
            public void onResponse(Call<GetUserBalanceResponse> call, Response<GetUserBalanceResponse> response) {

                // Hidden before any branch, so the loading state ends on every reply, including
                // the ones that open a retry dialog.
                hideLoading();

                if (response.isSuccessful()) {

                    // A null body or a failing getter inside this block lands in the catch and
                    // offers a retry, just as an HTTP error does.
                    try {

                        GetUserBalanceResponse getUserCreditResponse = response.body();
                        Log.i("GetUserBalanceResponse", getUserCreditResponse.getStatus() + "");

                        if (getUserCreditResponse.getStatus()) {

                            // Falls back to 0 if the user object or its credit can't be read, so
                            // the stored balance is then overwritten with 0 rather than kept.
                            float userCredit = 0;
                            try {
                                userCredit = getUserCreditResponse.getUser().getCredit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mPrefsManger.setUserBalance(userCredit);
                            updateBalance();
                            // Concatenating a float prints a whole credit of 10 as 10.0, and 12.5
                            // as 12.5.
                            mBalanceInfoTv.setText("" + userCredit);

                            setupBalanceList(getUserCreditResponse.getLog());

                        } else {

                            Toast.makeText(BalanceActivity.this, getString(R.string.balance_error), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_BALANCE);
                    }

                } else {

                    showErrorDialog(ERROR_GET_BALANCE);
                }
            }

            @Override
            public void onFailure(Call<GetUserBalanceResponse> call, Throwable t) {

                hideLoading();

                t.printStackTrace();
                showErrorDialog(ERROR_GET_BALANCE);
            }
        });
    }

    /**
     * Turns each log entry into a Balance row in the same order, then builds a new adapter over
     * the fresh list. An empty log gives an empty list and an empty RecyclerView.
     */
    private void setupBalanceList(List<UserBalanceLogResponse> balance_list){

        mBalanceList = new ArrayList<>();

        for (int i = 0; i < balance_list.size(); i++){

            Balance balance = new Balance();
            balance.setId(balance_list.get(i).getLogCreditId()+"");

            // convert timestamp to date
            Calendar calendar = Calendar.getInstance();
            // The date is treated as seconds: appending three zeros to its decimal text multiplies
            // it by 1000, so 1500000000 becomes 1500000000000 milliseconds. Calendar.getInstance
            // reads that in the device's default time zone.
            calendar.setTimeInMillis(Long.valueOf(balance_list.get(i).getLogCreditDate() + "000"));

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Calendar.MONTH counts from 0, hence the +1. Parts are not zero-padded, so month
            // index 0 and day 5 give -1-5 after the year.
            String date = year + "-" + (month+1) + "-" + day;

            balance.setDate(date);
            balance.setType(balance_list.get(i).getLogCreditText());
            balance.setValue(balance_list.get(i).getLogCreditPrice());
            balance.setTo(balance_list.get(i).getLogCreditFrom());

            mBalanceList.add(balance);
        }

        setupRecyclerView();
    }

    /**
     * Creates a fresh adapter on each call, so a repeated getBalance swaps in the new list instead
     * of adding to the old one. setHasFixedSize tells the RecyclerView that item changes don't
     * alter its own size.
     */
    private void setupRecyclerView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBalanceRVAdapter = new BalanceRVAdapter(this, mBalanceList);
        mRecyclerView.setAdapter(mBalanceRVAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Fetches the bank account text shown in the charge dialog. On success it caches the text in
     * mBankAccount and opens showChargeDialog. A false status, HTTP error, exception or transport
     * failure each offer a retry through ERROR_GET_BANK.
     */
    private void getBankAccount() {

        showLoading();

        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.backend.example/kdadeen/").create(BaseApi.class);
        Call<GetBankAccountResponse> call = apiService.getBankAccount();

        call.enqueue(new Callback<GetBankAccountResponse>() {
            @Override
            public void onResponse(Call<GetBankAccountResponse> call, Response<GetBankAccountResponse> response) {

                hideLoading();

                if (response.isSuccessful()) {

                    try {

                        GetBankAccountResponse getBankAccountResponse = response.body();
                        Log.i("GetBankAccountResponse", getBankAccountResponse.getStatus() + "");

                        if (getBankAccountResponse.getStatus()) {

                            // Cached before the dialog is built, because showChargeDialog reads
                            // mBankAccount for its info text.
                            mBankAccount = getBankAccountResponse.getCredit();
                            showChargeDialog();

                        } else {

                            showErrorDialog(ERROR_GET_BANK);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_BANK);
                    }

                } else {

                    showErrorDialog(ERROR_GET_BANK);
                }
            }

            @Override
            public void onFailure(Call<GetBankAccountResponse> call, Throwable t) {

                hideLoading();

                t.printStackTrace();
                showErrorDialog(ERROR_GET_BANK);
            }
        });
    }

    /**
     * Builds a new charge form on each call, so the fields start empty, including when the form is
     * reopened from the retry dialog after a failed charge.
     */
    private void showChargeDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_charge);

        TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
        titleTv.setTypeface(mBaseTextFont);


        final TextView moneyTitleTv = (TextView) dialog.findViewById(R.id.tv_money_title);
        moneyTitleTv.setTypeface(mBaseTextFont);

        final EditText moneyInput = (EditText) dialog.findViewById(R.id.input_money);
        moneyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clears the field's error once it holds any text; these watchers only undo the
                // errors set by the done button.
                if (!TextUtils.isEmpty(moneyInput.getText().toString()))
                    moneyInput.setError(null);
            }
        });

        TextView numberTv = (TextView) dialog.findViewById(R.id.tv_number_title);
        numberTv.setTypeface(mBaseTextFont);

        final EditText numberInput = (EditText) dialog.findViewById(R.id.input_number);
        numberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(numberInput.getText().toString()))
                    numberInput.setError(null);
            }
        });

        TextView accountTv = (TextView) dialog.findViewById(R.id.tv_account_title);
        accountTv.setTypeface(mBaseTextFont);

        final EditText accountInput = (EditText) dialog.findViewById(R.id.input_account);
        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!TextUtils.isEmpty(accountInput.getText().toString()))
                    accountInput.setError(null);
            }
        });

        Button doneButton = (Button) dialog.findViewById(R.id.btn_done);
        doneButton.setTypeface(mBaseTextFont);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Fields are checked in the order money, number, account, and only the first empty
                // one gets an error per tap. Spaces count as text, because isEmpty does not trim.
                if (TextUtils.isEmpty(moneyInput.getText().toString()))
                    moneyInput.setError(getResources().getString(R.string.balance_charge_money_empty_error));

                else if (TextUtils.isEmpty(numberInput.getText().toString()))
                    numberInput.setError(getResources().getString(R.string.balance_charge_number_empty_error));

                else if (TextUtils.isEmpty(accountInput.getText().toString()))
                    accountInput.setError(getResources().getString(R.string.balance_charge_account_empty_error));

                else {
                    // Arguments go in as amount, number, account, which sendChargeInfo names
                    // money, phone and code. The dialog closes at once, before the request
                    // finishes.
                    sendChargeInfo(moneyInput.getText().toString(), numberInput.getText().toString(), accountInput.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        TextView infoTv = (TextView) dialog.findViewById(R.id.tv_info);
        infoTv.setTypeface(mBaseTextFont);

        // mBankAccount is placed between the two info strings, each joined with a single space.
        String info = getString(R.string.balance_charge_info_1) + " " + mBankAccount + " " + getString(R.string.balance_charge_info_2);
        infoTv.setText(info);

        // Copies the dialog's current window attributes and sets full screen width with content
        // height. They are applied after show(), so the shown window takes that size.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Sends a charge request for the current user and shows a toast for a true or false status.
     * The API call takes the code (account input), then the phone (number input), then the money,
     * an order unlike this method's parameters, so keep the two in step when changing either.
     * Other failures retry with ERROR_CHARGE_BALANCE.
     */
    private void sendChargeInfo(String charge_money,  String charge_phone, String charge_code) {

        showLoading();

        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.backend.example/kdadeen/").create(BaseApi.class);
        Call<DefaultResponse> call = apiService.chargeBalance(mPrefsManger.getUserId() + "", charge_code, charge_phone, charge_money);

        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {

                hideLoading();

                if (response.isSuccessful()) {

                    try {

                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", defaultResponse.getStatus() + "");

                        if (defaultResponse.getStatus()) {

                            Toast.makeText(BalanceActivity.this, getString(R.string.balance_charge_success), Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(BalanceActivity.this, getString(R.string.balance_charge_error), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                        showErrorDialog(ERROR_CHARGE_BALANCE);
                    }

                } else {

                    showErrorDialog(ERROR_CHARGE_BALANCE);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {

                hideLoading();

                t.printStackTrace();
                showErrorDialog(ERROR_CHARGE_BALANCE);
            }
        });
    }

    /**
     * Asks whether to retry after a failed request. The positive button reruns the step named by
     * dialogType, and an unknown code does nothing. The negative button only lets the dialog
     * close. Any exception from building or showing it is caught, and no dialog appears then.
     */
    private void showErrorDialog(final int dialogType) {

    	try {
    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

    		alertDialog.setMessage(getString(R.string.connection_error));
    		alertDialog.setPositiveButton(getString(R.string.connection_error_yes), new DialogInterface.OnClickListener() {
    			
    			@Override
    			public void onClick(DialogInterface dialog, int which) {

                    switch (dialogType){

                        case ERROR_GET_BALANCE:
                            getBalance();
                            break;

                        case ERROR_CHARGE_BALANCE:
                            // A failed charge reopens an empty form rather than resending, so the
                            // user enters the values again.
                            showChargeDialog();
                            break;

                        case ERROR_GET_BANK:
                            getBankAccount();
                            break;

                        default:
                            break;
                    }
    			}
    		});

    		alertDialog.setNegativeButton(getString(R.string.connection_error_no), new DialogInterface.OnClickListener() {

    			@Override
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
        // Compared first, so that destroying an older instance after a newer onCreate does not
        // clear the newer reference.
        if (mBalanceActivity == this)
            mBalanceActivity = null;
    }

    /**
     * Returns null before the first onCreate and after the current instance is destroyed, so
     * callers must check before use.
     */
    public static BalanceActivity getInstance(){
        return mBalanceActivity;
    }
}
