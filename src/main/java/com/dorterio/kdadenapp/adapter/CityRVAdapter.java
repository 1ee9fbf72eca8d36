/*
 * Shows City entries in a RecyclerView, one view_city_item row per city holding only its name in
 * the custom font. The list passed to the constructor is used directly for the item count, binding
 * and getValueAt. The font is loaded once from assets when the adapter is built.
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
import com.dorterio.kdadenapp.entitie.City;

import java.util.List;

public class CityRVAdapter extends RecyclerView.Adapter<CityRVAdapter.ViewHolder> {

    /**
     * position must lie in 0..getItemCount() - 1; it goes straight to List.get.
     */
    public City getValueAt(int position) {
        return mCityList.get(position);
    }

    private List<City> mCityList;
    private Context mContext;

    /**
     * Holds the single name view so it is looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView tvCityName;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvCityName = (TextView) view.findViewById(R.id.tv_city_name);
        }
    }

    private Typeface mTextFont;

    public CityRVAdapter(Context context, List<City> city_list) {
        mContext = context;
        mCityList = city_list;
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext()
                .getAssets(), "GE_SS_Two_Medium.otf");
    }

    @Override
    public CityRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_city_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    @Override
    public void onBindViewHolder(final CityRVAdapter.ViewHolder holder, final int position) {
        holder.tvCityName.setText(mCityList.get(position).getName());
        holder.tvCityName.setTypeface(mTextFont);
    }
}
