/*
 * Lists the offers made on an order, one view_order_offer_item row each, showing the deliverer's
 * name, rating and offered price in one shared typeface. The constructor fixes the viewer's
 * account type and balance for the life of the adapter: the type decides whether the accept image
 * shows, and the balance gates the accept flow. A permitted accept asks for confirmation and then
 * passes the offer's id to the hosting OrderDetailsActivity, so the context must be that activity.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterio.kdadenapp.OrderDetailsActivity;
import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.RegisterActivity;
import com.dorterio.kdadenapp.entitie.OrderOffer;
import com.dorterio.kdadenapp.view.RatingView;

import java.util.List;

public class OrderOfferRVAdapter extends RecyclerView.Adapter<OrderOfferRVAdapter.ViewHolder>{

    private List<OrderOffer> mOfferList;
    private Context mContext;
    private Typeface mTextFont;
    /**
     * Compared with RegisterActivity.ACCOUNT_TYPE_USER on each bind to show or hide the accept
     * image.
     */
    private int mUserType;
    /**
     * Set only in the constructor, so a changed balance takes a new adapter.
     */
    private float mUserBalance;

    public OrderOffer getValueAt(int position) {
        return mOfferList.get(position);
    }

    public OrderOfferRVAdapter(Context context, List<OrderOffer> offer_list, int userType,
                               float userBalance) {
        mContext = context;
        mOfferList = offer_list;
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext()
                .getAssets(), "GE_SS_Two_Medium.otf");
        mUserType = userType;
        mUserBalance = userBalance;
    }

    @Override
    public OrderOfferRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_order_offer_item, parent, false);
        return new OrderOfferRVAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mOfferList.size();
    }

    /**
     * Holds the row's name and price texts, the RatingView and the accept image, looked up once
     * per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView tvNameTitle;
        public final TextView tvName;
        public final TextView tvRateTitle;
        public final RatingView ratingView;
        public final TextView tvPriceTitle;
        public final TextView tvPrice;

        public final ImageView imgDeal;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            tvNameTitle = (TextView) view.findViewById(R.id.tv_name_title);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvRateTitle = (TextView) view.findViewById(R.id.tv_rate_title);
            ratingView = (RatingView) view.findViewById(R.id.rating);
            tvPriceTitle = (TextView) view.findViewById(R.id.tv_price_title);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);

            imgDeal = (ImageView) view.findViewById(R.id.img_deal);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvNameTitle.setTypeface(mTextFont);
        holder.tvName.setText(mOfferList.get(position).getDelivererName());
        holder.tvName.setTypeface(mTextFont);
        holder.tvRateTitle.setTypeface(mTextFont);
        holder.ratingView.setRating(mOfferList.get(position).getDelivererRate());
        holder.ratingView.setEnabled(false);
        holder.tvPriceTitle.setTypeface(mTextFont);
        holder.tvPrice.setText(mOfferList.get(position).getOfferPrice());
        holder.tvPrice.setTypeface(mTextFont);

        holder.imgDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price string is parsed on click, not at bind. Any parse failure, such as
                // text that is not a number or a null price, leaves price at 0, so the balance
                // check below then passes for any balance of 0 or more.
                float price;
                try {
                    price = Float.parseFloat(mOfferList.get(position).getOfferPrice());
                } catch (Exception e) {
                    price = 0;
                }
                // Example: balance 50 and price "75.5" gives 50 < 75.5, so a toast appears and no
                // dialog is shown; a price of "50" passes because the check is strict.
                if(mUserBalance < price) {
                    Toast.makeText(mContext, mContext.getString(R.string.order_accept_offer_balance_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setMessage(mContext.getString(R.string.order_details_offer_accept_title));
                alertDialog.setPositiveButton(mContext.getString(R.string.order_details_offer_accept_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting is keyed by the offer id, not the row index; the cast
                                // throws ClassCastException unless the context is an
                                // OrderDetailsActivity.
                                OrderDetailsActivity activity = (OrderDetailsActivity)mContext;
                                activity.acceptOffer(mOfferList.get(position).getOfferId());
                            }
                        });
                alertDialog.setNegativeButton(mContext.getString(R.string.order_details_offer_accept_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog.show();
            }
        });

        // Both branches run, so a recycled row never keeps an earlier visibility; the listener is
        // still set on hidden images, but a GONE view receives no clicks.
        if(mUserType == RegisterActivity.ACCOUNT_TYPE_USER)
            holder.imgDeal.setVisibility(View.VISIBLE);
        else
            holder.imgDeal.setVisibility(View.GONE);


    }
}
