/*
 * Shows pending invoice items in a RecyclerView as read-only rows: a 1-based serial number, the
 * invoice number with an asterisk in front, and the pay amount with a rupee sign in front. The
 * list is held by reference, so the caller must notify the adapter after changing it.
 */
package com.dalriria.DalriRia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.Model.MargPendinginVoiceData;
import com.dalriria.R;

import java.util.ArrayList;

public class InVoicePaymentAdapter extends RecyclerView.Adapter<InVoicePaymentAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<MargPendinginVoiceData.Data> pendinglist;



    public InVoicePaymentAdapter(Context mContext, ArrayList<MargPendinginVoiceData.Data> pendinglist) {
        this.mContext = mContext;
        this.pendinglist = pendinglist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_view_invoice_payment, parent, false);
        return new InVoicePaymentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The position is 0-based, so the first row shows "1".
        holder.tv_invoiceNo.setText(""+(position+1));

        // The invoice number must be non-null, since toString is called on it.
        holder.tv_invoice_name.setText( "*"+pendinglist.get(position).getInvoiceNumber().toString());

        // The amount appears exactly as its toString gives it, with no rounding or fixed decimals,
        // so it must also be non-null.
        holder.tv_invoice_pay.setText("₹"+pendinglist.get(position).getPayAmount().toString());


    }

    @Override
    public int getItemCount() {
        return pendinglist.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_invoice_name,tv_invoice_pay,tv_invoiceNo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_invoice_name = itemView.findViewById(R.id.tv_invoice_name);
            tv_invoice_pay = itemView.findViewById(R.id.tv_invoice_pay);
            tv_invoiceNo = itemView.findViewById(R.id.tv_invoiceNo);

        }
    }
}
