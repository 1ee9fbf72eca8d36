/*
 * Lists CarFeature entries as checkboxes in a RecyclerView, one view_car_features_item row each.
 * Binding sets each checkbox's label, font and checked state from the entry. It then attaches a
 * click listener that reports the new state back to the hosting CarFeaturesActivity by row index.
 * The adapter therefore needs its context to be that activity, and the list it holds is the
 * caller's own.
 */
package com.dorterio.kdadenapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dorterio.kdadenapp.CarFeaturesActivity;
import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.entitie.CarFeature;

import java.util.List;

public class CarFeaturesRVAdapter extends RecyclerView.Adapter<CarFeaturesRVAdapter.ViewHolder> {

    public CarFeature getValueAt(int position) {
        return mFeatureList.get(position);
    }

    private List<CarFeature> mFeatureList;
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final CheckBox checkCarFeature;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            checkCarFeature = (CheckBox) view.findViewById(R.id.check_car_feature);
        }
    }

    private Typeface mTextFont;

    public CarFeaturesRVAdapter(Context context, List<CarFeature> feature_list) {
        mContext = context;
        mFeatureList = feature_list;
        // Loaded once per adapter and shared by every row.
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext()
                .getAssets(), "GE_SS_Two_Medium.otf");
    }

    @Override
    public CarFeaturesRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_car_features_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mFeatureList.size();
    }

    @Override
    public void onBindViewHolder(final CarFeaturesRVAdapter.ViewHolder holder, final int position) {
        holder.checkCarFeature.setText(mFeatureList.get(position).getFeature());
        holder.checkCarFeature.setTypeface(mTextFont);
        // Checked state comes from the entry on each bind, so a recycled row does not keep the
        // previous entry's tick.
        holder.checkCarFeature.setChecked(mFeatureList.get(position).isEnabled());
        holder.checkCarFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fails with ClassCastException on click if the adapter was built with any other
                // context.
                CarFeaturesActivity activity = (CarFeaturesActivity) mContext;
                // A checkbox toggles itself before its click listener runs, so isChecked() here is
                // the state the user just chose: ticked activates the feature at position,
                // unticked deactivates it.
                if (holder.checkCarFeature.isChecked()) {
                    activity.activateFeatures(position);
                } else {
                    activity.deactivateFeatures(position);
                }
            }
        });
    }
}
