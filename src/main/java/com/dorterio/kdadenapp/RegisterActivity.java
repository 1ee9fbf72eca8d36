/*
 * Runs a sign-up screen. It collects name, password, phone, city, account type, an optional
 * subscription and an optional invitation code, checks them one at a time, and posts them through
 * Retrofit. On success it saves the new user in PrefsManger and opens MainActivity. Cities are
 * fetched when the screen is created, and subscriptions are fetched for the chosen account type
 * when their row is first tapped. The selection fields set by the dialogs are read later by
 * validation and by the request. Every failed network call opens one shared dialog whose retry
 * button repeats the call that failed, chosen by an error code.
 */
package com.dorterio.kdadenapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.view.View.OnClickListener;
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
import com.dorterio.kdadenapp.ApiHandler.Response.GetCityResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetSubscriptionResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.RegisterResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.SubscriptionResponse;
import com.dorterio.kdadenapp.adapter.CityRVAdapter;
import com.dorterio.kdadenapp.adapter.SubscriptionRVAdapter;
import com.dorterio.kdadenapp.entitie.City;
import com.dorterio.kdadenapp.entitie.Subscription;
import com.dorterio.kdadenapp.utils.PrefsManger;
import com.dorterio.kdadenapp.utils.RecyclerItemClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

	/**
	 * Request code passed to startActivityForResult for the image picker; onActivityResult only
	 * handles this value.
	 */
	public static final int SELECT_PHOTO = 1;

	/**
	 * Account type ids: each is stored in mSelectedAccount and sent to the server as a decimal
	 * string, and ACCOUNT_TYPE_USER is the only type that needs no subscription.
	 */
	public static final int ACCOUNT_TYPE_KADAD = 1;
	public static final int ACCOUNT_TYPE_DELIVERER = 2;
	public static final int ACCOUNT_TYPE_SCHOOL = 3;
	public static final int ACCOUNT_TYPE_FURNITURE = 4;
	public static final int ACCOUNT_TYPE_USER = 5;

	/**
	 * Minimum lengths, counted in characters, for the first and last name (3) and for the password
	 * (4); shorter non-empty input fails validation in Register.
	 */
	private static final int NAME_CHAR_NUMBER = 3;
	private static final int PASS_CHAR_NUMBER = 4;

	/**
	 * Error codes given to showErrorDialog so its retry button knows which request to run again.
	 */
	private static final int ERROR_REGISTER = 1;
	private static final int ERROR_GET_CITY = 2;
	private static final int ERROR_GET_SUBSCRIPTION = 3;

	private LinearLayout mAccountLayout;
	private ScrollView mScrollView;
	private PrefsManger mPrefsManger;
	private LinearLayout mRootLayout,mLoadingLayout;
	private LinearLayout mCityLayout;
	private LinearLayout mSubscriptionLayout;
	private ImageView mPhotoIv;
	private TextView mTitleTv, mFirstNameTv, mLastNameTv, mPasswordTv,
	mRePasswordTv, mPhoneTv,mPhoneCodeTv, mCityTitleTv,mCityTv, mSubscriptionTitleTv,mSubscriptionTv,
	mInvitationCodeTv,mHaveAccountTv,mAccountTitleTv,mAccountTv;
	private EditText mFirstNameInput, mLastNameInput,
	mPhoneInput, mPasswordInput, mRePasswordInput,mInvitationInput;
	private Button mDoneButton;
	private Typeface mTextFont;

	/**
	 * Set together in onActivityResult once the picked image decodes; both stay null until then.
	 */
	private Uri mPhotoUri;
	private Bitmap mPhotoBitmap;

	/**
	 * Null until the city request succeeds; showCitiesDialog uses null as the signal to fetch
	 * instead of showing.
	 */
	private List<City> mCityList;
	private City mSelectedCity;

	/**
	 * Built per account type and reset to null whenever a new account type is picked, so the next
	 * tap on the subscription row fetches again.
	 */
	private List<Subscription> mSubscriptionList;
	private Subscription mSelectedSubscription;

	/**
	 * -1 means no account type has been chosen yet, and Register refuses to submit in that state.
	 */
	private int mSelectedAccount = -1;

	private ProgressBar mLoadingProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Created before any listener runs, because the "have account" link and a successful
		// registration both write through it.
		mPrefsManger = new PrefsManger(this);

		mTextFont = Typeface.createFromAsset(getApplicationContext().getAssets(),"GE_SS_Two_Medium.otf");

		mRootLayout = (LinearLayout)findViewById(R.id.layout_root);
		// Walks the whole tree under the root so that touching any non-text view hides the
		// keyboard; the inputs are looked up later, but the touch listeners only read them when a
		// touch happens, after onCreate has finished.
		setupHideKeyboard(mRootLayout);

		mLoadingLayout = (LinearLayout)findViewById(R.id.layout_loading);
		mLoadingProgressBar = (ProgressBar)findViewById(R.id.progress_bar_loading);

		mScrollView = (ScrollView)findViewById(R.id.scrollView);

		mPhotoIv = (ImageView) findViewById(R.id.img_user_photo);
		mPhotoIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, SELECT_PHOTO);
			}
		});


		mTitleTv = (TextView)findViewById(R.id.tv_title);
		mTitleTv.setTypeface(mTextFont);

		mDoneButton = (Button) findViewById(R.id.btn_done);
		mDoneButton.setTypeface(mTextFont);
		mDoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Register();
			}
		});


		mFirstNameTv = (TextView)findViewById(R.id.tv_first_name);
		mFirstNameTv.setTypeface(mTextFont);

		mFirstNameInput = (EditText)findViewById(R.id.input_first_name);
		// Each of these watchers clears the field's error icon as soon as it holds any text again,
		// so an error set by Register disappears while the user types.
		mFirstNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(mFirstNameInput.getText().toString()))
					mFirstNameInput.setError(null);

			}
		});

		mLastNameTv = (TextView)findViewById(R.id.tv_last_name);
		mLastNameTv.setTypeface(mTextFont);

		mLastNameInput = (EditText)findViewById(R.id.input_last_name);
		mLastNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(mLastNameInput.getText().toString()))
					mLastNameInput.setError(null);

			}
		});

		mPasswordTv = (TextView)findViewById(R.id.tv_password);
		mPasswordTv.setTypeface(mTextFont);
		mPasswordInput = (EditText)findViewById(R.id.input_password);
		mPasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(mPasswordInput.getText().toString()))
					mPasswordInput.setError(null);

			}
		});

		mRePasswordTv = (TextView)findViewById(R.id.tv_re_password);
		mRePasswordTv.setTypeface(mTextFont);
		mRePasswordInput = (EditText)findViewById(R.id.input_re_password);
		mRePasswordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(mRePasswordInput.getText().toString()))
					mRePasswordInput.setError(null);

			}
		});

		mPhoneTv = (TextView)findViewById(R.id.tv_phone);
		mPhoneTv.setTypeface(mTextFont);
		mPhoneCodeTv = (TextView)findViewById(R.id.tv_phone_code);
		mPhoneInput = (EditText)findViewById(R.id.input_phone);
		mPhoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(mPhoneInput.getText().toString()))
					mPhoneInput.setError(null);

			}
		});

		mCityTitleTv = (TextView)findViewById(R.id.tv_city_title);
		mCityTitleTv.setTypeface(mTextFont);

		mCityTv = (TextView)findViewById(R.id.tv_city_hint);

		mCityLayout = (LinearLayout)findViewById(R.id.layout_city);
		mCityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCitiesDialog();
			}
		});

		mAccountTitleTv = (TextView)findViewById(R.id.tv_account_title);
		mAccountTitleTv.setTypeface(mTextFont);

		mAccountTv = (TextView)findViewById(R.id.tv_account_hint);

		mAccountLayout = (LinearLayout)findViewById(R.id.layout_account);
		mAccountLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAccountDialog();
			}
		});


		mSubscriptionTitleTv = (TextView)findViewById(R.id.tv_subscription_title);
		mSubscriptionTitleTv.setTypeface(mTextFont);
		// The subscription row starts hidden and is shown only when an account type other than
		// user is picked in showAccountDialog.
		mSubscriptionTitleTv.setVisibility(View.GONE);

		mSubscriptionTv = (TextView)findViewById(R.id.tv_subscription_hint);

		mSubscriptionLayout = (LinearLayout)findViewById(R.id.layout_subscription);
		mSubscriptionLayout.setVisibility(View.GONE);
		mSubscriptionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSubscriptionDialog();
			}
		});

		mInvitationCodeTv = (TextView)findViewById(R.id.tv_invitation_code);
		mInvitationCodeTv.setTypeface(mTextFont);
		mInvitationInput = (EditText)findViewById(R.id.input_invitation_code);

		mHaveAccountTv = (TextView) findViewById(R.id.tv_have_account);
		mHaveAccountTv.setTypeface(mTextFont);
		mHaveAccountTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the first-run flag off before switching to login, so the app's start logic
				// won't send the user back here; finish() removes this screen from the back stack.
				mPrefsManger.setFirstTime(false);
				Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// Starts the city request right away, so the list is usually ready by the time the user
		// taps the city row.
		getCitiesList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);



		// resultCode is not checked; a cancelled picker normally returns null data, which the null
		// check below skips.
		switch(requestCode) {
			case SELECT_PHOTO:
				if(data != null) {
					Uri uri = data.getData();

					try {
						// Decoding can throw IOException for an unreadable URI; the exception is
						// only logged, and the earlier photo and URI are left as they were.
						mPhotoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
						mPhotoUri = uri;
						mPhotoIv.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, marks that field or shows
	 * a toast, and scrolls to it, so only one error is reported per tap. For example, a first name
	 * of "Al" (2 characters, fewer than 3) gets the length error and nothing after it is checked.
	 * The request is sent only when every check passes.
	 */
	private void Register()
	{
		if(TextUtils.isEmpty(mFirstNameInput.getText().toString()))
		{
			mFirstNameInput.setError(getResources().getString(R.string.register_empty_first_name_error));
			scrollToPosition((View) mFirstNameInput.getParent());

		}
		else if(mFirstNameInput.getText().toString().length()<NAME_CHAR_NUMBER)
		{
			mFirstNameInput.setError(getResources().getString(R.string.register_length_first_name_error));
			scrollToPosition((View) mFirstNameInput.getParent());

		}
		else if(TextUtils.isEmpty(mLastNameInput.getText().toString()))
		{
			mLastNameInput.setError(getResources().getString(R.string.register_empty_last_name_error));
			scrollToPosition((View) mLastNameInput.getParent());

		}
		else if(mLastNameInput.getText().toString().length()<NAME_CHAR_NUMBER)
		{
			mLastNameInput.setError(getResources().getString(R.string.register_length_last_name_error));
			scrollToPosition((View) mLastNameInput.getParent());

		}
		else if(TextUtils.isEmpty(mPasswordInput.getText().toString()))
		{
			mPasswordInput.setError(getResources().getString(R.string.register_empty_password_error));
			scrollToPosition((View) mPasswordInput.getParent());

		}
		else if(mPasswordInput.getText().toString().length()<PASS_CHAR_NUMBER && !TextUtils.isEmpty(mPasswordInput.getText().toString()))
		{
			mPasswordInput.setError(getResources().getString(R.string.register_length_password_error));
			scrollToPosition((View) mPasswordInput.getParent());

		}
		else if(TextUtils.isEmpty(mRePasswordInput.getText().toString()))
		{
			mRePasswordInput.setError(getResources().getString(R.string.register_empty_re_password_error));
			scrollToPosition((View) mRePasswordInput.getParent());

		}
		else if(!mPasswordInput.getText().toString().equals(mRePasswordInput.getText().toString()))
		{
			mRePasswordInput.setError(getResources().getString(R.string.register_valid_re_password_error));
			scrollToPosition((View) mRePasswordInput.getParent());

		}
		else if(mSelectedCity==null)
		{
			Toast.makeText(this,
					getString(
					R.string.register_empty_city_error), Toast.LENGTH_SHORT).show();

			scrollToPosition(mCityLayout);

		}
		else if(TextUtils.isEmpty(mPhoneInput.getText().toString()))
		{
			mPhoneInput.setError(getResources().getString(R.string.register_empty_phone_error));
			// The phone input sits one level deeper than the name inputs, so its grandparent is
			// the view scrolled to.
			scrollToPosition((View) mPhoneInput.getParent().getParent());

		}
		// the phone number must have exactly the digit count of the selected city
		else if(mPhoneInput.getText().toString().length()!=mSelectedCity.getPhoneNumberCount())
		{
			mPhoneInput.setError(getResources().getString(R.string.register_valid_phone_error));
			scrollToPosition((View) mPhoneInput.getParent().getParent());

		}
		else if(mSelectedAccount==-1)
		{
			Toast.makeText(this,
					getString(
							R.string.register_empty_account_error), Toast.LENGTH_SHORT).show();

			scrollToPosition(mAccountLayout);

		}
		else if(mSelectedSubscription==null && mSelectedAccount!=ACCOUNT_TYPE_USER)
		{
			Toast.makeText(this,
					getString(
							R.string.register_empty_subscription_error), Toast.LENGTH_SHORT).show();

			scrollToPosition(mSubscriptionLayout);

		}
		else {
			sendRegisterRequest();
		}
	}

	/**
	 * Builds the API from the base URL and enqueues the register call; Retrofit calls the
	 * callbacks below on the main thread, so they may touch views directly. The loading overlay is
	 * shown here and hidden at the start of both callbacks.
	 */
	private void sendRegisterRequest()
	{
		showLoading();

		String baseUrl = "https://dev.example/api/";

		BaseApi apiService = BaseApiHandler.setupBaseApi(baseUrl).create(BaseApi.class);
		Call<RegisterResponse> call = apiService.register(
				mFirstNameInput.getText().toString(),
				mLastNameInput.getText().toString(),
				mPasswordInput.getText().toString(),
				mPhoneCodeTv.getText().toString() + mPhoneInput.getText().toString(),
				mSelectedCity.getId() + "",
				mSelectedAccount + "",
				mSelectedSubscription==null?null:mSelectedSubscription.getId(),
				!TextUtils.isEmpty(mInvitationInput.getText().toString())?mInvitationInput.getText().toString():null);

		call.enqueue(new Callback<RegisterResponse>() {
			@Override
			public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
				hideLoading();
				if (response.isSuccessful()) {

					// A null body or null message throws inside this block; the catch turns that
					// into the retry dialog instead of a crash.
					try{
						RegisterResponse registerResponse = response.body();
						Log.i("RegisterResponse", registerResponse.getStatus() + "");
						Log.i("RegisterResponse", registerResponse.getMessage());

						if(registerResponse.getStatus())
						{
							Log.i("RegisterResponse", registerResponse.getId() + "");

							// Saves the server-assigned id, the full name, type, city and the
							// invitation code the server returned, then marks the user logged in
							// before opening the main screen.
							mPrefsManger.setUserId(registerResponse.getId());
							mPrefsManger.setUserName(mFirstNameInput.getText().toString() + " " + mLastNameInput.getText().toString());
							mPrefsManger.setUserType(mSelectedAccount);
							mPrefsManger.setUserCity(mSelectedCity.getId());
							mPrefsManger.setInvitationCode(registerResponse.getCode());
							mPrefsManger.setLoggedIn(true);
							mPrefsManger.setFirstTime(false);

							Intent intent = new Intent(RegisterActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
						}
						else if(registerResponse.getMessage().equals("duplicate phone"))
						{
							mPhoneInput.setError(getResources().getString(R.string.register_duplicate_phone_error));
							scrollToPosition((View) mPhoneInput.getParent().getParent());

						}
						else
						{
							Toast.makeText(RegisterActivity.this, registerResponse.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						showErrorDialog(ERROR_REGISTER);

					}


                } else {
					showErrorDialog(ERROR_REGISTER);
                }
			}

			@Override
			public void onFailure(Call<RegisterResponse> call, Throwable t) {
				hideLoading();

				t.printStackTrace();
				showErrorDialog(ERROR_REGISTER);

			}
		});
	}

	/**
	 * Fetches all cities. A false status, an HTTP error, a parsing exception or a network failure
	 * each open the retry dialog with ERROR_GET_CITY. On success the list is only stored, so the
	 * city dialog is not opened for the user.
	 */
	private void getCitiesList()
	{
		showLoading();

		String baseUrl = "https://dev.example/api/";

		BaseApi apiService = BaseApiHandler.setupBaseApi(baseUrl).create(BaseApi.class);
		Call<GetCityResponse> call = apiService.getAllCities();

		call.enqueue(new Callback<GetCityResponse>() {
			@Override
			public void onResponse(Call<GetCityResponse> call, Response<GetCityResponse> response) {
				hideLoading();
				if (response.isSuccessful()) {

					try{
						GetCityResponse getCityResponse = response.body();
						Log.i("GetCityResponse", getCityResponse.getStatus() + "");

						if(getCityResponse.getStatus())
						{
							setupCitiesList(getCityResponse.getCities());
						}
						else {
							showErrorDialog(ERROR_GET_CITY);
						}
					}
					catch (Exception e)
					{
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

	/**
	 * Copies each response item into a City with id, name, phone code and phone digit count, in
	 * the server's order; item positions later map one to one onto tapped rows.
	 */
	private void setupCitiesList(List<CityResponse> cities_list)
	{
		mCityList = new ArrayList<City>();
		for (int i=0;i<cities_list.size();i++)
		{
			mCityList.add(new City(
					cities_list.get(i).getCityId(),
					cities_list.get(i).getCityName(),
					cities_list.get(i).getCityCode(),
					cities_list.get(i).getCityNumPhone()));
		}
	}

	/**
	 * If the cities have not loaded yet, this only starts another fetch, and the user must tap
	 * again once it completes. Otherwise it shows the list in a dialog, and a tap on a row stores
	 * the city and copies its name and phone code into the form.
	 */
	private void showCitiesDialog()
	{
		if(mCityList==null)
		{
			getCitiesList();
		}
		else {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_cities);

			TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
			tvTitle.setTypeface(mTextFont);

			RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
			RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			CityRVAdapter cityRVAdapter = new CityRVAdapter(this, mCityList);
			recyclerView.setAdapter(cityRVAdapter);
			recyclerView.setHasFixedSize(true);
			recyclerView.setItemAnimator(new DefaultItemAnimator());

			recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
					new RecyclerItemClickListener.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							// The position indexes mCityList directly, which holds because the
							// adapter was built from this same list.
							mSelectedCity = mCityList.get(position);
							mCityTv.setText(mSelectedCity.getName());
							mPhoneCodeTv.setText(mSelectedCity.getPhoneCode());
							dialog.dismiss();


						}
					}));


			// The window attributes are applied after show(), so the dialog spans the full width
			// with a height that fits its content.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.show();
			dialog.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Shows one row per account type. Each choice clears any earlier subscription and its list,
	 * because subscriptions belong to one account type, and resets the subscription label to its
	 * title. The user type hides the subscription row, while every other type shows it.
	 */
	private void showAccountDialog()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_account_type);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
		tvTitle.setTypeface(mTextFont);

		TextView tvUser = (TextView) dialog.findViewById(R.id.tv_account_user);
		tvUser.setTypeface(mTextFont);
		tvUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedAccount = ACCOUNT_TYPE_USER;
				mSelectedSubscription = null;
				mSubscriptionList = null;
				mSubscriptionTv.setText(R.string.subscription_type_title);
				mAccountTv.setText(R.string.account_user);
				mSubscriptionTitleTv.setVisibility(View.GONE);
				mSubscriptionLayout.setVisibility(View.GONE);
				dialog.dismiss();
			}
		});

		TextView tvKadad = (TextView) dialog.findViewById(R.id.tv_account_kadad);
		tvKadad.setTypeface(mTextFont);
		tvKadad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedAccount = ACCOUNT_TYPE_KADAD;
				mSelectedSubscription = null;
				mSubscriptionList = null;
				mSubscriptionTv.setText(R.string.subscription_type_title);
				mAccountTv.setText(R.string.account_kadad);
				mSubscriptionTitleTv.setVisibility(View.VISIBLE);
				mSubscriptionLayout.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});

		TextView tvDeliverer = (TextView) dialog.findViewById(R.id.tv_account_deliverer);
		tvDeliverer.setTypeface(mTextFont);
		tvDeliverer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedAccount = ACCOUNT_TYPE_DELIVERER;
				mSelectedSubscription = null;
				mSubscriptionList = null;
				mSubscriptionTv.setText(R.string.subscription_type_title);
				mAccountTv.setText(R.string.account_deliverer);
				mSubscriptionTitleTv.setVisibility(View.VISIBLE);
				mSubscriptionLayout.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});

		TextView tvSchool = (TextView) dialog.findViewById(R.id.tv_account_school);
		tvSchool.setTypeface(mTextFont);
		tvSchool.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedAccount = ACCOUNT_TYPE_SCHOOL;
				mSelectedSubscription = null;
				mSubscriptionList = null;
				mSubscriptionTv.setText(R.string.subscription_type_title);
				mAccountTv.setText(R.string.account_school);
				mSubscriptionTitleTv.setVisibility(View.VISIBLE);
				mSubscriptionLayout.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});

		TextView tvFurniture = (TextView) dialog.findViewById(R.id.tv_account_furniture);
		tvFurniture.setTypeface(mTextFont);
		tvFurniture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedAccount = ACCOUNT_TYPE_FURNITURE;
				mSelectedSubscription = null;
				mSubscriptionList = null;
				mSubscriptionTv.setText(R.string.subscription_type_title);
				mAccountTv.setText(R.string.account_furniture);
				mSubscriptionTitleTv.setVisibility(View.VISIBLE);
				mSubscriptionLayout.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});



		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.show();
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * Fetches subscriptions for the given account type, sent as a decimal string. On success
	 * setupSubscriptionList opens the dialog right away, unlike the city flow; all failure paths
	 * offer a retry with ERROR_GET_SUBSCRIPTION.
	 */
	private void getSubscriptionList(int account_type)
	{
		showLoading();

		String baseUrl = "https://dev.example/api/";

		BaseApi apiService = BaseApiHandler.setupBaseApi(baseUrl).create(BaseApi.class);
		Call<GetSubscriptionResponse> call = apiService.getSubscription(account_type + "");

		call.enqueue(new Callback<GetSubscriptionResponse>() {
			@Override
			public void onResponse(Call<GetSubscriptionResponse> call, Response<GetSubscriptionResponse> response) {
				hideLoading();
				if (response.isSuccessful()) {

					try{
						GetSubscriptionResponse getSubscriptionResponse = response.body();
						Log.i("GetSubscriptionResponse", getSubscriptionResponse.getStatus() + "");

						if(getSubscriptionResponse.getStatus())
						{
							setupSubscriptionList(getSubscriptionResponse.getSubscription());

						}
						else {
							showErrorDialog(ERROR_GET_SUBSCRIPTION);
						}
					}
					catch (Exception e)
					{
						showErrorDialog(ERROR_GET_SUBSCRIPTION);

					}


                } else {
					showErrorDialog(ERROR_GET_SUBSCRIPTION);
                }
			}

			@Override
			public void onFailure(Call<GetSubscriptionResponse> call, Throwable t) {
				hideLoading();
				showErrorDialog(ERROR_GET_SUBSCRIPTION);

			}
		});
	}

	/**
	 * Converts the id and type id to strings while copying, and then opens the picker, so the
	 * first tap on the row both loads the list and shows it.
	 */
	private void setupSubscriptionList(List<SubscriptionResponse> subscription_list)
	{
		mSubscriptionList = new ArrayList<Subscription>();
		for (int i=0;i<subscription_list.size();i++)
		{
			mSubscriptionList.add(new Subscription(
					subscription_list.get(i).getSubId() + "",
					subscription_list.get(i).getSubName(),
					subscription_list.get(i).getSubPrice(),
					subscription_list.get(i).getSubTypeId() + ""));
		}

		showSubscriptionDialog();
	}

	/**
	 * A null list means nothing has been fetched for the current account type, so this fetches
	 * instead, and the dialog then opens from setupSubscriptionList when the data arrives.
	 */
	private void showSubscriptionDialog()
	{
		if(mSubscriptionList==null)
		{
			getSubscriptionList(mSelectedAccount);
		}
		else {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_subscription_type);

			TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
			tvTitle.setTypeface(mTextFont);

			RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
			RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			SubscriptionRVAdapter subscriptionRVAdapter = new SubscriptionRVAdapter(this, mSubscriptionList);
			recyclerView.setAdapter(subscriptionRVAdapter);
			recyclerView.setHasFixedSize(true);
			recyclerView.setItemAnimator(new DefaultItemAnimator());

			recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
					new RecyclerItemClickListener.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							mSelectedSubscription = mSubscriptionList.get(position);
							mSubscriptionTv.setText(mSelectedSubscription.getTitle());

							dialog.dismiss();

						}
					}));


			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.show();
			dialog.getWindow().setAttributes(lp);
		}
	}

