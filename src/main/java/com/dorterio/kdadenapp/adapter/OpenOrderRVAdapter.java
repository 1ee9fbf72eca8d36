/*
 * Shows a list of OpenOrder entries in a RecyclerView, one view_open_order_item row each, and lets
 * the user cancel an entry after a confirmation dialog. The constructor loads one typeface that
 * onBindViewHolder applies to every title and value text, while onCreateViewHolder inflates rows
 * and ViewHolder caches their child views. Confirmed cancels are not handled here: the dialog
 * hands the row index to the hosting OpenOrderActivity, which gets deleteOrder or cancelOrder
 * depending on the entry, so the context passed in must be that activity.
 */
package com.dorterio.kdadenapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorterio.kdadenapp.OpenOrderActivity;
import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.entitie.OpenOrder;

import java.util.List;

public class OpenOrderRVAdapter extends RecyclerView.Adapter<OpenOrderRVAdapter.ViewHolder>{

    /**
     * The caller's list itself, not a copy, so getItemCount and every bind read whatever the
     * caller has put in it; after changing it the caller must notify the adapter so rows are
     * rebound.
     */
    private List<OpenOrder> mOrderList;
    private Context mContext;
    /**
     * Loaded once in the constructor and shared by every row, so the font asset is read once per
     * adapter rather than once per bind.
     */
    private Typeface mTextFont;

    /**
     * Returns the entry at a row index; an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException, as List.get does.
     */
    public OpenOrder getValueAt(int position) {
        return mOrderList.get(position);
    }

    public OpenOrderRVAdapter(Context context, List<OpenOrder> order_list) {
        mContext = context;
        mOrderList = order_list;
        // The font is read through the application context's assets; the file must exist in the
        // app's assets or createFromAsset throws while the adapter is being built.
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext()
                .getAssets(), "GE_SS_Two_Medium.otf");

    }

    @Override
    public OpenOrderRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent and attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to attach it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_open_order_item, parent, false);
        return new OpenOrderRVAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mOrderList.size();
    }

    /**
     * Looks up each child view once when a row is created, so binding a recycled row only sets
     * text and fonts; an id missing from the layout leaves its field null and the next bind fails.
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
        public final TextView tvPayTitle;
        public final TextView tvPay;

        public final Button btnCancel;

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
            tvPayTitle = (TextView) view.findViewById(R.id.tv_pay_title);
            tvPay = (TextView) view.findViewById(R.id.tv_pay);

            btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Title labels only get the font, their text comes from the layout; value fields get both
        // the text of the entry at this position and the font.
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
        holder.tvUserPhone.setText(mOrderList.get(position).getUserPhone());
        holder.tvUserPhone.setTypeface(mTextFont);
        holder.tvPayTitle.setTypeface(mTextFont);
        holder.tvPay.setTypeface(mTextFont);

        // A new listener replaces the previous one on each bind, because the holder may have shown
        // another row; it keeps the position of this bind and reads mOrderList at that index when
        // clicked.
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setMessage(mContext.getString(R.string.open_order_cancel_title));
                alertDialog.setPositiveButton(mContext.getString(R.string.open_order_cancel_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cast throws ClassCastException unless the adapter was built
                                // with an OpenOrderActivity as its context. Entries whose
                                // isOrder() is true go to deleteOrder, the others to cancelOrder,
                                // both by row index.
                                OpenOrderActivity activity = (OpenOrderActivity)mContext;
                                if(mOrderList.get(position).isOrder())
                                    activity.deleteOrder(position);
                                else
                                    activity.cancelOrder(position);
                            }
                        });
                // The negative button does nothing beyond the dialog closing itself, so the entry
                // is left unchanged.
                alertDialog.setNegativeButton(mContext.getString(R.string.open_order_cancel_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog.show();
            }
        });



    }
}
