/*
 * Lets a signed-in user edit their profile: first and last name, an optional new password, a city,
 * and a picked photo that is only displayed. On create it wires the views, then fetches the stored
 * user's data and fills the form from it. Tapping the city row loads the city list the first time
 * and then shows a picker dialog. Done validates the fields in a fixed order and sends the edit
 * request; on success the new name and city are saved to preferences. Each request shows the
 * shared loading overlay, and any failure opens a retry dialog that re-runs that same request by
 * its error code.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.dorterio.kdadenapp.ApiHandler.Response.CityResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetCityResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.LoginResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.UserResponse;
import com.dorterio.kdadenapp.adapter.CityRVAdapter;
import com.dorterio.kdadenapp.entitie.City;
import com.dorterio.kdadenapp.utils.PrefsManger;
import com.dorterio.kdadenapp.utils.RecyclerItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EditUserActivity extends AppCompatActivity {

    /**
     * Error codes passed to showErrorDialog, whose switch uses them to pick which request the
     * retry button re-runs, so they must stay distinct from each other.
     */
    private static final int ERROR_GET_USER_DATA = 1;
    private static final int ERROR_GET_CITY = 2;
    private static final int ERROR_EDIT_USER = 3;

    /**
     * Request code for the photo picker, matched in onActivityResult; it shares the value 1 with
     * ERROR_GET_USER_DATA, but the two are only compared in separate switches.
     */
    public static final int SELECT_PHOTO = 1;
    /**
     * Minimum lengths checked in editUser: a name of 2 characters such as "Jo" is rejected, and a
     * password of 3 characters such as "abc" is rejected while "abcd" passes.
     */
    private static final int NAME_CHAR_NUMBER = 3;
    private static final int PASS_CHAR_NUMBER = 4;

    private LinearLayout mRootLayout, mLoadingLayout;
    private ProgressBar mLoadingProgressBar;
    private PrefsManger mPrefsManger;

    private ScrollView mScrollView;
    private TextView mTitleTv, mCityTv, mCityTitleTv;
    private TextView mFirstNameTv, mLastNameTv, mPasswordTv, mRePasswordTv;
    private EditText mFirstNameInput, mLastNameInput, mPasswordInput, mRePasswordInput;
    private LinearLayout mCityLayout;
    private Button mDoneButton;
    private ImageView mBackIv, mPhotoIv;
    private Typeface mTextFont;
    /**
     * Set from the picker result and loaded into mPhotoIv; it is not among the values sent by
     * sendEditUserRequest.
     */
    private Uri mPhotoUri;
    private Bitmap mPhotoBitmap;

    /**
     * Stays null until a city request succeeds; showCitiesDialog treats null as "fetch first" and
     * afterwards reuses this cached list.
     */
    private List<City> mCityList;
    /**
     * Filled from the loaded user data or by a tap in the city dialog; editUser refuses to submit
     * while it is null, and the edit request and its success handler read its id.
     */
    private City mSelectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user);

        mPrefsManger = new PrefsManger(this);
        mTextFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");

        mRootLayout = (LinearLayout) findViewById(R.id.layout_root);
        // The touch listeners installed here refer to the four input fields assigned further down;
        // they only run on later touches, by which time onCreate has set them.
        setupHideKeyboard(mRootLayout);

        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mTextFont);

        mBackIv = (ImageView) findViewById(R.id.img_back);
        // Back starts MainActivity explicitly and finishes this screen instead of relying on the
        // back stack.
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EditUserActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mPhotoIv = (ImageView) findViewById(R.id.img_user_photo);
        mPhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });

        mDoneButton = (Button) findViewById(R.id.btn_done);
        mDoneButton.setTypeface(mTextFont);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editUser();
            }
        });

        mFirstNameTv = (TextView) findViewById(R.id.tv_first_name);
        mFirstNameTv.setTypeface(mTextFont);

        mFirstNameInput = (EditText) findViewById(R.id.input_first_name);
        // Any non-empty text clears the field's error, including a length error, so a
        // still-too-short name loses its marker until Done is pressed again; the other three
        // watchers work the same way.
        mFirstNameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mFirstNameInput.getText().toString()))
                    mFirstNameInput.setError(null);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mLastNameTv = (TextView) findViewById(R.id.tv_last_name);
        mLastNameTv.setTypeface(mTextFont);

        mLastNameInput = (EditText) findViewById(R.id.input_last_name);
        mLastNameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mLastNameInput.getText().toString()))
                    mLastNameInput.setError(null);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mPasswordTv = (TextView) findViewById(R.id.tv_password);
        mPasswordTv.setTypeface(mTextFont);

        mPasswordInput = (EditText) findViewById(R.id.input_password);
        mPasswordInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mPasswordInput.getText().toString()))
                    mPasswordInput.setError(null);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mRePasswordTv = (TextView) findViewById(R.id.tv_re_password);
        mRePasswordTv.setTypeface(mTextFont);
        mRePasswordInput = (EditText) findViewById(R.id.input_re_password);
        mRePasswordInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mRePasswordInput.getText().toString()))
                    mRePasswordInput.setError(null);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mCityTitleTv = (TextView) findViewById(R.id.tv_city_title);
        mCityTitleTv.setTypeface(mTextFont);

        mCityTv = (TextView) findViewById(R.id.tv_city_hint);
        mCityLayout = (LinearLayout) findViewById(R.id.layout_city);
        mCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCitiesDialog();
            }
        });

        // Called last so every view the response callback writes to already exists.
        getUserData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo request is handled; the image is loaded whenever data is non-null,
        // without checking resultCode.
        switch (requestCode) {
            case SELECT_PHOTO:
                if (data != null) {
                    mPhotoUri = data.getData();
                    // Picasso loads the picked image asynchronously, showing the placeholder
                    // drawable until it is ready.
                    Picasso.with(this)
                            .load(mPhotoUri)
                            .placeholder(R.drawable.img_register_photo)
                            .into(mPhotoIv);
                }
                break;
        }
    }

    /*
     * *** Get User Data ***
     */
    private void getUserData() {
        // Show loading view
        showLoading();

        // Create API handler
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.backend.example/app/").create(BaseApi.class);

        // The stored user id is turned into a string by concatenating it with an empty string.
        Call<LoginResponse> call = apiService.getUserData("" + mPrefsManger.getUserId());

        call.enqueue(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    // The try also catches a null body or null user, so a malformed success reply
                    // offers a retry just like a network failure.
                    try {
                        LoginResponse loginResponse = response.body();
                        Log.i("LoginResponse", "" + loginResponse.getStatus());
                        if (loginResponse.getStatus()) {
                            Log.i("LoginResponse", "" + loginResponse.getUser().getId());
                            // Fills the form only when the server reports status true; a false
                            // status, an HTTP error or an exception each open the retry dialog.
                            setUpUserData(loginResponse.getUser());
                        } else {
                            showErrorDialog(ERROR_GET_USER_DATA);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_USER_DATA);
                    }
                } else {
                    showErrorDialog(ERROR_GET_USER_DATA);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_USER_DATA);
            }
        });
    }

    /*
     * *** Set up user data ***
     */
    private void setUpUserData(UserResponse user) {
        mFirstNameInput.setText(user.getFirstName());
        mLastNameInput.setText(user.getLastName());

        // Builds a City with only its id and name; because mSelectedCity is set here, Done can
        // succeed without the user ever opening the city picker.
        mSelectedCity = new City();
        mSelectedCity.setId(user.getCityId());
        mSelectedCity.setName(user.getCityName());
        mCityTv.setText(mSelectedCity.getName());
    }


    /*
     * *** Edit user ***
     */
    private void editUser() {

        // Validate first name
        if (TextUtils.isEmpty(mFirstNameInput.getText().toString())) {
            // The checks run in order and stop at the first failure: with first name "Jo" only the
            // first-name length error is shown and the later fields are not checked.
            mFirstNameInput.setError(getResources().getString(R.string.register_empty_first_name_error));
            scrollToPosition((View) mFirstNameInput.getParent());

        } else if (mFirstNameInput.getText().toString().length() < NAME_CHAR_NUMBER) {
            mFirstNameInput.setError(getResources().getString(R.string.register_length_first_name_error));
            scrollToPosition((View) mFirstNameInput.getParent());

            // Validate last name
        } else if (TextUtils.isEmpty(mLastNameInput.getText().toString())) {
            mLastNameInput.setError(getResources().getString(R.string.register_empty_last_name_error));
            scrollToPosition((View) mLastNameInput.getParent());

        } else if (mLastNameInput.getText().toString().length() < NAME_CHAR_NUMBER) {
            mLastNameInput.setError(getResources().getString(R.string.register_length_last_name_error));
            scrollToPosition((View) mLastNameInput.getParent());

            // Validate password
        } else if (mPasswordInput.getText().toString().length() < PASS_CHAR_NUMBER && !TextUtils.isEmpty(mPasswordInput.getText().toString())) {
            mPasswordInput.setError(getResources().getString(R.string.register_length_password_error));
            scrollToPosition((View) mPasswordInput.getParent());

            // Validate re-password
        } else if (!mPasswordInput.getText().toString().
                equals(mRePasswordInput.getText().toString())) {
            mRePasswordInput.setError(getResources().getString(R.string.register_valid_re_password_error));
            scrollToPosition((View) mRePasswordInput.getParent());

            // Validate city
        } else if (mSelectedCity == null) {
            // Reached only if the user data never loaded and no city was picked from the dialog.
            Toast.makeText(this, getString(R.string.register_empty_city_error), Toast.LENGTH_SHORT).show();
            scrollToPosition(mCityLayout);

        } else {
            sendEditUserRequest();
        }
    }

    private void sendEditUserRequest() {
        // Show loading view
        showLoading();

        // Create API handler
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.backend.example/app/").create(BaseApi.class);

        // Field values are read at send time, so a retry from the error dialog submits whatever
        // the form holds then; an empty password is passed as null rather than as an empty string.
        Call<DefaultResponse> call = apiService.editUserData("" + mPrefsManger.getUserId(),
                mFirstNameInput.getText().toString(),
                mLastNameInput.getText().toString(),
                TextUtils.isEmpty(mPasswordInput.getText().toString())? null : mPasswordInput.getText().toString(),
                "" + mSelectedCity.getId());

        call.enqueue(new retrofit2.Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" + defaultResponse.getStatus());

                        if (defaultResponse.getStatus()) {
                            Log.i("DefaultResponse", defaultResponse.getMessage());

                            // The stored display name joins the two fields with one space, e.g.
                            // "Ann" and "Lee" become "Ann Lee".
                            mPrefsManger.setUserName(mFirstNameInput.getText().toString() + " " + mLastNameInput.getText().toString());
                            mPrefsManger.setUserCity(mSelectedCity.getId());


                            Toast.makeText(EditUserActivity.this, getString(R.string.edit_user_success), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(EditUserActivity.this, getString(R.string.edit_user_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception in handling the reply, such as a null body, opens the
                        // retry dialog, which resends the edit.
                        showErrorDialog(ERROR_EDIT_USER);
                    }
                } else {
                    showErrorDialog(ERROR_EDIT_USER);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                showErrorDialog(ERROR_EDIT_USER);
            }
        });
    }

    /*
     * *** Get Cities list ***
     */
    private void getCitiesList() {
        // Show loading view
        showLoading();

        // Create API handler
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.backend.example/app/").create(BaseApi.class);

        Call<GetCityResponse> call = apiService.getAllCities();

        call.enqueue(new retrofit2.Callback<GetCityResponse>() {
            @Override
            public void onResponse(Call<GetCityResponse> call, Response<GetCityResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        GetCityResponse getCityResponse = response.body();
                        Log.i("GetCityResponse", "" + getCityResponse.getStatus());
                        if (getCityResponse.getStatus()) {
                            // A successful reply builds the list and opens the picker straight
                            // away, completing the tap that triggered the fetch.
                            setupCitiesList(getCityResponse.getCities());
                        } else {
                            showErrorDialog(ERROR_GET_CITY);
                        }
                    } catch (Exception e) {
                        showErrorDialog(ERROR_GET_CITY);
                    }
                } else {
                    showErrorDialog(ERROR_GET_CITY);
                }
            }

            @Override
            public void onFailure(Call<GetCityResponse> call, Throwable t) {
                hideLoading();
                showErrorDialog(ERROR_GET_CITY);
            }
        });
    }

    // Set up cities list
    private void setupCitiesList(List<CityResponse> cities_list) {
        // Each fetch replaces the list with fresh City objects holding id, name, code and phone; a
        // null list throws inside the caller's try, which turns it into a retry dialog.
        mCityList = new ArrayList<>();
        for (int i = 0; i < cities_list.size(); i++) {
            mCityList.add(new City(
                    cities_list.get(i).getCityId(),
                    cities_list.get(i).getCityName(),
                    cities_list.get(i).getCityCode(),
                    cities_list.get(i).getCityNumPhone()));
        }

        showCitiesDialog();
    }

    // Show cities dialog
    private void showCitiesDialog() {
        // First tap: fetch, after which setupCitiesList calls back into this method with the list
        // set; later taps go straight to the dialog.
        if (mCityList == null) {
            getCitiesList();
        } else {
            // Set up custom dialog
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_cities);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setTypeface(mTextFont);

            // Create cities list
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            final CityRVAdapter cityRVAdapter = new CityRVAdapter(this, mCityList);
            recyclerView.setAdapter(cityRVAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(EditUserActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {

                    // The tapped position indexes mCityList directly, so the adapter must show
                    // cities in the same order as this list.
                    mSelectedCity = mCityList.get(position);

                    mCityTv.setText(mSelectedCity.getName());

                    dialog.dismiss();

                }
            }));

            // Stretch the dialog to the full width
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copies the dialog window's current attributes, then overrides only the width and
            // height.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The attributes are applied only after show(), once the dialog's window has been
            // displayed.
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }
    }


    // Scroll to the invalid view to show the error input
    private void scrollToPosition(final View view) {
        // Posting defers the scroll until after the current layout pass so getTop() is up to date;
        // getTop() is measured within the view's own parent.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, view.getTop());
            }
        });
    }

    // Show loading view
    private void showLoading() {
        // Show loading view
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Every request calls this before enqueueing, and every callback path hides it again first
        // thing.
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    // Hide loading view
    private void hideLoading() {
        // Hide loading view
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    // Show error dialog
    private void showErrorDialog(final int type) {
        // Any exception while building or showing the dialog is swallowed, leaving no dialog and
        // no retry.
        try {
            AlertDialog.Builder alert_dialog = new AlertDialog.Builder(this);
            alert_dialog.setMessage(getString(R.string.connection_error));
            alert_dialog.setPositiveButton(getString(R.string.connection_error_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // The retry re-runs the matching request, which shows loading again and on
                    // failure opens a new dialog; the negative button only dismisses.
                    switch (type) {
                        case ERROR_GET_USER_DATA:
                            getUserData();
                            break;
                        case ERROR_GET_CITY:
                            getCitiesList();
                            break;
                        case ERROR_EDIT_USER:
                            sendEditUserRequest();
                            break;
                        default:
                            break;
                    }
                }
            });
            alert_dialog.setNegativeButton(getString(R.string.connection_error_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
            alert_dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Walks the view tree from the given root, giving every view that is not an EditText,
     * containers included, a listener that hides the keyboard and clears focus from the four
     * inputs. setOnTouchListener replaces any touch listener a view already had.
     */
    private void setupHideKeyboard(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();

                    mFirstNameInput.clearFocus();
                    mLastNameInput.clearFocus();
                    mPasswordInput.clearFocus();
                    mRePasswordInput.clearFocus();
                    // Returning false leaves the touch unconsumed, so the view's own click
                    // handling, such as the buttons and city row, still runs.
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                // Recursion depth follows the depth of the layout hierarchy.
                setupHideKeyboard(innerView);
            }
        }
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
