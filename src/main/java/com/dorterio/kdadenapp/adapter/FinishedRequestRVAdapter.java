/*
 * Lists FinishedRequest entries in a RecyclerView and lets the user rate each one. Binding fills
 * description, date and deliverer details from the entry at the bound position. It turns the
 * entry's type into a label by matching it against AddRequestActivity's request-type constants,
 * and wires the rate image to showRateDialog with that position. The dialog collects a rating and,
 * on Done, hands the request id and rating to the hosting FinishedRequestActivity, so the
 * adapter's context must be that activity.
 */
package com.dorterio.kdadenapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.kdadenapp.AddRequestActivity;
import com.dorterio.kdadenapp.FinishedRequestActivity;
import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.entitie.FinishedRequest;
import com.dorterio.kdadenapp.view.RatingView;

import java.util.List;

public class FinishedRequestRVAdapter extends RecyclerView.Adapter<FinishedRequestRVAdapter.ViewHolder> {

    /**
     * position must be in 0..getItemCount() - 1; it goes straight to List.get.
     */
    public FinishedRequest getValueAt(int position) {
        return mRequestList.get(position);
    }

    private List<FinishedRequest> mRequestList;
    private Context mContext;

    /**
     * Looks up the eleven text views and the rate image once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvDescriptionTitle;
        public final TextView tvDescription;
        public final TextView tvTypeTitle;
        public final TextView tvType;
        public final TextView tvDateTitle;
        public final TextView tvDate;
        public final TextView tvDelivererNameTitle;
        public final TextView tvDelivererName;
        public final TextView tvDelivererPhoneTitle;
        public final TextView tvDelivererPhone;
        public final TextView tvRateTitle;
        public final ImageView imgRate;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDescriptionTitle = (TextView) view.findViewById(R.id.tv_description_title);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
            tvTypeTitle = (TextView) view.findViewById(R.id.tv_type_title);
            tvType = (TextView) view.findViewById(R.id.tv_type);
            tvDateTitle = (TextView) view.findViewById(R.id.tv_date_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvDelivererNameTitle = (TextView) view.findViewById(R.id.tv_deliverer_name_title);
            tvDelivererName = (TextView) view.findViewById(R.id.tv_deliverer_name);
            tvDelivererPhoneTitle = (TextView) view.findViewById(R.id.tv_deliverer_phone_title);
            tvDelivererPhone = (TextView) view.findViewById(R.id.tv_deliverer_phone);
            tvRateTitle = (TextView) view.findViewById(R.id.tv_rate_title);
            imgRate = (ImageView) view.findViewById(R.id.img_rate);
        }
    }

    private Typeface mTextFont;

    public FinishedRequestRVAdapter(Context context, List<FinishedRequest> request_list) {
        mContext = context;
        mRequestList = request_list;
        // Loaded once per adapter and shared by the rows and the rate dialog.
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext()
                .getAssets(), "GE_SS_Two_Medium.otf");
    }

    @Override
    public FinishedRequestRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_finished_request_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mRequestList.size();
    }

    @Override
    public void onBindViewHolder(final FinishedRequestRVAdapter.ViewHolder holder, final int position) {
        holder.tvDescriptionTitle.setTypeface(mTextFont);
        holder.tvDescription.setText(mRequestList.get(position).getDescription());
        holder.tvDescription.setTypeface(mTextFont);

        holder.tvTypeTitle.setTypeface(mTextFont);
        holder.tvType.setTypeface(mTextFont);
        // Each of the three request types shows the request label, a space, then the type's own
        // label; a type matching none of them falls to default and shows only the order label.
        switch (mRequestList.get(position).getType()){
            case AddRequestActivity.REQUEST_TYPE_DELIVER:
                holder.tvType.setText(mContext.getString(R.string.open_request_type_request)
                        + " " + mContext.getString(R.string.add_request_type_deliver));
                break;
            case AddRequestActivity.REQUEST_TYPE_TRIP:
                holder.tvType.setText(mContext.getString(R.string.open_request_type_request)
                        + " " + mContext.getString(R.string.add_request_type_trip));
                break;
            case AddRequestActivity.REQUEST_TYPE_FURNITURE:
                holder.tvType.setText(mContext.getString(R.string.open_request_type_request)
                        + " " + mContext.getString(R.string.add_request_type_furniture));
                break;
            default:
                holder.tvType.setText(mContext.getString(R.string.open_request_type_order));
                break;
        }

        holder.tvDateTitle.setTypeface(mTextFont);
        holder.tvDate.setText(mRequestList.get(position).getDate());
        holder.tvDate.setTypeface(mTextFont);

        holder.tvDelivererNameTitle.setTypeface(mTextFont);
        holder.tvDelivererName.setText(mRequestList.get(position).getDelivererName());
        holder.tvDelivererName.setTypeface(mTextFont);

        holder.tvDelivererPhoneTitle.setTypeface(mTextFont);
        holder.tvDelivererPhone.setText(mRequestList.get(position).getDelivererPhone());
        holder.tvDelivererPhone.setTypeface(mTextFont);

        // The rate title only gets the font; the image, not the title, opens the dialog.
        holder.tvRateTitle.setTypeface(mTextFont);
        // position is captured when the row is bound. The dialog rates whichever request was at
        // that index at bind time.
        holder.imgRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog(position);
            }
        });
    }

    /**
     * Builds a fresh untitled dialog from dialog_rate on each call, styled with the adapter's
     * font.
     */
    private void showRateDialog(final int pos){
        final Dialog dialog = new Dialog(mContext);
        // Must come before setContentView, because window features have to be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        TextView titleTv = (TextView) dialog.findViewById(R.id.tv_title);
        titleTv.setTypeface(mTextFont);
        final RatingView ratingView = (RatingView) dialog.findViewById(R.id.rating);
        // Starts at 0, which the Done handler treats as no rating chosen.
        ratingView.setRating(0);
        Button doneButton = (Button) dialog.findViewById(R.id.btn_done);
        doneButton.setTypeface(mTextFont);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the rating still 0, Done does nothing and the dialog stays open. Any other
                // value sends the id of the request at pos, read from the list at the time of the
                // click, and the rating converted to a String, then closes the dialog.
                if(ratingView.getRating() != 0){
                    // Throws ClassCastException if the adapter was created with any other context.
                    FinishedRequestActivity activity = (FinishedRequestActivity) mContext;
                    activity.rate(mRequestList.get(pos).getId(),
                            ratingView.getRating() + "");
                    dialog.dismiss();
                }
            }
        });

        // Copies the window's current attributes, then sets the width to fill the parent and the
        // height to fit the content. These are applied after show(), replacing the dialog's
        // default size.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }
}
