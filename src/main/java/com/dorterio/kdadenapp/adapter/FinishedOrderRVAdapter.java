/*
 * Displays FinishedOrder entries in a RecyclerView using view_finished_order_item rows. Each row's
 * ViewHolder finds its twelve text views, six titles and six values, once when the row is
 * inflated. onBindViewHolder then copies six fields from the entry at the bound position into the
 * value views and gives every view the font loaded in the constructor. The adapter reads the
 * caller's list directly, so count, binding and getValueAt all see the same data.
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
import com.dorterio.kdadenapp.entitie.FinishedOrder;

import java.util.List;

public class FinishedOrderRVAdapter extends RecyclerView.Adapter<FinishedOrderRVAdapter.ViewHolder> {

    /**
     * position must be in 0..getItemCount() - 1, as it is passed straight to List.get.
     */
    public FinishedOrder getValueAt(int position) {
        return mOrderList.get(position);
    }

    private List<FinishedOrder> mOrderList;
    private Context mContext;

    /**
     * Title views are only restyled on bind; text is set only on their paired value views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvDescriptionTitle;
        public final TextView tvDescription;
        public final TextView tvUserNameTitle;
        public final TextView tvUserName;
        public final TextView tvFromTitle;
        public final TextView tvFrom;
        public final TextView tvToTitle;
        public final TextView tvTo;
        public final TextView tvTimeTitle;
        public final TextView tvTime;
        public final TextView tvUserPhoneTitle;
        public final TextView tvUserPhone;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDescriptionTitle = (TextView) view.findViewById(R.id.tv_description_title);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
            tvUserNameTitle = (TextView) view.findViewById(R.id.tv_user_name_title);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvFromTitle = (TextView) view.findViewById(R.id.tv_from_title);
            tvFrom = (TextView) view.findViewById(R.id.tv_from);
            tvToTitle = (TextView) view.findViewById(R.id.tv_to_title);
            tvTo = (TextView) view.findViewById(R.id.tv_to);
            tvTimeTitle = (TextView) view.findViewById(R.id.tv_time_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvUserPhoneTitle = (TextView) view.findViewById(R.id.tv_user_phone_title);
            tvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);
        }
    }

    private Typeface mTextFont;

    public FinishedOrderRVAdapter(Context context, List<FinishedOrder> order_list) {
        mContext = context;
        mOrderList = order_list;
        // Created once per adapter from the application's assets and reused by every view in every
        // row.
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext()
                .getAssets(), "GE_SS_Two_Medium.otf");
    }

    @Override
    public FinishedOrderRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_finished_order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mOrderList.size();
    }

    @Override
    public void onBindViewHolder(final FinishedOrderRVAdapter.ViewHolder holder, final int position) {
        // Each title and value pair is handled the same way: the title only gets the font, while
        // the value gets the entry's field and the font.
        holder.tvDescriptionTitle.setTypeface(mTextFont);
        holder.tvDescription.setText(mOrderList.get(position).getDescription());
        holder.tvDescription.setTypeface(mTextFont);

        holder.tvUserNameTitle.setTypeface(mTextFont);
        holder.tvUserName.setText(mOrderList.get(position).getUserName());
        holder.tvUserName.setTypeface(mTextFont);

        holder.tvFromTitle.setTypeface(mTextFont);
        holder.tvFrom.setText(mOrderList.get(position).getFrom());
        holder.tvFrom.setTypeface(mTextFont);

        holder.tvToTitle.setTypeface(mTextFont);
        holder.tvTo.setText(mOrderList.get(position).getTo());
        holder.tvTo.setTypeface(mTextFont);

        holder.tvTimeTitle.setTypeface(mTextFont);
        holder.tvTime.setText(mOrderList.get(position).getTime());
        holder.tvTime.setTypeface(mTextFont);

        holder.tvUserPhoneTitle.setTypeface(mTextFont);
        // The phone is shown exactly as the entry returns it, with no formatting.
        holder.tvUserPhone.setText(mOrderList.get(position).getUserPhone());
        holder.tvUserPhone.setTypeface(mTextFont);
    }
}
