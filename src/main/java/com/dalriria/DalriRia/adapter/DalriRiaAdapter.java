/*
 * Lists outstanding balances in a RecyclerView with name search, and lets each row open a payment
 * screen, place a phone call or expand its details. Two lists are kept: outStadingresponse is the
 * full list and NewoutStadingresponse is what is drawn. Both start as the same object, and the
 * filter replaces only the drawn one with a new list of matches. Each bind fills the row from the
 * drawn list: cleaned-up names, initials, the rounded balance, address and phone. It also wires
 * the row tap, the call icon and the expand icon, which the hosting DalriRiaActivity handles using
 * the item's index in the full list.
 */
package com.dalriria.DalriRia.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.CheckPermissionForMarshmallo;
import com.dalriria.DalriRia.DalriRiaActivity;
import com.dalriria.DalriRia.MargPaymentActivity;
import com.dalriria.DalriRia.Model.DalriRiaOutstandingResponse;
import com.dalriria.R;

import java.util.ArrayList;
import java.util.List;

public class DalriRiaAdapter extends RecyclerView.Adapter<DalriRiaAdapter.ViewHolder> implements Filterable {

    private Context mContext;
    /**
     * Rows are drawn from this list; publishResults swaps it for each filter result.
     */
    private ArrayList<DalriRiaOutstandingResponse.Data> NewoutStadingresponse;
    /**
     * Full, unfiltered list that the filter always searches and that the expand tag indexes into.
     */
    public ArrayList<DalriRiaOutstandingResponse.Data> outStadingresponse;
    /**
     * Request code sent with the contacts permission request so the activity can match the result.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Activity activity;


    /**
     * Both fields get the same reference, so until a filter runs the drawn positions equal
     * full-list positions.
     */
    public DalriRiaAdapter(Context mContext, ArrayList<DalriRiaOutstandingResponse.Data> outStadingresponse, Activity activity) {
        this.mContext = mContext;
        this.NewoutStadingresponse = outStadingresponse;
        this.outStadingresponse = outStadingresponse;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_dalriria, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The expanded state and the row text both come from the displayed list.
        if (NewoutStadingresponse.get(position).getStatus()) {

            holder.ll_payDetails.setVisibility(View.VISIBLE);
            holder.iv_expandView.setImageResource(R.drawable.expand_close);


        } else {
            holder.ll_payDetails.setVisibility(View.GONE);
            holder.iv_expandView.setImageResource(R.drawable.expand_pay);
        }

        String payerName = NewoutStadingresponse.get(position).getPayerName();
        String payeeName = NewoutStadingresponse.get(position).getPayeeName();


        // Trims and collapses runs of spaces for display only: "  Ram   Kumar " shows as "Ram
        // Kumar".
        holder.tv_payerName.setText(payerName.trim().replaceAll(" +", " "));
        holder.tv_payeeName.setText(payeeName.trim().replaceAll(" +", " "));


        try {
            // Initials from the first two words of the payee name
            // Splits the untrimmed name on single spaces. "Ram  Kumar" gives ["Ram", "", "Kumar"],
            // so its second word is empty.
            String[] ext = payeeName.split(" ");


            int strLength = ext.length;
            String first = "";
            String newLast = "";
            // The loop leaves first as ext[0] and, when there are two or more pieces, newLast as
            // ext[1]; with one piece newLast stays empty. "Ram Kumar Sharma" gives first "Ram" and
            // newLast "Kumar", so the initials read "RK".
            for (int i = 0; i < strLength; i++) {

                first = ext[0];
                if (i > 0) {
                    newLast = ext[1];
                } else {
                    newLast = "";
                }
            }

            // Two non-empty words give two initials and a lone non-empty word gives one. An empty
            // first piece, from an empty name or one starting with a space, such as " Ram", blanks
            // the text.
            if (first.length() > 0 && newLast.length() > 0) {
                String fn = String.valueOf(first.charAt(0));
                String ln = String.valueOf(newLast.charAt(0));

                holder.tv_first.setText(fn + ln);

            } else if (first.length() > 0 && newLast.length() == 0) {
                String fn = String.valueOf(first.charAt(0));

                holder.tv_first.setText("" + fn);
            } else {
                holder.tv_first.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Math.round drops the fraction, rounding ties up: a balance of 1234.5 shows as "₹ 1235".
        holder.tv_payAmount.setText("₹ " + Math.round(NewoutStadingresponse.get(position).getBalance()));


        holder.tv_payAddress.setText("Address : " + NewoutStadingresponse.get(position).getMerchantAddress());
        holder.tv_payMobile.setText("Mobile No : " + NewoutStadingresponse.get(position).getMerchantPhone());


        // A row tap opens MargPaymentActivity with the item's payee and payer names, unrounded
        // balance, party id and payee merchant id as extras.
        holder.ll_dalriria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, MargPaymentActivity.class);

                intent.putExtra("Name", NewoutStadingresponse.get(position).getPayeeName());
                intent.putExtra("payerName",NewoutStadingresponse.get(position).getPayerName());
                intent.putExtra("Balance",NewoutStadingresponse.get(position).getBalance());
                intent.putExtra("PartyID",NewoutStadingresponse.get(position).getPartyId());
                intent.putExtra("MerchantId",NewoutStadingresponse.get(position).getPayeeMerchantId());

                mContext.startActivity(intent);
            }
        });


        holder.iv_callingPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a non-empty phone number is dialed. ACTION_CALL dials at once, so the
                // permission is checked first; when it is missing, the tap only asks for it, and
                // the user must tap again once it is granted.
                if (!NewoutStadingresponse.get(position).getMerchantPhone().toString().equalsIgnoreCase("")) {

                    CheckPermissionForMarshmallo permissionForMarshmallo = new CheckPermissionForMarshmallo();
                    if (permissionForMarshmallo.checkPermission(activity)) {

                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + NewoutStadingresponse.get(position).getMerchantPhone().toString()));
                        mContext.startActivity(intent);
                    } else {
                        permissionForMarshmallo.requestPermission(activity);
                    }


                }
            }
        });


        // The Context must be a DalriRiaActivity, or this cast throws on bind. The activity handles
        // the expand click and reads the item's position in the full list from the R.string.key_pos tag.
        holder.iv_expandView.setOnClickListener((DalriRiaActivity) mContext);
        // indexOf matches with equals and returns the first such index, or -1 if the drawn item is
        // not in the full list.
        holder.iv_expandView.setTag(R.string.key_pos,outStadingresponse.indexOf(NewoutStadingresponse.get(position)));


    }

    @Override
    public int getItemCount() {
        // Counts the drawn list, so after a search only the matches appear.
        return NewoutStadingresponse.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<DalriRiaOutstandingResponse.Data> filteredList = new ArrayList<>();
                ArrayList<DalriRiaOutstandingResponse.Data> fullList = outStadingresponse;

                if (constraint != null) {
                    // The lower-cased constraint is compared against the names in lower case, so
                    // "Ra", "ra" and "RA" all match "Ram".
                    String query = constraint.toString().toLowerCase();
                    if (fullList != null && fullList.size() > 0) {
                        for (final DalriRiaOutstandingResponse.Data item : fullList) {
                            if (item.getPayeeName().toLowerCase().contains(query) || item.getPayerName().toLowerCase().contains(query))
                                filteredList.add(item);
                        }
                    }
                    results.values = filteredList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the drawn list is replaced; the full list stays as it was, so each new
                // query still searches all items.
                NewoutStadingresponse = (ArrayList) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Looks up the row's views once per inflated row, so each bind reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_payerName, tv_payeeName, tv_payAmount, tv_payAddress, tv_payMobile, tv_first;
        LinearLayout ll_dalriria, ll_payDetails;

        ImageView iv_callingPay, iv_expandView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_payerName = itemView.findViewById(R.id.tv_payerName);
            tv_payeeName = itemView.findViewById(R.id.tv_payeeName);
            tv_payAmount = itemView.findViewById(R.id.tv_payAmount);
            tv_first = itemView.findViewById(R.id.tv_first);
            ll_dalriria = itemView.findViewById(R.id.ll_dalriria);
            ll_payDetails = itemView.findViewById(R.id.ll_payDetails);
            tv_payAddress = itemView.findViewById(R.id.tv_payAddress);
            tv_payMobile = itemView.findViewById(R.id.tv_payMobile);
            iv_callingPay = itemView.findViewById(R.id.iv_callingPay);
            iv_expandView = itemView.findViewById(R.id.iv_expandView);


        }


    }


    /**
     * Checks READ_CONTACTS and, when it is not granted, asks for it through the activity with
     * PERMISSION_REQUEST_CODE and returns false. It returns true when the permission is already
     * held; the user's answer arrives later in the activity, not here.
     */
    private boolean checkAndRequestPermissions() {


        int permissionStorage = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS);


        List<String> listPermissionsNeeded = new ArrayList<>();


        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }

        return true;

    }


}
