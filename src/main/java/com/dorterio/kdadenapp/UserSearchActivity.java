/*
 * Lets the user search for trips by origin, destination, an optional date and an optional
 * passenger count, then shows the matches in a list that can be sorted and used to book a seat.
 * Tapping the search icon runs Search, which validates the inputs and calls getSearchResults; that
 * call's callback passes the server's trips to setupSearchResultsList, which maps them into
 * UserSearch items and hands them to setupRecyclerView. The date picker callback fills mDate,
 * which the search request reads, and the sort icon reorders mResultsList in place. reserve asks
 * for confirmation before sendReserveRequest books a trip. Each network call shows the loading
 * overlay first and hides it in every callback path, and failures open a dialog that can retry the
 * search.
 */
package com.dorterio.kdadenapp;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.SearchForUserResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.UserSearchResult;
import com.dorterio.kdadenapp.adapter.UserSearchRVAdapter;
import com.dorterio.kdadenapp.entitie.UserSearch;
import com.dorterio.kdadenapp.utils.PrefsManger;
import com.dorterio.kdadenapp.utils.RemainingSeatComparator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the date picker's listener, so onDateSet receives the chosen date whether the
 * dialog was opened here or restored later.
 */
public class UserSearchActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    // Errors Types
    // =============
    private static final int ERROR_GET_SEARCH_RESULTS = 1;
    /**
     * Both codes are passed to showErrorDialog; only ERROR_GET_SEARCH_RESULTS gets a retry action
     * there.
     */
    private static final int ERROR_RESERVE = 2;

    public static final String EXTRA_SEARCH_WORD = "search";

    /**
     * mDate stays empty until a valid date is picked, and an empty value is sent as null so the
     * search ignores the date.
     */
    private String mSearchWord = "", mDate = "";

    // UI Components
    // ==============
    private Typeface mTextFont;

    private LinearLayout mRootLayout, mLoadingLayout;
    private ProgressBar mLoadingProgressBar;
    private TextView mTitleTv;
    private ImageView mBackIv, mSortIv, mSearchIv;
    private TextView mFromTv, mToTv, mDateTitleTv, mDateTv, mPassengerTv, mResultsEmptyTv;
    private EditText mFromInput, mToInput, mPassengerInput;
    private RecyclerView mRecyclerView;

    private UserSearchRVAdapter mUserSearchRVAdapter;

    private PrefsManger mPrefsManger;

    /**
     * Built fresh by each successful search and sorted in place by the sort icon; it stays null
     * until the first results arrive.
     */
    private List<UserSearch> mResultsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);

        mPrefsManger = new PrefsManger(this);

        mTextFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");

        mRootLayout = (LinearLayout) findViewById(R.id.layout_root);
        // The touch listeners installed here read the input fields only when a touch happens, so
        // it is fine that those fields are assigned further down.
        setupHideKeyboard(mRootLayout);

        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mTextFont);

        mBackIv = (ImageView) findViewById(R.id.img_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is started before finish() so that closing this screen leads back
                // to it instead of leaving the task empty.
                Intent intent = new Intent(UserSearchActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mSortIv = (ImageView) findViewById(R.id.img_sort);
        mSortIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are null until a search has succeeded, so tapping sort before then does
                // nothing.
                if (mResultsList != null && mUserSearchRVAdapter != null) {
                    // Sorts the existing list in place with RemainingSeatComparator, and the
                    // adapter is then told to redraw every row.
                    Collections.sort(mResultsList, new RemainingSeatComparator());
                    mUserSearchRVAdapter.notifyDataSetChanged();
                }
            }
        });

        mSearchIv = (ImageView) findViewById(R.id.img_search);
        mSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Search();
            }
        });

        mFromTv = (TextView) findViewById(R.id.tv_from);
        mFromTv.setTypeface(mTextFont);

        mFromInput = (EditText) findViewById(R.id.input_from);
        mFromInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes the "empty" error set by Search as soon as the user types something;
                // clearing the field again does not bring the error back.
                if (!TextUtils.isEmpty(mFromInput.getText().toString())) {
                    mFromInput.setError(null);
                }
            }
        });

        mToTv = (TextView) findViewById(R.id.tv_to);
        mToTv.setTypeface(mTextFont);

        mToInput = (EditText) findViewById(R.id.input_to);
        mToInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mToInput.getText().toString())) {
                    mToInput.setError(null);
                }
            }
        });

        mDateTitleTv = (TextView) findViewById(R.id.tv_date_title);
        mDateTitleTv.setTypeface(mTextFont);

        mDateTv = (TextView) findViewById(R.id.tv_date);
        mDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, and months are zero-based as Calendar reports
                // them.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        UserSearchActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );

                dpd.vibrate(false);
                // Keeping the dialog open across a pause means it can outlive the activity, which
                // is why onResume looks it up again by the same tag.
                dpd.dismissOnPause(false);
                dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));

                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        mPassengerTv = (TextView) findViewById(R.id.tv_passenger);
        mPassengerTv.setTypeface(mTextFont);

        mPassengerInput = (EditText) findViewById(R.id.input_passenger);
        mPassengerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mPassengerInput.getText().toString())) {
                    mPassengerInput.setError(null);
                }
            }
        });

        mResultsEmptyTv = (TextView) findViewById(R.id.tv_results_empty);
        mResultsEmptyTv.setTypeface(mTextFont);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_results);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tag must match the one used in show(). A dialog restored by the fragment manager
        // after recreation still points at the destroyed activity, so its listener is set to this
        // instance again.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) {
            dpd.setOnDateSetListener(this);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so picking day 5 of the first month gives month 1 and
        // the string "year-1-5", with no zero padding.
        int month = monthOfYear + 1;
        String date = year + "-" + month + "-" + dayOfMonth;
        mDate = date;
        mDateTv.setText(date);

        // The current moment is read first, so a Calendar built afterwards for today has a
        // slightly later time of day and is not "before" it. Today is therefore accepted, while
        // any earlier day fails the check below.
        Calendar calendar = Calendar.getInstance();

        Calendar cal = Calendar.getInstance();
        // Only the date fields are replaced, so cal keeps the current time of day, and that makes
        // the comparison with now work at day level.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        if (cal.getTime().before(calendar.getTime())) {
            Toast.makeText(this, getString(R.string.user_search_date_old_error), Toast.LENGTH_SHORT).show();
            // A past date is rejected after being shown, so both the stored value and the label
            // are reset to the "no date" state.
            mDate = "";
            mDateTv.setText(R.string.add_request_date_hint);
        }
    }

    /**
     * Checks origin first and then destination, so only one error is shown at a time. Date and
     * passenger count are optional and are not checked here.
     */
    private void Search() {
        hideKeyboard();
        if (TextUtils.isEmpty(mFromInput.getText().toString())) {
            mFromInput.setError(getResources().getString(R.string.user_search_from_empty_error));
        } else if (TextUtils.isEmpty(mToInput.getText().toString())) {
            mToInput.setError(getResources().getString(R.string.user_search_to_empty_error));
        } else {
            getSearchResults();
        }
    }

    private void getSearchResults() {
        // The overlay is shown before the request and hidden in every callback branch, including
        // onFailure.
        showLoading();

        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.api.example/app/").create(BaseApi.class);
        // The user id is turned into a string by concatenation. The date and the passenger count
        // are sent as null when empty, so an unset field is never sent as an empty string.
        Call<SearchForUserResponse> call = apiService.searchForUser("" + mPrefsManger.getUserId()
                , mFromInput.getText().toString()
                , mToInput.getText().toString()
                , TextUtils.isEmpty(mDate) ? null : mDate
                , TextUtils.isEmpty(mPassengerInput.getText().toString()) ? null :
                mPassengerInput.getText().toString());
        // The request runs asynchronously, and on Android Retrofit runs these callbacks on the
        // main thread, so they can change views directly.
        call.enqueue(new retrofit2.Callback<SearchForUserResponse>() {
            @Override
            public void onResponse(Call<SearchForUserResponse> call, Response<SearchForUserResponse> response) {
                hideLoading();

                if (response.isSuccessful()) {
                    try {

                        SearchForUserResponse searchForUserResponse = response.body();
                        Log.i("SearchForUserResponse", "" + searchForUserResponse.getStatus());

                        // A false status is treated as "no trips": the list is hidden and the
                        // empty message shown, while the previous mResultsList stays unchanged.
                        if (searchForUserResponse.getStatus()) {
                            setupSearchResultsList(searchForUserResponse.getTrips());
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mResultsEmptyTv.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_SEARCH_RESULTS);
                    }
                } else {
                    showErrorDialog(ERROR_GET_SEARCH_RESULTS);
                }

            }

            @Override
            public void onFailure(Call<SearchForUserResponse> call, Throwable t) {
                hideLoading();

                t.printStackTrace();
                showErrorDialog(ERROR_GET_SEARCH_RESULTS);
            }
        });


    }

    /**
     * Converts each server result into a UserSearch item in the same order, turning numeric ids
     * and the price into strings and joining first and last name with a space.
     */
    private void setupSearchResultsList(List<UserSearchResult> results_list) {
        mResultsList = new ArrayList<>();

        for (int i = 0; i < results_list.size(); i++) {
            UserSearch result = new UserSearch();
            result.setId("" + results_list.get(i).getTripId());
            result.setDescription(results_list.get(i).getTripTitle());
            result.setDelivererId("" + results_list.get(i).getId());
            result.setDelivererName(results_list.get(i).getFirstName() + " " +
                    results_list.get(i).getLastName());
            result.setDelivererPhone(results_list.get(i).getPhone());

            // The rate arrives as text and is rounded to the nearest whole number, so "4.6"
            // becomes 5. Text that cannot be parsed, or null, throws and leaves the rate at 0.
            int rate = 0;
            try {
                rate = Math.round(Float.parseFloat(results_list.get(i).getRate()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            result.setDelivererRate(rate);

            List<String> carFeaturesList = new ArrayList<>();
            // Keeps only the title of each car feature, in server order.
            for (int j = 0; j < results_list.get(i).getFeatures().size(); j++) {
                carFeaturesList.add(results_list.get(i).getFeatures().get(j).getFeatTitle());
            }

            result.setCarFeatures(carFeaturesList);
            result.setPeopleNumber(results_list.get(i).getTripNum());
            result.setSeatPrice("" + results_list.get(i).getTripPrice());
            result.setRemainingSeat(results_list.get(i).getTripNumAvailable());

            mResultsList.add(result);
        }

        setupRecyclerView();
    }

    /**
     * Creates a new adapter for every search, giving it the new list and the balance currently
     * stored in preferences.
     */
    private void setupRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mResultsEmptyTv.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mUserSearchRVAdapter = new UserSearchRVAdapter(this, mResultsList, mPrefsManger.getUserBalance());
        mRecyclerView.setAdapter(mUserSearchRVAdapter);
        // Tells the RecyclerView that its own size does not depend on how many items the adapter
        // has.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Public so that code holding this activity can start a booking. Nothing is sent until the
     * user confirms, and choosing cancel just closes the dialog.
     */
    public void reserve(final String id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.user_search_reserve_title));
        alertDialog.setPositiveButton(getString(R.string.user_search_reserve_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendReserveRequest(id);
                    }
                });
        alertDialog.setNegativeButton(getString(R.string.user_search_reserve_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    private void sendReserveRequest(String id) {
        showLoading();

        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.api.example/app/").create(BaseApi.class);
        // Books the trip given by id for the user stored in preferences.
        Call<DefaultResponse> call = apiService.reserveTrip("" + mPrefsManger.getUserId(), id);
        call.enqueue(new retrofit2.Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();

                if (response.isSuccessful()) {
                    try {

                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" + defaultResponse.getStatus());

                        if (defaultResponse.getStatus()) {
                            Toast.makeText(UserSearchActivity.this, getString(R.string.user_search_reserve_success),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The server message is compared exactly, so only this text shows the
                            // low-balance toast and any other failure shows the general error. A
                            // null message throws, and the catch below turns that into the error
                            // dialog.
                            if (defaultResponse.getMessage().equals("your credit is not allowed")) {
                                Toast.makeText(UserSearchActivity.this, getString(R.string.user_search_reserve_balance_error),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UserSearchActivity.this, getString(R.string.user_search_reserve_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_RESERVE);
                    }
                } else {
                    // Neither the HTTP error nor the network failure is retried automatically, and
                    // for ERROR_RESERVE the dialog's positive button simply closes it.
                    showErrorDialog(ERROR_RESERVE);
                }

            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();

                t.printStackTrace();
                showErrorDialog(ERROR_RESERVE);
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
     * The try block wraps the whole dialog build and show, so any exception there is swallowed and
     * no dialog appears.
     */
    private void showErrorDialog(final int dialogType) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.connection_error));
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A retry runs the full Search again, so it checks the inputs again
                            // and reads the current field values.
                            switch (dialogType) {
                                case ERROR_GET_SEARCH_RESULTS:
                                    Search();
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
     * Walks the view tree from the given view and adds a touch listener to every view except text
     * fields, so tapping anywhere outside an input hides the keyboard.
     */
    private void setupHideKeyboard(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // Clearing focus from all three inputs keeps the keyboard from coming back for
                    // one of them right after it is hidden.
                    hideKeyboard();
                    mFromInput.clearFocus();
                    mToInput.clearFocus();
                    mPassengerInput.clearFocus();

                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still gets the event.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Children are visited one by one, which also reaches nested layouts, so every
            // descendant of the root gets the listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupHideKeyboard(innerView);
            }
        }
    }

    private void hideKeyboard() {
        // When no view has focus there is no window token to use, so nothing is hidden.
        View view = UserSearchActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
