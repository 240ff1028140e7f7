/*
 * Lists transactions with their reference id, merchant legal name, transaction date as given,
 * amount after the rupee sign, mode, status and settlement date. The status text is red when it
 * equals Failed in any case, and blue otherwise. A tap opens TransactionDetails and passes the
 * row's displayed texts rather than the model fields, so the extras hold the formatted strings.
 */
package com.dalriria.DalriRia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.Model.TransactionItems;
import com.dalriria.DalriRia.TransactionDetails;
import com.dalriria.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {

    private
    Context mContext;
    private ArrayList<TransactionItems> items;

    public TransactionAdapter(Context mContext, ArrayList<TransactionItems> items) {
        this.mContext = mContext;
        this.items = items;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row_view_tranasaction, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_tran_ticket.setText(items.get(position).getTrRefId());
        // Each item needs a merchant, since a null one makes the getLegalName call throw
        // NullPointerException.
        holder.tv_tran_name.setText(items.get(position).getMerchant().getLegalName());
        holder.tv_tran_date.setText(items.get(position).getTransactionDate());
        // String.valueOf prints the amount without rounding or grouping.
        holder.tv_tran_amt.setText("\u20B9" + " " + String.valueOf(items.get(position).getTransactionAmount()));
        holder.tv_tran_mode.setText(String.valueOf(items.get(position).getMode()));
        // A null status blanks the label but leaves the colour untouched, so the label keeps the
        // colour from an earlier binding of this holder.
        if(items.get(position).getTransStatus()!=null){
            // The match ignores case, so FAILED or failed also turn red.
            if(items.get(position).getTransStatus().equalsIgnoreCase("Failed")){
                holder.tv_tran_payment.setText(items.get(position).getTransStatus());
                holder.tv_tran_payment.setTextColor(mContext.getResources().getColor(R.color.colorRed));
            }else{
                holder.tv_tran_payment.setText(items.get(position).getTransStatus());
                holder.tv_tran_payment.setTextColor(mContext.getResources().getColor(R.color.colorBlue));
            }

        }else{
            holder.tv_tran_payment.setText("");
        }

        // The settlement date is shown only when the status code is above 4 and a date is given.
        // Otherwise the label is cleared.
        if(items.get(position).getStatus()>4 && items.get(position).getSettledDate()!=null){
            // Expects the form yyyy-MM-ddTHH:mm:ss. The part before "T" is reshown as dd-MM-yyyy,
            // and the time, if any, follows unchanged on a second line.
            String transdate=items.get(position).getSettledDate().trim();
            String []datetime=transdate.split("T");
            String strdate=datetime[0];
            String strTime=datetime.length>1?datetime[1]:"";
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat newFormater = new SimpleDateFormat("dd-MM-yyyy");
            String dateString = null;
            // If the date part does not parse, the stack trace is printed and the label keeps its
            // earlier text.
            try {
                Date d = currentFormat.parse(strdate);
                dateString = newFormater.format(d);
                // Date and time are joined with a newline, so the label shows two lines, and the
                // second is empty when there is no time.
                holder.tv_settle_date.setText(dateString+"\n"+strTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            holder.tv_settle_date.setText("");
        }

        // A tap opens TransactionDetails with the row's texts.
        holder.itemView.setOnClickListener(v -> {
            // The holder is captured here, so a tap sends whatever that holder shows at tap time.
            Intent intent = new Intent(mContext, TransactionDetails.class);
            // Values come from the bound labels. So the amount carries the rupee prefix,
            // settledDate is the two-line text or empty, and transStatus is empty when the status
            // was null.
            intent.putExtra("trRefId", holder.tv_tran_ticket.getText().toString());
            intent.putExtra("legalName", holder.tv_tran_name.getText().toString());
            intent.putExtra("transactionDate", holder.tv_tran_date.getText().toString());
            intent.putExtra("transactionAmount", holder.tv_tran_amt.getText().toString());
            intent.putExtra("mode", holder.tv_tran_mode.getText().toString());
            intent.putExtra("transStatus", holder.tv_tran_payment.getText().toString());
            intent.putExtra("settledDate", holder.tv_settle_date.getText().toString());
            mContext.startActivity(intent);
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the seven labels of a transaction row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_tran_ticket;
        private TextView tv_tran_name;
        private TextView tv_tran_date;
        private TextView tv_tran_amt;
        private TextView tv_tran_mode;
        private TextView tv_settle_date;
        private TextView tv_tran_payment;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_tran_ticket = itemView.findViewById(R.id.tv_tran_ticket);
            tv_tran_name = itemView.findViewById(R.id.tv_tran_name);
            tv_tran_date = itemView.findViewById(R.id.tv_tran_date);
            tv_tran_amt = itemView.findViewById(R.id.tv_tran_amt);
            tv_tran_mode = itemView.findViewById(R.id.tv_tran_mode);
            tv_settle_date = itemView.findViewById(R.id.tv_settle_date);
            tv_tran_payment = itemView.findViewById(R.id.tv_tran_payment);
        }
    }
}
