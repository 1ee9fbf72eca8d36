/*
 * Shows a list of OtherSearch results, one row each with a description, a user name and a phone
 * number, and opens OrderDetailsActivity for a row when its details button is tapped. The
 * constructor keeps the caller's list and loads one font from assets. onCreateViewHolder inflates
 * the row layout, and the ViewHolder looks up the row's child views once. onBindViewHolder then
 * fills those views and applies the font to both the titles and the values. The list is read
 * directly at every bind and every click, so it must not change without the adapter being
 * notified.
 */
package com.dorterio.kdadenapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorterio.kdadenapp.OrderDetailsActivity;
import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.entitie.OtherSearch;

import java.util.List;

public class OtherSearchRVAdapter extends RecyclerView.Adapter<OtherSearchRVAdapter.ViewHolder> {

    private Context mContext;
    private List<OtherSearch> mResultsList;
    private Typeface mTextFont;

    /**
     * Returns the list entry at the given index; an index outside 0..getItemCount()-1 makes
     * List.get throw.
     */
    public OtherSearch getValueAt(int position) {
        return mResultsList.get(position);
    }

    public OtherSearchRVAdapter(Context context, List<OtherSearch> results_list) {
        mContext = context;
        mResultsList = results_list;
        // The font is loaded once per adapter from the app's assets and is shared by every row
        // that this adapter binds.
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");
    }

    @Override
    public OtherSearchRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_other_search_item, parent, false);
        return new OtherSearchRVAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mResultsList.size();
    }

    @Override
    public void onBindViewHolder(final OtherSearchRVAdapter.ViewHolder holder, final int position) {

        holder.tvDescriptionTitle.setTypeface(mTextFont);
        holder.tvDescription.setText(mResultsList.get(position).getDescription());
        holder.tvDescription.setTypeface(mTextFont);

        holder.tvUserNameTitle.setTypeface(mTextFont);
        holder.tvUserName.setText(mResultsList.get(position).getUserName());
        holder.tvUserName.setTypeface(mTextFont);

        holder.tvUserPhoneTitle.setTypeface(mTextFont);
        holder.tvUserPhone.setText(mResultsList.get(position).getUserPhone());
        holder.tvUserPhone.setTypeface(mTextFont);

        // The listener reads the entry at the position captured when this row was bound, and
        // passes that entry's id to the details screen under the "orderId" extra.
        holder.btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                intent.putExtra("orderId", mResultsList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvDescriptionTitle;
        public final TextView tvDescription;
        public final TextView tvUserNameTitle;
        public final TextView tvUserName;
        public final TextView tvUserPhoneTitle;
        public final TextView tvUserPhone;
        public final Button btnDetails;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDescriptionTitle = (TextView) view.findViewById(R.id.tv_description_title);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
            tvUserNameTitle = (TextView) view.findViewById(R.id.tv_user_name_title);
            tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            tvUserPhoneTitle = (TextView) view.findViewById(R.id.tv_user_phone_title);
            tvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);
            btnDetails = (Button) view.findViewById(R.id.btn_details);
        }
    }

}
