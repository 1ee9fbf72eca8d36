/*
 * Shows a list of OpenRequest entries, one view_open_request_item row each, with a type label and
 * up to four action buttons per row. onBindViewHolder fills texts in one shared typeface, turns
 * the entry's type into a label, and wires the buttons: details and edit open OrderDetailsActivity
 * or EditRequestActivity with the entry's id as an extra, while cancel and finish ask for
 * confirmation and pass the row index to the hosting OpenRequestActivity. Which buttons show
 * depends on isRequest(), and the context passed in must be an OpenRequestActivity for the
 * confirmed actions to work.
 */
package com.dorterio.kdadenapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorterio.kdadenapp.AddRequestActivity;
import com.dorterio.kdadenapp.EditRequestActivity;
import com.dorterio.kdadenapp.OpenRequestActivity;
import com.dorterio.kdadenapp.OrderDetailsActivity;
import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.entitie.OpenRequest;

import java.util.List;

public class OpenRequestRVAdapter extends RecyclerView.Adapter<OpenRequestRVAdapter.ViewHolder>{

    /**
     * Held by reference, not copied; changes the caller makes show up in getItemCount and in the
     * next bind, provided the adapter is notified.
     */
    private List<OpenRequest> mRequestList;
    private Context mContext;
    /**
     * One typeface per adapter, loaded in the constructor and applied to every title and value
     * text.
     */
    private Typeface mTextFont;

    /**
     * Entry at a row index; an out-of-range index throws as List.get does.
     */
    public OpenRequest getValueAt(int position) {
        return mRequestList.get(position);
    }

    public OpenRequestRVAdapter(Context context, List<OpenRequest> request_list) {
        mContext = context;
        mRequestList = request_list;
        // Needs the font file in the app's assets; createFromAsset throws at construction
        // otherwise.
        mTextFont = Typeface.createFromAsset(mContext.getApplicationContext()
                .getAssets(), "GE_SS_Two_Medium.otf");

    }

    @Override
    public OpenRequestRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView attaches the row itself while the
        // parent still supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_open_request_item, parent, false);
        return new OpenRequestRVAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mRequestList.size();
    }

    /**
     * Caches the row's text views and its details, cancel, edit and finish buttons, found once per
     * inflated row so rebinding skips findViewById.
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
        public final TextView tvPeopleNumberTitle;
        public final TextView tvPeopleNumber;

        public final Button btnDetails;
        public final Button btnCancel;
        public final Button btnEdit;
        public final Button btnFinish;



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
            tvPeopleNumberTitle = (TextView) view.findViewById(R.id.tv_people_title);
            tvPeopleNumber = (TextView) view.findViewById(R.id.tv_people);

            btnDetails = (Button) view.findViewById(R.id.btn_details);
            btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            btnEdit = (Button) view.findViewById(R.id.btn_edit);
            btnFinish = (Button) view.findViewById(R.id.btn_finish);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvDescriptionTitle.setTypeface(mTextFont);
        holder.tvDescription.setText(mRequestList.get(position).getDescription());
        holder.tvDescription.setTypeface(mTextFont);
        holder.tvTypeTitle.setTypeface(mTextFont);
        holder.tvType.setTypeface(mTextFont);
        // Only the three request kinds from AddRequestActivity get a composed label: the
        // request-type string, a space, then the kind. For example, a type equal to
        // REQUEST_TYPE_TRIP shows open_request_type_request, a space, then add_request_type_trip.
        // Any other value, including an unknown one, falls to default and shows the single order
        // label.
        switch (mRequestList.get(position).getType()) {
            case AddRequestActivity.REQUEST_TYPE_DELIVER:
                holder.tvType.setText(mContext.getString(R.string.open_request_type_request) +
                        " " + mContext.getString(R.string.add_request_type_deliver));
                break;
            case AddRequestActivity.REQUEST_TYPE_TRIP:
                holder.tvType.setText(mContext.getString(R.string.open_request_type_request) +
                        " " + mContext.getString(R.string.add_request_type_trip));
                break;
            case AddRequestActivity.REQUEST_TYPE_FURNITURE:
                holder.tvType.setText(mContext.getString(R.string.open_request_type_request) +
                        " " + mContext.getString(R.string.add_request_type_furniture));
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
        holder.tvPeopleNumberTitle.setTypeface(mTextFont);
        holder.tvPeopleNumber.setText(mRequestList.get(position).getPeopleNumber());
        holder.tvPeopleNumber.setTypeface(mTextFont);


        // Listeners are set anew on each bind because holders are reused across rows; each keeps
        // this bind's position and reads the list at that index when clicked.
        holder.btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OrderDetailsActivity.class);
                // The entry id goes under the key "orderId", the same key OrderRVAdapter uses to
                // open the same screen, so OrderDetailsActivity gets one key from both lists.
                intent.putExtra("orderId", mRequestList.get(position).getId());
                mContext.startActivity(intent);
            }
        });

        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setMessage(mContext.getString(R.string.open_request_cancel_title));
                alertDialog.setPositiveButton(mContext.getString(R.string.open_request_cancel_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cast throws ClassCastException unless the context is an
                                // OpenRequestActivity. Entries with isRequest() true are removed
                                // through deleteRequest, the others through cancelRequest, both by
                                // row index.
                                OpenRequestActivity activity = (OpenRequestActivity)mContext;
                                if(mRequestList.get(position).isRequest())
                                    activity.deleteRequest(position);
                                else
                                    activity.cancelRequest(position);
                            }
                        });
                // No action here; the dialog closes on its own and the entry is left as it was.
                alertDialog.setNegativeButton(mContext.getString(R.string.open_request_cancel_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog.show();
            }
        });

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EditRequestActivity.class);
                // Passes the id under "requestId", a different key from the details button's
                // "orderId".
                intent.putExtra("requestId", mRequestList.get(position).getId());
                mContext.startActivity(intent);
            }
        });

        holder.btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing follows the same confirm-then-delegate pattern as cancel, but always
                // calls finishRequest, whatever isRequest() returns.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setMessage(mContext.getString(R.string.open_request_finish_title));
                alertDialog.setPositiveButton(mContext.getString(R.string.open_request_finish_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OpenRequestActivity activity = (OpenRequestActivity)mContext;
                                activity.finishRequest(position);
                            }
                        });
                alertDialog.setNegativeButton(mContext.getString(R.string.open_request_finish_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                alertDialog.show();
            }
        });


        // Both branches set all four buttons, so a recycled holder never keeps a visibility left
        // by an earlier row. Entries with isRequest() true show every button; the rest show only
        // cancel and finish, with details and edit hidden.
        if(mRequestList.get(position).isRequest()) {
            holder.btnDetails.setVisibility(View.VISIBLE);
            holder.btnCancel.setVisibility(View.VISIBLE);
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.btnFinish.setVisibility(View.VISIBLE);
        }
        else {
            holder.btnDetails.setVisibility(View.GONE);
            holder.btnCancel.setVisibility(View.VISIBLE);
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnFinish.setVisibility(View.VISIBLE);
        }
    }
}
