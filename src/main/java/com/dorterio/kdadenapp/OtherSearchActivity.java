/*
 * Lets the user pick a city and then lists what the server returns for the current user in that
 * city, each entry holding a trip id and title with a user id, name and phone. Nothing loads in
 * onCreate; the search icon or the city row opens showCitiesDialog, which fetches the city list
 * through getCitiesList and setupCitiesList on first use and then reopens itself. Picking a city
 * sets mSelectedCity and calls getSearchResults, whose results are mapped by
 * setupSearchResultsList and shown by setupRecyclerView. Every failed request ends in
 * showErrorDialog, whose retry button reruns the request named by its type code.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorterio.kdadenapp.ApiHandler.BaseApi;
import com.dorterio.kdadenapp.ApiHandler.BaseApiHandler;
import com.dorterio.kdadenapp.ApiHandler.Response.CityResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetCityResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.OtherSearchResult;
import com.dorterio.kdadenapp.ApiHandler.Response.SearchForOtherResponse;
import com.dorterio.kdadenapp.adapter.CityRVAdapter;
import com.dorterio.kdadenapp.adapter.OtherSearchRVAdapter;
import com.dorterio.kdadenapp.entitie.City;
import com.dorterio.kdadenapp.entitie.OtherSearch;
import com.dorterio.kdadenapp.utils.PrefsManger;
import com.dorterio.kdadenapp.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherSearchActivity extends AppCompatActivity  {

    // Static Values for the Error Dialog
    private static final int ERROR_GET_SEARCH_RESULTS = 1;
    private static final int ERROR_GET_CITY = 2;

    // Constants
    public static final String EXTRA_SEARCH_WORD = "search";
    private String mSearchWord = "";

    // UI
    private Typeface mTextFont;

    private LinearLayout mLoadingLayout;
    private ProgressBar mLoadingProgressBar;

    private TextView mTitleTv;
    private ImageView mBackIv, mSearchIv;

    private TextView mCityTitleTv, mCityTv;
    private LinearLayout mCityLayout;

    private TextView mResultsEmptyTv;
    private RecyclerView mRecyclerView;

    // Adapter
    private OtherSearchRVAdapter mOtherSearchRVAdapter;

    // Objects
    private PrefsManger mPrefsManger;

    /**
     * Stays null until the first successful city fetch; showCitiesDialog treats null as the signal
     * to fetch, so once set the cities are never fetched again during this activity.
     */
    private List<City> mCityList;
    /**
     * Set only when a city in the dialog is tapped; getSearchResults reads its id, so a search can
     * only start after a pick.
     */
    private City mSelectedCity;

    /**
     * Replaced by a new list on each successful search rather than appended to.
     */
    private List<OtherSearch> mResultsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_search);

        // Supplies the user id that getSearchResults sends with each search.
        mPrefsManger = new PrefsManger(OtherSearchActivity.this);

        // Loaded once and reused for the text views here and for the title of every cities dialog.
        mTextFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");

        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mTextFont);
        mBackIv = (ImageView) findViewById(R.id.img_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity and then finishes, so this screen is not left on the back
                // stack behind it.
                Intent intent = new Intent(OtherSearchActivity.this, MainActivity.class);
                startActivity(intent);
                // close this activity and open main activity
                finish();
            }
        });
        mSearchIv = (ImageView) findViewById(R.id.img_search);
        mSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon and the city row both open the same picker, which fetches cities
                // first when none are cached.
                showCitiesDialog();
            }
        });

        mCityTitleTv = (TextView) findViewById(R.id.tv_city_title);
        mCityTitleTv.setTypeface(mTextFont);
        mCityTv = (TextView) findViewById(R.id.tv_city_hint);
        mCityTv.setTypeface(mTextFont);
        mCityLayout = (LinearLayout) findViewById(R.id.layout_city);
        mCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCitiesDialog();
            }
        });

        mResultsEmptyTv = (TextView) findViewById(R.id.tv_results_empty);
        mResultsEmptyTv.setTypeface(mTextFont);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_results);
    }

    /*
    * Private methods
    *
    * */

    // Get search results from the server by user id and city id
    private void getSearchResults() {
        // The loading overlay is shown before the call, and each callback path below hides it
        // before doing anything else.
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.app-host.example/app/").create(BaseApi.class);
        // Both ids are turned into strings by joining them to an empty string; mSelectedCity must
        // be non-null here or this line throws before any request is sent.
        Call<SearchForOtherResponse> call = apiService.searchForOther("" + mPrefsManger.getUserId(), "" + mSelectedCity.getId());
        call.enqueue(new Callback<SearchForOtherResponse>() {
            @Override
            public void onResponse(Call<SearchForOtherResponse> call, Response<SearchForOtherResponse> response) {
                hideLoading();
                // A non-2xx response goes straight to the retry dialog; a 2xx response whose body
                // is null throws on getStatus and reaches the same dialog through the catch.
                if (response.isSuccessful()) {
                    try {
                        SearchForOtherResponse searchForOtherResponse  = response.body();
                        Log.i("SearchForOtherResponse", "" + searchForOtherResponse.getStatus());

                        // Check request status
                        if (searchForOtherResponse.getStatus()) {
                            setupSearchResultsList(searchForOtherResponse.getTrips());
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mResultsEmptyTv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e ) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_SEARCH_RESULTS);
                    }
                } else {
                    showErrorDialog(ERROR_GET_SEARCH_RESULTS);
                }
            }

            // Network or conversion failures offer the same retry, which searches again with the
            // same selected city.
            @Override
            public void onFailure(Call<SearchForOtherResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_SEARCH_RESULTS);
            }
        });
    }

    /**
     * Maps each server result to an OtherSearch: trip id becomes the id, trip title the
     * description, the result's own id the user id, and first and last name are joined with one
     * space, so "X" and "Y" give "X Y". An empty list still reaches setupRecyclerView, which shows
     * an empty list with the empty message hidden.
     */
    private void setupSearchResultsList(List<OtherSearchResult> results_list) {
        mResultsList = new ArrayList<>();

        for (int i = 0; i < results_list.size(); i++) {
            OtherSearch result = new OtherSearch();
            result.setId(results_list.get(i).getTripId());
            result.setDescription(results_list.get(i).getTripTitle());
            result.setUserId(results_list.get(i).getId());
            result.setUserName(results_list.get(i).getFirstName() + " " + results_list.get(i).getLastName());
            result.setUserPhone(results_list.get(i).getPhone());
            mResultsList.add(result);
        }

        setupRecyclerView();
    }

    /**
     * Undoes the false-status branch of getSearchResults by showing the list and hiding the empty
     * message, then builds a new layout manager and adapter on every call so the previous results
     * are fully replaced.
     */
    private void setupRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mResultsEmptyTv.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mOtherSearchRVAdapter = new OtherSearchRVAdapter(OtherSearchActivity.this, mResultsList);
        mRecyclerView.setAdapter(mOtherSearchRVAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    // Get all cities from the server
    private void getCitiesList() {
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.app-host.example/app/").create(BaseApi.class);
        Call<GetCityResponse> call = apiService.getAllCities();
        call.enqueue(new Callback<GetCityResponse>() {
            @Override
            public void onResponse(Call<GetCityResponse> call, Response<GetCityResponse> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        GetCityResponse getCityResponse = response.body();
                        Log.i("GetCityResponse", "" + getCityResponse.getStatus());
                        // Check request status
                        if (getCityResponse.getStatus()) {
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

    /**
     * Copies id, name, code and phone into each City, then reopens the picker so the first tap on
     * the city row shows the dialog once the fetch succeeds. An empty server list leaves mCityList
     * empty but non-null, so later taps show an empty dialog and never fetch again.
     */
    private void setupCitiesList(List<CityResponse> cities_list) {
        mCityList = new ArrayList<>();

        for (int i = 0; i < cities_list.size(); i++) {
            mCityList.add(new City(cities_list.get(i).getCityId(),
                    cities_list.get(i).getCityName(),
                    cities_list.get(i).getCityCode(),
                    cities_list.get(i).getCityNumPhone()));
        }

        showCitiesDialog();
    }

    private void showCitiesDialog() {
        // No cached cities yet: fetch them, and setupCitiesList will call back into this method on
        // success.
        if (mCityList == null) {
            getCitiesList();
        } else {
            // A new dialog, adapter and touch listener are built on every call; nothing is kept
            // between openings.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_cities);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setTypeface(mTextFont);

            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            CityRVAdapter cityRVAdapter = new CityRVAdapter(this, mCityList);
            recyclerView.setAdapter(cityRVAdapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // The tapped position indexes mCityList, the same list handed to the adapter, so both
            // stay in the same order.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mSelectedCity = mCityList.get(position);
                    mCityTv.setText(mSelectedCity.getName());
                    dialog.dismiss();

                    //  Get Search Results
                    getSearchResults();
                }
            }));

            // Copies the dialog's current window attributes, widens them to the full screen width,
            // and applies them only after show().
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * The overlay and the progress bar are toggled together, here and in hideLoading.
     */
    private void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
    }

    // Custome ErrorDialog
    private void showErrorDialog(final int type) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            //Setting Dialog Message
            alertDialog.setMessage(getString(R.string.connection_error));

            //On pressing retry button
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (type) {
                        case ERROR_GET_SEARCH_RESULTS:
                            getSearchResults();
                            break;
                        case ERROR_GET_CITY:
                            getCitiesList();
                            break;
                        default:
                            break;
                    }
                }
            });

            // on pressing cancel button
            alertDialog.setNegativeButton(getString(R.string.connection_error_no),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Showing Alert Message
            alertDialog.show();
        } catch(Exception e) {
        }
    }

}
