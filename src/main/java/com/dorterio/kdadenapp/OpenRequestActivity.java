/*
 * Shows the user's open trip requests fetched from a remote API and lets entries be deleted,
 * cancelled or finished. onCreate wires the header views and calls getAllOpenRequest, whose
 * callback merges two lists from the response into mRequestList and builds the RecyclerView, or
 * shows the empty text when the status is false. deleteRequest, cancelRequest and finishRequest
 * take a list position; each posts one call and, on a true status, removes that row and notifies
 * the adapter, so the list must have loaded first. Any failed call ends in showErrorDialog, whose
 * positive button retries only the initial load.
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
import com.dorterio.kdadenapp.ApiHandler.Response.DefaultResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.GetOpenRequestResponse;
import com.dorterio.kdadenapp.ApiHandler.Response.OpenRequestResponse;
import com.dorterio.kdadenapp.adapter.OpenRequestRVAdapter;
import com.dorterio.kdadenapp.entitie.OpenRequest;
import com.dorterio.kdadenapp.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenRequestActivity extends BaseActivity {

    private ImageView mNavigationIv;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private RecyclerView mRecyclerView;
    private TextView mEmptyTv;
    /**
     * Created only in setupRecyclerView; the three action callbacks call its notify methods, so it
     * is null until a successful load has produced a list.
     */
    private OpenRequestRVAdapter mOpenRequestRVAdapter;
    /**
     * Built in setupOpenRequestList and shared by index with the adapter; positions passed to the
     * action methods index into this list.
     */
    private List<OpenRequest> mRequestList;

    /**
     * Selects what showErrorDialog's positive button does: this code reloads the list, while
     * ERROR_CANCEL_REQUEST only lets the dialog close.
     */
    private static final int ERROR_GET_REQUEST = 1;
    private static final int ERROR_CANCEL_REQUEST = 2;

    /**
     * Set in onCreate to the newest instance and handed out by getInstance; it is null until the
     * first onCreate has run.
     */
    static OpenRequestActivity mOpenRequestActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_request);
        // Assigned before the views are looked up, so getInstance already returns this activity
        // when getAllOpenRequest starts its call.
        mOpenRequestActivity = this;
        mNavigationIv = (ImageView) findViewById(R.id.img_navigation);
        mNavigationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDrawerLayout comes from BaseActivity; the drawer is opened from the right-hand
                // edge.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTitleTv.setTypeface(mBaseTextFont);
        mBackIv = (ImageView) findViewById(R.id.img_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity explicitly and then finishes, so this screen is removed from
                // the back stack instead of being returned to.
                Intent intent = new Intent(OpenRequestActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_open_request);
        mEmptyTv = (TextView) findViewById(R.id.tv_open_request_empty);
        mEmptyTv.setTypeface(mBaseTextFont);
        // The list and empty views must be bound before this call, because the response callback
        // toggles both of them.
        getAllOpenRequest();
    }

    /**
     * Loads every open request for the stored user id; its result decides between
     * setupOpenRequestList and the empty view, and its failures use ERROR_GET_REQUEST so the
     * dialog can retry this same method.
     */
    private void getAllOpenRequest(){

        showLoading();
        // A new service object is built on each call; the same base URL is repeated in each of the
        // other request methods.
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.service.example/api/").create(BaseApi.class);
        // Concatenating with an empty string turns the stored user id into the string the call
        // takes, e.g. 15 becomes "15".
        Call<GetOpenRequestResponse> call = apiService.getOpenRequest(""+mPrefsManger.getUserId());
        call.enqueue(new Callback<GetOpenRequestResponse>() {
            @Override
            public void onResponse(Call<GetOpenRequestResponse> call, Response<GetOpenRequestResponse> response) {
                // Hidden first on every path so the loading indicator does not stay up when the
                // error dialog appears.
                hideLoading();
                if (response.isSuccessful()) {
                    try {
                        // A null body makes the next line throw inside the try, which falls to the
                        // catch and shows the retry dialog.
                        GetOpenRequestResponse getOpenRequestResponse = response.body();
                        Log.i("GetOpenRequestResponse", "" + getOpenRequestResponse.getStatus());
                        if (getOpenRequestResponse.getStatus()) {
                            setupOpenRequestList(getOpenRequestResponse.getTripUser(),
                                    getOpenRequestResponse.getUserTripLog());
                        } else {
                            // A false status is treated as having no open requests, not as an
                            // error, so no dialog is shown.
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyTv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(ERROR_GET_REQUEST);
                    }
                } else {
                    showErrorDialog(ERROR_GET_REQUEST);
                }
            }

            @Override
            public void onFailure(Call<GetOpenRequestResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_GET_REQUEST);
            }
        });
    }

    /**
     * Flattens both response lists into OpenRequest rows: every tripUser entry is added first with
     * request set true, then every userTripLog entry with request false. With 2 and 3 entries,
     * indices 0 and 1 are requests and 2 to 4 are log rows.
     */
    private void setupOpenRequestList(List<OpenRequestResponse> tripUserList,
                                      List<OpenRequestResponse> userTripLogList) {

        mRequestList = new ArrayList<>();
        for (int i = 0; i < tripUserList.size(); i++){
            OpenRequest request = new OpenRequest();
            // The trip id is turned into a string by concatenation, so 42 becomes "42"; that
            // string is what the action methods later send back.
            request.setId(tripUserList.get(i).getTripId() + "");
            request.setDescription(tripUserList.get(i).getTripTitle());
            request.setType(tripUserList.get(i).getTripType());
            request.setDate(tripUserList.get(i).getTripDate());
            // The deliverer name is set only when a first name exists, joined to the last name
            // with one space; otherwise that field is left unset.
            if (tripUserList.get(i).getFirstName() != null){
                request.setDelivererName(tripUserList.get(i).getFirstName() + " " +
                        tripUserList.get(i).getLastName());
            }
            request.setDelivererPhone(tripUserList.get(i).getPhone());
            request.setPeopleNumber(tripUserList.get(i).getTripNum());
            request.setRequest(true);
            mRequestList.add(request);
        }

        // Same mapping as the loop above, for the second list from the response.
        for (int i = 0; i < userTripLogList.size(); i++){
            OpenRequest request = new OpenRequest();
            request.setId(userTripLogList.get(i).getTripId() + "");
            request.setDescription(userTripLogList.get(i).getTripTitle());
            request.setType(userTripLogList.get(i).getTripType());
            request.setDate(userTripLogList.get(i).getTripDate());
            if (userTripLogList.get(i).getFirstName() != null){
                request.setDelivererName(userTripLogList.get(i).getFirstName() + " " +
                        userTripLogList.get(i).getLastName());
            }
            request.setDelivererPhone(userTripLogList.get(i).getPhone());
            request.setPeopleNumber(userTripLogList.get(i).getTripNum());
            request.setRequest(false);
            mRequestList.add(request);
        }

        setupRecyclerView();
    }

    /**
     * Makes the list visible and hides the empty text, reversing what a false status does, then
     * attaches a fresh vertical layout manager and adapter; running again after a reload replaces
     * the previous adapter.
     */
    private void setupRecyclerView(){
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyTv.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false));
        // The action callbacks remove entries from mRequestList and then notify this adapter, so
        // both must describe the same rows.
        mOpenRequestRVAdapter = new OpenRequestRVAdapter(this,mRequestList);
        mRecyclerView.setAdapter(mOpenRequestRVAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Sends a delete for the row at position and, if the server reports success, removes that row
     * locally. The position is read again when the response arrives, so the list must not have
     * changed in between.
     */
    public void deleteRequest(final int position){
        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.service.example/api/").create(BaseApi.class);
        // Only the row's id string is sent; unlike cancelRequest and finishRequest, no user id
        // goes with it.
        Call<DefaultResponse> call = apiService.deleteRequest(mRequestList.get(position).getId());
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()){
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" +defaultResponse.getStatus());
                        if (defaultResponse.getStatus()) {
                            Toast.makeText(OpenRequestActivity.this,
                                    getString(R.string.open_request_cancel_success), Toast.LENGTH_SHORT).show();
                            // Removes from the data first and then notifies, so the adapter
                            // already sees the shorter list when it is told of the removal.
                            mRequestList.remove(position);
                            mOpenRequestRVAdapter.notifyItemRemoved(position);
                            // Rebinds the rows from the removed index onward so they pick up their
                            // new indices; with five rows and position 1 removed, rows that were
                            // at 2 to 4 now sit at 1 to 3.
                            mOpenRequestRVAdapter.notifyItemRangeChanged(position,
                                    mOpenRequestRVAdapter.getItemCount());
                        }else {
                            // A false status leaves the list untouched and shows a toast rather
                            // than the connection dialog.
                            Toast.makeText(OpenRequestActivity.this
                                    ,getString(R.string.open_request_cancel_error), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Uses the cancel error type, so the dialog's positive button does not
                        // repeat the delete.
                        showErrorDialog(ERROR_CANCEL_REQUEST);
                    }
                }else {
                    showErrorDialog(ERROR_CANCEL_REQUEST);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_CANCEL_REQUEST);
            }
        });
    }

    /**
     * Cancels the request at position for the stored user; success and failure handling match
     * deleteRequest, including removing the row and notifying the adapter.
     */
    public void cancelRequest(final int position){

        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.service.example/api/").create(BaseApi.class);
        // Sends the user id and the row's trip id as two strings, the user id first.
        Call<DefaultResponse> call = apiService.cancelRequest("" + mPrefsManger.getUserId(),
                mRequestList.get(position).getId());
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()){
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" +defaultResponse.getStatus());
                        if (defaultResponse.getStatus()) {
                            Toast.makeText(OpenRequestActivity.this,
                                    getString(R.string.open_request_cancel_success), Toast.LENGTH_SHORT).show();
                            // Same removal and notification sequence as in deleteRequest, applied
                            // once the server confirms the cancel.
                            mRequestList.remove(position);
                            mOpenRequestRVAdapter.notifyItemRemoved(position);
                            mOpenRequestRVAdapter.notifyItemRangeChanged(position,
                                    mOpenRequestRVAdapter.getItemCount());
                        }else {
                            Toast.makeText(OpenRequestActivity.this
                                    ,getString(R.string.open_request_cancel_error), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        showErrorDialog(ERROR_CANCEL_REQUEST);
                    }
                }else {
                    showErrorDialog(ERROR_CANCEL_REQUEST);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_CANCEL_REQUEST);
            }
        });
    }

    /**
     * Marks the request at position as finished for the stored user; on success the row is removed
     * like a cancelled one, but the toasts use the finish strings.
     */
    public void finishRequest(final int position){

        showLoading();
        BaseApi apiService = BaseApiHandler.setupBaseApi("https://dev.service.example/api/").create(BaseApi.class);
        Call<DefaultResponse> call = apiService.finishRequest("" + mPrefsManger.getUserId(),
                mRequestList.get(position).getId());
        call.enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                hideLoading();
                if (response.isSuccessful()){
                    try {
                        DefaultResponse defaultResponse = response.body();
                        Log.i("DefaultResponse", "" +defaultResponse.getStatus());
                        if (defaultResponse.getStatus()) {
                            Toast.makeText(OpenRequestActivity.this,
                                    getString(R.string.open_request_finish_success), Toast.LENGTH_SHORT).show();
                            mRequestList.remove(position);
                            mOpenRequestRVAdapter.notifyItemRemoved(position);
                            mOpenRequestRVAdapter.notifyItemRangeChanged(position,
                                    mOpenRequestRVAdapter.getItemCount());
                        }else {
                            Toast.makeText(OpenRequestActivity.this
                                    ,getString(R.string.open_request_finish_error), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Finish errors reuse ERROR_CANCEL_REQUEST, so the dialog offers no retry
                        // for this action either.
                        showErrorDialog(ERROR_CANCEL_REQUEST);
                    }
                }else {
                    showErrorDialog(ERROR_CANCEL_REQUEST);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideLoading();
                t.printStackTrace();
                showErrorDialog(ERROR_CANCEL_REQUEST);
            }
        });
    }

    /**
     * Shows a connection-error dialog; the positive button runs getAllOpenRequest only for
     * ERROR_GET_REQUEST, and any other type just closes the dialog, since AlertDialog buttons
     * dismiss it after their listener runs.
     */
    private void showErrorDialog(final int dialogType) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(getString(R.string.connection_error));
            alertDialog.setPositiveButton(getString(R.string.connection_error_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The switch has no case for ERROR_CANCEL_REQUEST, so for that type
                            // the positive button behaves like the negative one.
                            switch (dialogType) {
                                case ERROR_GET_REQUEST:
                                    getAllOpenRequest();
                                    break;
                            }
                        }
                    });
            alertDialog.setNegativeButton(getString(R.string.connection_error_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // dismisses the dialog
                        }
                    });
            // Any exception thrown while building or showing the dialog is caught and ignored, so
            // the screen stays as it was with no message.
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the instance stored by onCreate, or null before any onCreate has run.
     */
    public static OpenRequestActivity getInstance(){
        return mOpenRequestActivity;
    }

}
