/*
 * Drives one add or edit form from input to server reply. setupForm wires the layout's inputs,
 * date picker, back button and done button. Done runs isFormFilled, and if that passes, sendForm
 * enqueues the subclass's call and answers with a toast or a retry dialog. Subclasses supply the
 * call and the two message ids, and may override onSent and getRequest. The chosen date is kept in
 * mDate, which stays empty until a date that has not passed is picked.
 */
package com.dorterio.kdadenapp;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.utils.PrefsManger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base for the screens that add or edit a trip, a delivery service or a request. A layout holds
 * the inputs its screen needs; each one present must be filled before the form is sent, and a
 * date view, if present, must hold a date that has not passed.
 */
public abstract class TripFormActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Codes passed to showErrorDialog; they choose what its "yes" button retries.
     */
    protected static final int ERROR_SEND = 1;
    protected static final int ERROR_GET_REQUEST = 2;

    protected PrefsManger mPrefsManger;
    protected Typeface mTextFont;

    private LinearLayout mLoadingLayout;
    private ProgressBar mLoadingProgressBar;

    /**
     * Each input is null when the current layout has no view with its id, and every later check
     * skips null inputs.
     */
    protected EditText mTitleInput, mFromInput, mToInput, mTimeInput, mSeatsInput, mPriceInput, mPeopleInput;
    protected TextView mDateTv;
    /**
     * Empty means no valid date yet; onDateSet fills it and clears it again for a past date.
     */
    protected String mDate = "";

    /**
     * Sets the layout up; each screen calls it first in onCreate.
     */
    protected void setupForm(int layoutResID) {
        // Must run before anything else here, because every view field below is assigned only in
        // this method.
        setContentView(layoutResID);

        mPrefsManger = new PrefsManger(this);
        mTextFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");
        // Walks the whole tree from layout_root, so each TextView, including EditTexts and
        // Buttons, gets the asset font.
        setupFont(findViewById(R.id.layout_root));

        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);

        // img_back and btn_done are used without a null check, so every layout given here must
        // contain both.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleInput = setupInput(R.id.input_trip_title);
        mFromInput = setupInput(R.id.input_from);
        mToInput = setupInput(R.id.input_to);
        mTimeInput = setupInput(R.id.input_time);
        mSeatsInput = setupInput(R.id.input_seats);
        mPriceInput = setupInput(R.id.input_price);
        mPeopleInput = setupInput(R.id.input_people);

        // The date view is optional; without it, no picker is offered and isFormFilled skips the
        // date check.
        mDateTv = (TextView) findViewById(R.id.tv_date);
        if (mDateTv != null) {
            mDateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar now = Calendar.getInstance();
                    // The picker opens on today. Calendar months are zero-based, as the picker
                    // expects.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                            TripFormActivity.this,
                            now.get(Calendar.YEAR),
                            now.get(Calendar.MONTH),
                            now.get(Calendar.DAY_OF_MONTH)
                    );

                    dpd.vibrate(false);
                    // Keeps the dialog open across a pause; onResume then reattaches this activity
                    // as its listener.
                    dpd.dismissOnPause(false);
                    dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));

                    // The tag must match the one looked up in onResume.
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                }
            });
        }

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormFilled()) {
                    sendForm();
                }
            }
        });
    }

    /**
     * The call that sends this screen's form.
     */
    protected abstract Call<DefaultResponse> createSendCall(BaseApi apiService);

    /**
     * String resource id for the toast shown when the server accepts the form.
     */
    protected abstract int getSuccessMessage();

    /**
     * String resource id for the toast shown when the server replies with a false status.
     */
    protected abstract int getErrorMessage();

    protected boolean isFormFilled() {
        // Checked in this order; only the first empty input present gets the error and the focus,
        // and the method stops there.
        EditText[] inputs = {mTitleInput, mFromInput, mToInput, mTimeInput, mSeatsInput, mPriceInput, mPeopleInput};
        for (EditText input : inputs) {
            if (input != null && TextUtils.isEmpty(input.getText().toString())) {
                input.setError(getResources().getString(R.string.add_trip_empty_error));
                input.requestFocus();
                return false;
            }
        }
        // With no date view, an empty mDate is allowed.
        if (mDateTv != null && TextUtils.isEmpty(mDate)) {
            Toast.makeText(this, getString(R.string.add_trip_empty_date_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A picker still held by the fragment manager under this tag is pointed back at this
        // instance, so the date it reports reaches the current mDate.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker gives a zero-based month, so month index 0 and day 5 become year + "-1-5",
        // with no zero padding.
        int month = monthOfYear + 1;
        String date = year + "-" + month + "-" + dayOfMonth;
        mDate = date;
        // The text is set before the check below, which may reset both the text and mDate.
        mDateTv.setText(date);

        Calendar calendar = Calendar.getInstance();

        // The picked day is given the current time of day. Picking today makes cal equal to or a
        // few milliseconds after calendar, so it is kept; yesterday is before, so it is rejected.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        if (cal.getTime().before(calendar.getTime())) {
            Toast.makeText(this, getString(R.string.user_search_date_old_error), Toast.LENGTH_SHORT).show();
            mDate = "";
            mDateTv.setText(R.string.add_request_date_hint);
        }
    }

    /**
     * A new service is built for each send; subclasses may override this to change the endpoint.
     */
    protected BaseApi createApiService() {
        return BaseApiHandler.setupBaseApi("https://dev.example/api/").create(BaseApi.class);
    }

    protected void sendForm() {
        // The loading view stays shown until one of the two callbacks below hides it.
        showLoading();
        Call<DefaultResponse> call = createSendCall(createApiService());
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                // Only an HTTP success with a true status counts as sent. A false status shows the
                // error toast and leaves the screen open.
                if (response.isSuccessful()) {
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" + defaultResponse.getStatus());
                        if (defaultResponse.getStatus()) {
                            Toast.makeText(TripFormActivity.this, getString(getSuccessMessage()), Toast.LENGTH_SHORT).show();
                            onSent();
                        } else {
                            Toast.makeText(TripFormActivity.this, getString(getErrorMessage()), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_SEND);
                    }
                } else {
                    showErrorDialog(ERROR_SEND);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_SEND);
            }
        });
    }

    /**
     * Runs once the server has taken the form; the screen closes.
     */
    protected void onSent() {
        finish();
    }

    /**
     * "Yes" on the error of ERROR_GET_REQUEST runs this again; EditRequestActivity loads there.
     */
    protected void getRequest() {
    }

    /**
     * Returns null when the id is absent from the layout, and the listener then is never added.
     */
    private EditText setupInput(int id) {
        final EditText input = (EditText) findViewById(id);
        if (input != null) {
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The error mark clears as soon as the input holds any text; emptying it again
                    // does not bring the mark back until the next isFormFilled.
                    if (!TextUtils.isEmpty(input.getText().toString())) {
                        input.setError(null);
                    }
                }
            });
        }
        return input;
    }

    private void setupFont(View view) {
        // A TextView is themed and not descended into; any other ViewGroup is walked child by
        // child.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(mTextFont);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupFont(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Requires layout_loading and progress_bar_loading in the layout, because both are used
     * without a null check.
     */
    protected void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * "Yes" reruns the step that failed, so each retry may lead to another dialog. A type other
     * than the two codes makes "yes" do nothing. Any exception while building or showing the
     * dialog is dropped, and then no dialog appears.
     */
    protected void showErrorDialog(final int type) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.connection_error));
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (type) {
                        case ERROR_SEND:
                            sendForm();
                            break;
                        case ERROR_GET_REQUEST:
                            getRequest();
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
