/*
 * Shows a plain list of strings, one TextView row each, in the font that the constructor loads
 * from assets. UserSearchRVAdapter builds one of these for each search result, to list that
 * result's car features inside its row. getItemCount follows the size of the given list, so an
 * empty list shows no rows.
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

import java.util.List;

public class UserSearchCarFeaturesRVAdapter extends RecyclerView.Adapter<UserSearchCarFeaturesRVAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mFeatureList;
    private Typeface mTextFont;

    public String getValueAt(int position) {
        return mFeatureList.get(position);
    }

    public UserSearchCarFeaturesRVAdapter(Context context, List<String> feature_list) {
        mContext = context;
        mFeatureList = feature_list;
        // A new adapter is built at every bind of a parent search row, so this asset load runs
        // once for each bound row.
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "GE_SS_Two_Medium.otf");
    }

    @Override
    public UserSearchCarFeaturesRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_search_car_feature_item, parent, false);
        return new UserSearchCarFeaturesRVAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mFeatureList.size();
    }

    @Override
    public void onBindViewHolder(final UserSearchCarFeaturesRVAdapter.ViewHolder holder, final int position) {

        // Each string is shown exactly as given, with no formatting.
        holder.tvFeatureName.setText(mFeatureList.get(position));
        holder.tvFeatureName.setTypeface(mTextFont);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvFeatureName;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvFeatureName = (TextView) view.findViewById(R.id.tv_feature_name);
        }
    }
}
