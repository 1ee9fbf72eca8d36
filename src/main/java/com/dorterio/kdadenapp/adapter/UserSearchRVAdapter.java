/*
 * Shows user search results. Each row holds a description, the deliverer's name, phone and rating,
 * the number of people, the seat price, the remaining seats and a nested list of car features,
 * plus a button that reserves a seat. The constructor keeps the caller's list, the user's balance
 * and one font from assets. onBindViewHolder fills a row's views and gives the row's inner
 * RecyclerView a fresh UserSearchCarFeaturesRVAdapter over that result's features. Tapping the
 * button compares the balance with the seat price and either shows an error toast or hands the
 * result id to UserSearchActivity.reserve, so the adapter must be created with that activity as
 * its context.
 */
package com.dorterio.kdadenapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.UserSearchActivity;
import com.dorterio.kdadenapp.entitie.UserSearch;
import com.dorterio.kdadenapp.view.RatingView;

import java.util.List;

public class UserSearchRVAdapter extends RecyclerView.Adapter<UserSearchRVAdapter.ViewHolder> {

    private Context mContext;
    private List<UserSearch> mResultsList;
    private Typeface mTextFont;
    /**
     * The balance is passed in at construction and never updated here, so every button tap
     * compares against this same value until a new adapter is built.
     */
    private float mUserBalance;

    public UserSearch getValueAt(int position) {
        return mResultsList.get(position);
    }

    public UserSearchRVAdapter(Context context, List<UserSearch> results_list , float userBalance) {
        mContext = context;
        mResultsList = results_list;
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");
        mUserBalance = userBalance;
    }

