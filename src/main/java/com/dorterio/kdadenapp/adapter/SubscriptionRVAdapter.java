/*
 * Lists subscriptions, one row each showing a title and a price, all in one font that the
 * constructor loads from assets. Rows are inflated from the subscription item layout, their views
 * are looked up once in ViewHolder, and they are filled from the caller's list on each bind; rows
 * have no click handling.
 */
package com.dorterio.kdadenapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.entitie.Subscription;

import java.util.List;

public class SubscriptionRVAdapter extends RecyclerView.Adapter<SubscriptionRVAdapter.ViewHolder> {

    private Context mContext;
    private List<Subscription> mSubscriptionList;
    private Typeface mTextFont;

    /**
     * The index must be within 0..getItemCount()-1, or List.get throws.
     */
    public Subscription getValueAt(int position) {
        return mSubscriptionList.get(position);
    }

    public SubscriptionRVAdapter(Context context, List<Subscription> subscription_list) {
        mContext = context;
        mSubscriptionList = subscription_list;
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");
    }

    @Override
    public SubscriptionRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_subscription_item, parent, false);
        return new SubscriptionRVAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mSubscriptionList.size();
    }

    @Override
    public void onBindViewHolder(final SubscriptionRVAdapter.ViewHolder holder, final int position) {

        // The subscription title is a value taken from the entry rather than a fixed label, so it
        // gets text as well as the font.
        holder.tvSubscriptionTitle.setText(mSubscriptionList.get(position).getTitle());
        holder.tvSubscriptionTitle.setTypeface(mTextFont);

        holder.tvPriceTitle.setTypeface(mTextFont);
        // Appending an empty string turns the price into text, so setText shows it as characters;
        // if an int were passed, setText would treat it as a string resource id.
        holder.tvPrice.setText(mSubscriptionList.get(position).getPrice() + "");
        holder.tvPrice.setTypeface(mTextFont);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvSubscriptionTitle;
        public final TextView tvPriceTitle;
        public final TextView tvPrice;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvSubscriptionTitle = (TextView) view.findViewById(R.id.tv_subscription_title);
            tvPriceTitle = (TextView) view.findViewById(R.id.tv_subscription_price_title);
            tvPrice = (TextView) view.findViewById(R.id.tv_subscription_price);
        }
    }
}
