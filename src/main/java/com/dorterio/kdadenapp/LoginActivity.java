/*
 * Routes each app launch on two saved flags, then drives login and a three-step password reset
 * against the API. A logged-in user goes straight to MainActivity and a first-time user to
 * RegisterActivity, each through openScreen, which also finishes this screen. Login and the last
 * reset step share LoginCallback, which saves the returned account to PrefsManger and opens
 * MainActivity. The reset steps chain through dialogs built by showInputDialog, each keeping its
 * entered value in a field so showErrorDialog's retry can resend the same step. Each request shows
 * the loading overlay, and each of its answers hides it.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.CheckPasswordCodeResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.LoginResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.UserResponse;
import com.dorterio.kdadenapp.utils.PrefsManger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. A logged-in user goes on to MainActivity and a first-time user to
 * RegisterActivity; everyone else logs in here or resets a forgotten password.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Each code tells showErrorDialog which request its retry button repeats.
     */
    private static final int ERROR_LOGIN = 1;
    private static final int ERROR_FORGOT_PASSWORD = 2;
    private static final int ERROR_CHECK_CODE = 3;
    private static final int ERROR_UPDATE_PASSWORD = 4;

    private PrefsManger mPrefsManger;
    /**
     * Set in onCreate and applied both to the screen's views and to every reset dialog.
     */
    private Typeface mTextFont;

    /**
     * Overlay that showLoading and hideLoading toggle around each request.
     */
    private LinearLayout mLoadingLayout;
    private ProgressBar mLoadingProgressBar;

    private TextView mTitleTv, mPhoneTv, mPasswordTv, mForgotPasswordTv, mRegisterTv;
    private EditText mPhoneInput, mPasswordInput;
    private Button mLoginButton;

    // The values of the forgotten-password steps, kept for a retry
    private String mResetPhone, mResetCode, mResetPassword;
    /**
     * Stays 0 until checkPasswordCode succeeds; updatePassword sends it as text.
     */
    private int mResetUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefsManger = new PrefsManger(this);
        // Checked before the first-time flag, so a logged-in account never sees registration. The
        // return skips setContentView, which leaves every view field null.
        if (mPrefsManger.getLoggedIn()) {
            openScreen(MainActivity.class);
            return;
        }
        if (mPrefsManger.getFirstTime()) {
            openScreen(RegisterActivity.class);
            return;
        }

        // Everything below runs only for a returning user who is logged out.
        setContentView(R.layout.activity_login);

        // The font file must exist in assets, or createFromAsset throws.
        mTextFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");

        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mTextFont);

        mPhoneTv = (TextView) findViewById(R.id.tv_phone);
        mPhoneTv.setTypeface(mTextFont);
        mPhoneInput = (EditText) findViewById(R.id.input_phone);
        // Lets the error mark set by login go away once the user types.
        clearErrorOnInput(mPhoneInput);

        mPasswordTv = (TextView) findViewById(R.id.tv_password);
        mPasswordTv.setTypeface(mTextFont);
        mPasswordInput = (EditText) findViewById(R.id.input_password);
        clearErrorOnInput(mPasswordInput);

        mLoginButton = (Button) findViewById(R.id.btn_login);
        mLoginButton.setTypeface(mTextFont);
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mForgotPasswordTv = (TextView) findViewById(R.id.tv_forgot_password);
        mForgotPasswordTv.setTypeface(mTextFont);
        mForgotPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordDialog();
            }
        });

        mRegisterTv = (TextView) findViewById(R.id.tv_register);
        mRegisterTv.setTypeface(mTextFont);
        // Registration replaces this screen, so back from it does not come here.
        mRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScreen(RegisterActivity.class);
            }
        });
    }

    /**
     * Starts the target and finishes this screen, which keeps it off the back stack.
     */
    private void openScreen(Class<?> screen) {
        Intent intent = new Intent(LoginActivity.this, screen);
        startActivity(intent);
        finish();
    }

    /**
     * Only one error shows at a time, phone first. The password message reuses the register
     * screen's string.
     */
    private void login() {
        if (TextUtils.isEmpty(mPhoneInput.getText().toString())) {
            mPhoneInput.setError(getResources().getString(R.string.login_empty_phone_error));
        } else if (TextUtils.isEmpty(mPasswordInput.getText().toString())) {
            mPasswordInput.setError(getResources().getString(R.string.register_empty_password_error));
        } else {
            sendLoginRequest();
        }
    }

    /**
     * Reads the inputs at call time, so a retry sends whatever the fields hold now.
     */
    private void sendLoginRequest() {
        showLoading();
        // A new Retrofit is built for each request. BaseApiHandler lets the api.base.url property
        // replace its scheme, host and port.
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        Call<LoginResponse> call = apiService.login(mPhoneInput.getText().toString(),
                mPasswordInput.getText().toString());
        // With ERROR_LOGIN, a failed answer's retry calls sendLoginRequest again.
        call.enqueue(new LoginCallback(ERROR_LOGIN));
    }

    /**
     * login and updatePassword both answer with the account: a true status logs it in.
     */
    private class LoginCallback implements Callback<LoginResponse> {

        /**
         * Passed to showErrorDialog, so the retry repeats whichever of login or updatePassword
         * made this call.
         */
        private final int mErrorType;

        LoginCallback(int errorType) {
            mErrorType = errorType;
        }

        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            // Hidden first, so each branch below leaves the overlay gone.
            hideLoading();
            if (response.isSuccessful()) {
                try {
                    LoginResponse loginResponse = response.body();
                    Log.i("LoginResponse", "" + loginResponse.getStatus());
                    // A false status shows the login error toast on both paths, including after a
                    // password update.
                    if (loginResponse.getStatus()) {
                        // Saved before MainActivity starts, so that screen can read the account
                        // from the prefs.
                        saveUser(loginResponse.getUser());
                        openScreen(MainActivity.class);
                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(mErrorType);
                }
            } else {
                // A non-2xx HTTP answer gets the same retry dialog.
                showErrorDialog(mErrorType);
            }
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            hideLoading();
            t.printStackTrace();
            showErrorDialog(mErrorType);
        }
    }

    // Stores the account the way RegisterActivity does after sign-up
    private void saveUser(UserResponse user) {
        mPrefsManger.setUserId(user.getId());
        // First and last name are joined by one space into a single stored name.
        mPrefsManger.setUserName(user.getFirstName() + " " + user.getLastName());
        mPrefsManger.setUserType(user.getType());
        mPrefsManger.setUserCity(user.getCityId());
        mPrefsManger.setUserBalance(user.getCredit());
        mPrefsManger.setInvitationCode(user.getCode());
        // Together these two flags make onCreate send the next launch straight to MainActivity.
        mPrefsManger.setLoggedIn(true);
        mPrefsManger.setFirstTime(false);
    }

    /*
     * *** Forgotten password: phone, then the code sent to it, then a new password ***
     */
    private void showForgotPasswordDialog() {
        // Phone keyboard. The entered number is kept for both the request and its retry.
        showInputDialog(R.string.login_forgot_password_phone, InputType.TYPE_CLASS_PHONE, new OnInputListener() {
            @Override
            public void onInput(String value) {
                mResetPhone = value;
                forgotPassword();
            }
        });
    }

    /**
     * A true status moves on to the code dialog. A false one shows the phone error toast and ends
     * the flow there, with no retry offered.
     */
    private void forgotPassword() {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        Call<DefaultResponse> call = apiService.forgotPassword(mResetPhone);
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" + defaultResponse.getStatus());
                        if (defaultResponse.getStatus()) {
                            showCodeDialog();
                        } else {
                            Toast.makeText(LoginActivity.this, getString(R.string.login_forgot_password_phone_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_FORGOT_PASSWORD);
                    }
                } else {
                    showErrorDialog(ERROR_FORGOT_PASSWORD);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_FORGOT_PASSWORD);
            }
        });
    }

    private void showCodeDialog() {
        // Numeric keyboard for the code.
        showInputDialog(R.string.login_forgot_password_code, InputType.TYPE_CLASS_NUMBER, new OnInputListener() {
            @Override
            public void onInput(String value) {
                mResetCode = value;
                checkPasswordCode();
            }
        });
    }

    private void checkPasswordCode() {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        // Only the code is sent, not the phone. The answer's id names the account whose password
        // is then updated.
        Call<CheckPasswordCodeResponse> call = apiService.CheckPasswordCode(mResetCode);
        call.enqueue(new Callback<CheckPasswordCodeResponse>() {
            @Override
            public void onResponse(Call<CheckPasswordCodeResponse> call, Response<CheckPasswordCodeResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        CheckPasswordCodeResponse checkPasswordCodeResponse = response.body();
                        Log.i("CheckPasswordCode", "" + checkPasswordCodeResponse.getStatus());
                        if (checkPasswordCodeResponse.getStatus()) {
                            // The Integer is unboxed to int, so a missing id throws here and the
                            // catch shows the retry dialog.
                            mResetUserId = checkPasswordCodeResponse.getId();
                            showNewPasswordDialog();
                        } else {
                            Toast.makeText(LoginActivity.this, getString(R.string.login_forgot_password_code_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_CHECK_CODE);
                    }
                } else {
                    showErrorDialog(ERROR_CHECK_CODE);
                }
            }

            @Override
            public void onFailure(Call<CheckPasswordCodeResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_CHECK_CODE);
            }
        });
    }

    private void showNewPasswordDialog() {
        showInputDialog(R.string.login_forgot_password_new,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, new OnInputListener() {
            @Override
            public void onInput(String value) {
                mResetPassword = value;
                updatePassword();
            }
        });
    }

    private void updatePassword() {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
        // The answer has LoginResponse's shape, so on success LoginCallback logs the user in at
        // once.
        Call<LoginResponse> call = apiService.updatePassword(mResetUserId + "", mResetPassword);
        call.enqueue(new LoginCallback(ERROR_UPDATE_PASSWORD));
    }

    /**
     * Receives the non-empty text of an input dialog.
     */
    private interface OnInputListener {
        void onInput(String value);
    }

    // One field and a send button; an empty field gets its error and keeps the dialog open
    private void showInputDialog(int titleRes, int inputType, final OnInputListener listener) {
        // A new dialog is built for each step, each with the same layout.
        final Dialog dialog = new Dialog(this);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forgot_password);

        TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
        titleTv.setTypeface(mTextFont);
        // This is the int overload of setText, so titleRes must be a string resource id.
        titleTv.setText(titleRes);

        final EditText valueInput = (EditText) dialog.findViewById(R.id.input_value);
        valueInput.setInputType(inputType);
        clearErrorOnInput(valueInput);

        Button sendButton = (Button) dialog.findViewById(R.id.btn_send);
        sendButton.setTypeface(mTextFont);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input leaves the dialog open with an error mark. Non-empty input dismisses
                // it before the listener starts the next request.
                if (TextUtils.isEmpty(valueInput.getText().toString())) {
                    valueInput.setError(getResources().getString(R.string.login_forgot_password_empty_error));
                } else {
                    dialog.dismiss();
                    listener.onInput(valueInput.getText().toString());
                }
            }
        });

        // Copies the window's attributes and widens them to full screen width, keeping the height
        // to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // Applied after show(), once the dialog's window is in place.
        dialog.getWindow().setAttributes(lp);
    }

    private void clearErrorOnInput(final EditText input) {
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text clears the mark; deleting back to empty leaves it as it is.
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    input.setError(null);
                }
            }
        });
    }

    private void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Offers a retry of the request named by type. The other button only closes the dialog, and an
     * unknown type does nothing.
     */
    private void showErrorDialog(final int type) {
        // Any exception from building or showing the dialog, such as one raised after the screen
        // is gone, is swallowed, and no dialog appears.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.connection_error));
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (type) {
                        case ERROR_LOGIN:
                            sendLoginRequest();
                            break;
                        case ERROR_FORGOT_PASSWORD:
                            forgotPassword();
                            break;
                        case ERROR_CHECK_CODE:
                            checkPasswordCode();
                            break;
                        case ERROR_UPDATE_PASSWORD:
                            updatePassword();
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
}
