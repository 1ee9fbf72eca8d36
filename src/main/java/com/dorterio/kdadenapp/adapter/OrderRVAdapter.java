/*
 * Lists orders in a RecyclerView, one view_order_item row each, showing description, user name and
 * user phone in a shared typeface. Each row's add image opens OrderDetailsActivity for that order,
 * passing its id under "orderId"; the adapter changes no data itself.
 */
package com.dorterio.kdadenapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.kdadenapp.OrderDetailsActivity;
import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.entitie.Order;

import java.util.List;

public class OrderRVAdapter extends RecyclerView.Adapter<OrderRVAdapter.ViewHolder> {

    /**
     * The caller's list, kept by reference; getItemCount and binds read it directly.
     */
    private List<Order> mOrderList;
    private Context mContext;
    private Typeface mTextFont;

    public Order getValueAt(int position) {
        return mOrderList.get(position);
    }

    public OrderRVAdapter(Context context, List<Order> order_list) {
        mContext = context;
        mOrderList = order_list;
        // One font load per adapter from the app's assets, reused by every bound row; a missing
        // file fails here, at construction.
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext()
                .getAssets(), "GE_SS_Two_Medium.otf");

    }

    @Override
    public OrderRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView, not the inflater, adds the row to parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_order_item, parent, false);
        return new OrderRVAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mOrderList.size();
    }

    /**
     * Finds the text views and the add image once per inflated row, so binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView tvDescriptionTitle;
        public final TextView tvDescription;
        public final TextView tvUserNameTitle;
        public final TextView tvUserName;
        public final TextView tvUserPhoneTitle;
        public final TextView tvUserPhone;

        public final ImageView imgAddOffer;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            tvDescriptionTitle = (TextView) view.findViewById(R.id.tv_description_title);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
            tvUserNameTitle = (TextView) view.findViewById(R.id.tv_user_name_title);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvUserPhoneTitle = (TextView) view.findViewById(R.id.tv_user_phone_title);
            tvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);

            imgAddOffer = (ImageView) view.findViewById(R.id.img_add);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvDescriptionTitle.setTypeface(mTextFont);
        holder.tvDescription.setText(mOrderList.get(position).getDescription());
        holder.tvDescription.setTypeface(mTextFont);
        holder.tvUserNameTitle.setTypeface(mTextFont);
        holder.tvUserName.setText(mOrderList.get(position).getUserName());
        holder.tvUserName.setTypeface(mTextFont);
        holder.tvUserPhoneTitle.setTypeface(mTextFont);
        holder.tvUserPhone.setText(mOrderList.get(position).getUserPhone());
        holder.tvUserPhone.setTypeface(mTextFont);

        // Replaced on each bind because holders are reused; the listener keeps this bind's
        // position and reads the order at that index on click, so the list must not change without
        // notifying the adapter.
        holder.imgAddOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                // "orderId" is the key OpenRequestRVAdapter's details button also uses for the
                // same screen.
                intent.putExtra("orderId", mOrderList.get(position).getId());
                mContext.startActivity(intent);
            }
        });

    }
}
