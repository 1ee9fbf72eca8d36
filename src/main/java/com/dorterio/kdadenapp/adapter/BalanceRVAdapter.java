/*
 * Displays a list of Balance entries in a RecyclerView, one row per entry built from
 * view_balance_item. The constructor keeps the caller's list by reference and loads one font from
 * assets. onCreateViewHolder inflates a row, and its ViewHolder looks up the text views once;
 * onBindViewHolder then fills them from the entry at the bound position and applies the font. Item
 * count, getValueAt and binding all read that same list.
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
import com.dorterio.kdadenapp.entitie.Balance;

import java.util.List;

public class BalanceRVAdapter extends RecyclerView.Adapter<BalanceRVAdapter.ViewHolder> {

    /**
     * Returns the entry behind a row; position must be between 0 and getItemCount() - 1, since it
     * goes straight to List.get.
     */
    public Balance getValueAt(int position) {
        return mBalanceList.get(position);
    }

    /**
     * Shared with the caller, not copied, so changes the caller makes appear the next time rows
     * are bound.
     */
    private List<Balance> mBalanceList;
    private Context mContext;

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvNumber;
        public final TextView tvDateTitle;
        public final TextView tvDate;
        public final TextView tvTypeTitle;
        public final TextView tvType;
        public final TextView tvValueTitle;
        public final TextView tvValue;
        public final TextView tvToTitle;
        public final TextView tvTo;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            tvDateTitle = (TextView) view.findViewById(R.id.tv_date_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvTypeTitle = (TextView) view.findViewById(R.id.tv_type_title);
            tvType = (TextView) view.findViewById(R.id.tv_type);
            tvValueTitle = (TextView) view.findViewById(R.id.tv_value_title);
            tvValue = (TextView) view.findViewById(R.id.tv_value);
            tvToTitle = (TextView) view.findViewById(R.id.tv_to_title);
            tvTo = (TextView) view.findViewById(R.id.tv_to);
        }
    }

    private Typeface mTextFont;

    public BalanceRVAdapter(Context context, List<Balance> balance_list) {
        mContext = context;
        mBalanceList = balance_list;
        // Loaded once per adapter and reused for every row instead of on each bind.
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext()
                .getAssets(), "GE_SS_Two_Medium.otf");
    }

    @Override
    public BalanceRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_balance_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mBalanceList.size();
    }

    @Override
    public void onBindViewHolder(final BalanceRVAdapter.ViewHolder holder, final int position) {
        // Rows are numbered from 1, so position 0 shows "1"; the int is turned into a String
        // because setText(int) would treat it as a resource id.
        holder.tvNumber.setText((position + 1) + "");
        holder.tvNumber.setTypeface(mTextFont);

        // Title labels only get the font; their text is not set here.
        holder.tvDateTitle.setTypeface(mTextFont);
        holder.tvDate.setText(mBalanceList.get(position).getDate());
        holder.tvDate.setTypeface(mTextFont);

        holder.tvTypeTitle.setTypeface(mTextFont);
        holder.tvType.setText(mBalanceList.get(position).getType());
        holder.tvType.setTypeface(mTextFont);

        holder.tvValueTitle.setTypeface(mTextFont);
        holder.tvValue.setText(mBalanceList.get(position).getValue());
        holder.tvValue.setTypeface(mTextFont);

        holder.tvToTitle.setTypeface(mTextFont);
        holder.tvTo.setText(mBalanceList.get(position).getTo());
        holder.tvTo.setTypeface(mTextFont);
    }
}
