/*
 * Shows invoice transactions in a RecyclerView as read-only rows: a 1-based serial number, the
 * transaction reference id, and the amount rounded to whole rupees. The adapter holds the caller's
 * list by reference and counts it directly, so the caller must notify the adapter after changing
 * it.
 */
package com.dalriria.DalriRia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.Model.MargInvoiceDataResponse;
import com.dalriria.R;

import java.util.ArrayList;

public class MargInVoiceAdapter extends RecyclerView.Adapter<MargInVoiceAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<MargInvoiceDataResponse.Data> dataArrayList;


    public MargInVoiceAdapter(Context mContext, ArrayList<MargInvoiceDataResponse.Data> dataArrayList) {
        this.mContext = mContext;
        this.dataArrayList = dataArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_invoice_data, parent, false);
        return new MargInVoiceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The position is 0-based, so the first row shows "1".
        holder.tv_sNo.setText(""+(position+1));
        holder.tv_RefId.setText(dataArrayList.get(position).getTrRefId());
        // Math.round gives the nearest whole number, with ties rounding up: 99.5 shows as "₹ 100"
        // and 99.49 as "₹ 99".
        holder.tv_totalAmount.setText("₹ "+Math.round(dataArrayList.get(position).getTransactionAmount()));

    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_RefId,tv_totalAmount,tv_sNo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_RefId = itemView.findViewById(R.id.tv_RefId);
            tv_totalAmount = itemView.findViewById(R.id.tv_totalAmount);
            tv_sNo = itemView.findViewById(R.id.tv_sNo);
        }
    }
}