    @Override
    public UserSearchRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_search_item, parent, false);
        return new UserSearchRVAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mResultsList.size();
    }

    @Override
    public void onBindViewHolder(final UserSearchRVAdapter.ViewHolder holder, final int position) {

        holder.tvDescriptionTitle.setTypeface(mTextFont);
        holder.tvDescription.setText(mResultsList.get(position).getDescription());
        holder.tvDescription.setTypeface(mTextFont);

        holder.tvDelivererNameTitle.setTypeface(mTextFont);
        holder.tvDelivererName.setText(mResultsList.get(position).getDelivererName());
        holder.tvDelivererName.setTypeface(mTextFont);

        holder.tvCarFeaturesTitle.setTypeface(mTextFont);

        // A new vertical layout manager and a new adapter are set on each bind, so that a recycled
        // row's inner list shows the current result's features instead of the previous one's.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        holder.rvCarFeatures.setLayoutManager(layoutManager);

        UserSearchCarFeaturesRVAdapter carFeaturesRVAdapter = new UserSearchCarFeaturesRVAdapter(mContext,mResultsList.get(position).getCarFeatures());
        holder.rvCarFeatures.setAdapter(carFeaturesRVAdapter);
        // setHasFixedSize tells the inner list that its own size does not depend on its adapter's
        // contents, which lets it skip some layout passes when those contents change.
        holder.rvCarFeatures.setHasFixedSize(true);
        holder.rvCarFeatures.setNestedScrollingEnabled(true);
        holder.rvCarFeatures.setItemAnimator(new DefaultItemAnimator());

        holder.tvDelivererRateTitle.setTypeface(mTextFont);
        holder.ratingDeliverer.setRating(mResultsList.get(position).getDelivererRate());
        // The rating is set first and the view is then disabled through setEnabled(false).
        holder.ratingDeliverer.setEnabled(false);

        holder.tvDelivererPhoneTitle.setTypeface(mTextFont);
        holder.tvDelivererPhone.setText(mResultsList.get(position).getDelivererPhone());
        holder.tvDelivererPhone.setTypeface(mTextFont);

        holder.tvPeopleNumberTitle.setTypeface(mTextFont);
        // Appending an empty string turns the number into text; if an int were passed, setText
        // would look it up as a string resource id.
        holder.tvPeopleNumber.setText(mResultsList.get(position).getPeopleNumber() + "");
        holder.tvPeopleNumber.setTypeface(mTextFont);

        holder.btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // seatPrice starts at 0 and keeps that value if the price text is null or not a
                // number, because the empty catch swallows the parse exception; in that case any
                // balance of 0 or more passes the check below.
                float seatPrice = 0;
                try {
                    seatPrice = Float.parseFloat(mResultsList.get(position).getSeatPrice());
                } catch (Exception e) {
                }

                // Example: a balance of 50 and a price of "60" give 50 < 60, so the toast shows. A
                // price of "40" or "50" goes on to reserve, since a balance equal to the price is
                // enough.
                if (mUserBalance < seatPrice)
                    Toast.makeText(mContext, mContext.getString(R.string.user_search_reserve_balance_error), Toast.LENGTH_SHORT).show();
                else {
                    // The cast throws ClassCastException unless the context given to the
                    // constructor is a UserSearchActivity.
                    UserSearchActivity activity = (UserSearchActivity) mContext;
                    // Uses the entry at the position captured when this row was bound.
                    activity.reserve(mResultsList.get(position).getId());
                }
            }
        });

        holder.tvSeatPriceTitle.setTypeface(mTextFont);
        // The seat price string is shown as stored, without parsing, while the click handler
        // parses it separately.
        holder.tvSeatPrice.setText(mResultsList.get(position).getSeatPrice());
        holder.tvSeatPrice.setTypeface(mTextFont);

        holder.tvRemainingSeatTitle.setTypeface(mTextFont);
        holder.tvRemainingSeat.setText(mResultsList.get(position).getRemainingSeat() + "");
        holder.tvRemainingSeat.setTypeface(mTextFont);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvDescriptionTitle;
        public final TextView tvDescription;
        public final TextView tvDelivererNameTitle;
        public final TextView tvDelivererName;
        public final TextView tvCarFeaturesTitle;
        public final RecyclerView rvCarFeatures;
        public final TextView tvDelivererRateTitle;
        public final RatingView ratingDeliverer;
        public final TextView tvDelivererPhoneTitle;
        public final TextView tvDelivererPhone;
        public final TextView tvPeopleNumberTitle;
        public final TextView tvPeopleNumber;
        public final Button btnDone;
        public final TextView tvSeatPriceTitle;
        public final TextView tvSeatPrice;
        public final TextView tvRemainingSeatTitle;
        public final TextView tvRemainingSeat;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDescriptionTitle = (TextView) view.findViewById(R.id.tv_description_title);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
            tvDelivererNameTitle = (TextView) view.findViewById(R.id.tv_deliverer_name_title);
            tvDelivererName = (TextView) view.findViewById(R.id.tv_deliverer_name);
            tvCarFeaturesTitle = (TextView) view.findViewById(R.id.tv_car_features_title);
            rvCarFeatures = (RecyclerView) view.findViewById(R.id.rv_car_features);
            tvDelivererRateTitle = (TextView) view.findViewById(R.id.tv_deliverer_rate_title);
            ratingDeliverer = (RatingView) view.findViewById(R.id.rating_deliverer);
            tvDelivererPhoneTitle = (TextView) view.findViewById(R.id.tv_deliverer_phone_title);
            tvDelivererPhone = (TextView) view.findViewById(R.id.tv_deliverer_phone);
            tvPeopleNumberTitle = (TextView) view.findViewById(R.id.tv_people_title);
            tvPeopleNumber = (TextView) view.findViewById(R.id.tv_people);
            btnDone = (Button) view.findViewById(R.id.btn_done);
            tvSeatPriceTitle = (TextView) view.findViewById(R.id.tv_seat_price_title);
            tvSeatPrice = (TextView) view.findViewById(R.id.tv_seat_price);
            tvRemainingSeatTitle = (TextView) view.findViewById(R.id.tv_remaining_seat_title);
            tvRemainingSeat = (TextView) view.findViewById(R.id.tv_remaining_seat);

        }
    }

}