/**
 * Accepts only 11 or 12 character strings that start with one of three fixed prefixes; for example
 * "96612345678" (11 characters) returns true, while the same prefix at 10 characters returns
 * false.
 */
private boolean isValidPhone(String phone)
{
	if(phone.length()>=11 && phone.length()<=12) {
		if (phone.startsWith("966")) {
			return true;
		}
		else if (phone.startsWith("970")) {
			return true;
		}
		else if (phone.startsWith("2")) {
			return true;
		}
	}
	return false;
}

	/**
	 * Posts the scroll to the main thread's queue so it runs after pending layout, when the view's
	 * position is known. getTop() is measured from the view's own parent, so the view passed in
	 * must sit directly in the scroll content for the offset to match.
	 */
	private void scrollToPosition(final View view)
	{
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				mScrollView.smoothScrollTo(0,view.getTop());
			}
		});
	}

	private void showLoading()
	{
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingProgressBar.setVisibility(View.VISIBLE);
	}

	private void hideLoading()
	{
		mLoadingLayout.setVisibility(View.GONE);
		mLoadingProgressBar.setVisibility(View.GONE);
	}

	/**
	 * One dialog serves all three requests: "yes" runs the action for the given code again, and
	 * "no" does nothing. For ERROR_REGISTER the retry goes through Register, so the fields are
	 * checked again before resending. Any exception while building or showing the dialog is
	 * swallowed, and then no dialog appears.
	 */
	private void showErrorDialog(final int type)
	{
		try {
			android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
			alertDialog.setMessage(getString(R.string.connection_error));
			alertDialog.setPositiveButton(getString(R.string.connection_error_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (type) {

								case ERROR_REGISTER:
									Register();
									break;

								case ERROR_GET_CITY:
									getCitiesList();
									break;

								case ERROR_GET_SUBSCRIPTION:
									getSubscriptionList(mSelectedAccount);
									break;
							}

						}
					});

			alertDialog.setNegativeButton(getString(R.string.connection_error_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			alertDialog.show();
		}
		catch (Exception e)
		{}
	}

	/**
	 * Adds a touch listener to every view that is not an EditText, visiting containers
	 * recursively, so tapping outside a text field hides the keyboard and clears focus from all
	 * six inputs.
	 */
	private void setupHideKeyboard(View view) {
		//Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					mFirstNameInput.clearFocus();
					mLastNameInput.clearFocus();
					mPhoneInput.clearFocus();
					mPasswordInput.clearFocus();
					mRePasswordInput.clearFocus();
					mInvitationInput.clearFocus();

					// Returning false leaves the touch unconsumed, so buttons and rows still get
					// their own clicks after the keyboard is hidden.
					return false;
				}
			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupHideKeyboard(innerView);
			}
		}
	}
	/**
	 * The keyboard is hidden through the window token of whichever view has focus; if nothing is
	 * focused there is no token and the call is skipped.
	 */
	private void hideKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
