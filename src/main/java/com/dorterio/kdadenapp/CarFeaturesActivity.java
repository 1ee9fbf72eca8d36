/*
 * Shows the signed-in user's car features in a list and lets each one be switched on or off
 * through a remote service. onCreate wires the header views and starts getAllCarFeature. Its
 * asynchronous response either builds CarFeature items through setupCarFeatureList and
 * setupRecyclerView, or shows the empty label. activateFeatures and deactivateFeatures index into
 * mFeatureList, so they may only be called once the list has loaded; on success each sets the
 * enabled flag of that item. Every failed request ends in showErrorDialog with one of three error
 * codes, and a static reference to the live activity is reachable through getInstance.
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
import com.dorterio.kdadenapp.ApiHandler.Response.CarFeaturesResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetCarFeaturesResponse;
import com.dorterio.kdadenapp.adapter.CarFeaturesRVAdapter;
import com.dorterio.kdadenapp.entitie.CarFeature;
import com.dorterio.kdadenapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarFeaturesActivity extends BaseActivity {

	/**
	 * Error codes passed to showErrorDialog to tell which request failed; only ERROR_GET_FEATURE
	 * leads to a retry there.
	 */
	private static final int ERROR_GET_FEATURE = 1;
	private static final int ERROR_ACTIVATE_FEATURE = 2;
	private static final int ERROR_DEACTIVATE_FEATURE = 3;

	//data
	private List<CarFeature> mFeatureList;

	//ui
	private RecyclerView mRecyclerView;
	private TextView mTitleTv;
	private TextView mEmptyTv;
	private ImageView mNavigationIv;
	private ImageView mBackIv;

	//adapter
	private CarFeaturesRVAdapter mCarFeaturesRVAdapter;

	/**
	 * Set in onCreate and cleared in onDestroy; read through getInstance, which returns null while
	 * no instance is alive.
	 */
	static CarFeaturesActivity mCarFeaturesActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_features);
		mCarFeaturesActivity = this;

		//init ui
		mNavigationIv = (ImageView) findViewById(R.id.img_navigation);
		// Opens the navigation drawer from the right edge; the drawer layout is inherited rather
		// than declared in this class.
		mNavigationIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});

		mTitleTv =  (TextView) findViewById(R.id.tv_title);
		mTitleTv.setTypeface(mBaseTextFont);

		mBackIv = (ImageView) findViewById(R.id.img_back);
		// Back starts MainActivity explicitly and finishes this screen, so this screen is not left
		// on the back stack.
		mBackIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CarFeaturesActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mRecyclerView = (RecyclerView) findViewById(R.id.rv_car_features);

		mEmptyTv = (TextView) findViewById(R.id.tv_car_features_empty);
		mEmptyTv.setTypeface(mBaseTextFont);

		// Loading starts at once; mFeatureList stays unset until the response arrives.
		getAllCarFeature();
	}

	private void getAllCarFeature() {
		showLoading();
		BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.backend.example/service/").create(BaseApi.class);
		// The user id is sent as text by concatenating it with a string.
		Call<GetCarFeaturesResponse> call = apiService.getCarFeatures(""+mPrefsManger.getUserId());
		call.enqueue(new Callback<GetCarFeaturesResponse>() {
			@Override
			public void onResponse(Call<GetCarFeaturesResponse> call, Response<GetCarFeaturesResponse> response) {
				// Loading is hidden before any branch, so the spinner never stays up whether the
				// list, the empty label or the error dialog follows.
				hideLoading();
				if (response.isSuccessful()) {
					// A null body or a null feature list throws inside this block and becomes the
					// retryable error dialog instead of a crash.
					try {
						GetCarFeaturesResponse getCarFeaturesResponse = response.body();
						Log.i("GetCarFeaturesResponse", "" + getCarFeaturesResponse.getStatus());
						// A false status is treated as having no features: the list is hidden and
						// the empty label shown, with no error dialog.
						if(getCarFeaturesResponse.getStatus()) {
							setupCarFeatureList(getCarFeaturesResponse.getFeatures());
						} else {
							mRecyclerView.setVisibility(View.GONE);
							mEmptyTv.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showErrorDialog(ERROR_GET_FEATURE);
					}
				} else {
					showErrorDialog(ERROR_GET_FEATURE);
				}
			}
			@Override
			public void onFailure(Call<GetCarFeaturesResponse> call, Throwable t) {
				hideLoading();
				t.printStackTrace();
				showErrorDialog(ERROR_GET_FEATURE);
			}
		});
	}

	private void setupCarFeatureList(List<CarFeaturesResponse> feature_list) {
		// The list is rebuilt from scratch on each load, so a retry replaces the items rather than
		// appending to them; each feature id is stored as text.
		mFeatureList = new ArrayList<>();
		for (int i = 0; i < feature_list.size(); i++) {
			CarFeature feature = new CarFeature();
			feature.setId("" + feature_list.get(i).getFeatId());
			feature.setFeature(feature_list.get(i).getFeatTitle());
			feature.setEnabled(feature_list.get(i).getReUserId());
			mFeatureList.add(feature);
		}
		setupRecyclerView();
	}

	private void setupRecyclerView() {
		// Shows the list and hides the empty label, undoing the empty state that an earlier false
		// status may have left.
		mRecyclerView.setVisibility(View.VISIBLE);
		mEmptyTv.setVisibility(View.GONE);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// A new adapter is made on each load and bound to the current mFeatureList, whose items
		// the activate and deactivate calls later edit by position.
		mCarFeaturesRVAdapter = new CarFeaturesRVAdapter(this, mFeatureList);
		mRecyclerView.setAdapter(mCarFeaturesRVAdapter);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}

	public void activateFeatures(final int position) {
		showLoading();
		BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.backend.example/service/").create(BaseApi.class);
		// position indexes mFeatureList and must lie inside the loaded list; the item's id is read
		// now, before the request is sent.
		Call<DefaultResponse> call = apiService.activateFeature(""+mPrefsManger.getUserId(), mFeatureList.get(position).getId());
		call.enqueue(new Callback<DefaultResponse>() {
			@Override
			public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
				hideLoading();
				if (response.isSuccessful()) {
					try {
						DefaultResponse defaultResponse = response.body();
						Log.i("DefaultResponse", "" + defaultResponse.getStatus());
						if(defaultResponse.getStatus()) {
							Toast.makeText(CarFeaturesActivity.this, getString(R.string.car_features_activate_success), Toast.LENGTH_SHORT).show();
							// The local flag changes only after the server reports success; a
							// false status leaves it as it was and only shows a toast.
							mFeatureList.get(position).setEnabled(true);
						} else {
							Toast.makeText(CarFeaturesActivity.this, getString(R.string.car_features_activate_error), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showErrorDialog(ERROR_ACTIVATE_FEATURE);
					}
				} else {
					showErrorDialog(ERROR_ACTIVATE_FEATURE);
				}
			}
			@Override
			public void onFailure(Call<DefaultResponse> call, Throwable t) {
				hideLoading();
				t.printStackTrace();
				showErrorDialog(ERROR_ACTIVATE_FEATURE);
			}
		});
	}

	public void deactivateFeatures(final int position) {
		showLoading();
		BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.backend.example/service/").create(BaseApi.class);
		// Mirrors activateFeatures with the deactivate call; on success the item's flag is set to
		// false.
		Call<DefaultResponse> call = apiService.deactivateFeature(""+mPrefsManger.getUserId(), mFeatureList.get(position).getId());
		call.enqueue(new Callback<DefaultResponse>() {
			@Override
			public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
				hideLoading();
				if (response.isSuccessful()) {
					try {
						DefaultResponse defaultResponse = response.body();
						Log.i("DefaultResponse", "" + defaultResponse.getStatus());
						if(defaultResponse.getStatus()) {
							Toast.makeText(CarFeaturesActivity.this, getString(R.string.car_features_deactivate_success), Toast.LENGTH_SHORT).show();
							mFeatureList.get(position).setEnabled(false);
						} else {
							Toast.makeText(CarFeaturesActivity.this, getString(R.string.car_features_deactivate_error), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showErrorDialog(ERROR_DEACTIVATE_FEATURE);
					}
				} else {
					showErrorDialog(ERROR_DEACTIVATE_FEATURE);
				}
			}
			@Override
			public void onFailure(Call<DefaultResponse> call, Throwable t) {
				hideLoading();
				t.printStackTrace();
				showErrorDialog(ERROR_DEACTIVATE_FEATURE);
			}
		});
	}


	/**
	 * Builds a connection error dialog whose positive button retries only for ERROR_GET_FEATURE;
	 * for the activate and deactivate codes, both buttons just close it.
	 */
	private void showErrorDialog(final int dialogType) {
		// Any exception while building or showing the dialog is caught here, so a dialog that
		// cannot be shown does not crash the network callback.
		try {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage(getString(R.string.connection_error));
			alertDialog.setPositiveButton(getString(R.string.connection_error_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (dialogType) {
						case ERROR_GET_FEATURE:
							getAllCarFeature();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points to this instance, so a newer
		// activity created before this one is destroyed keeps its reference.
		if (mCarFeaturesActivity == this)
			mCarFeaturesActivity = null;
	}

	public static CarFeaturesActivity getInstance(){
    	return  mCarFeaturesActivity;
    }

}
