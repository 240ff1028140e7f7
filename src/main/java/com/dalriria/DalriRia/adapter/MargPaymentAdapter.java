/*
 * Binds pending invoices to RecyclerView rows. Each row shows the invoice number, the balance
 * rounded to a whole number, the invoice and paid amounts, the due and invoice dates as
 * dd-MM-yyyy, a select icon and a panel that opens or closes. Clicks on both icons go to the
 * hosting MargPaymentActivity, which reads the row from the key_pos tag. Text typed in a pay field
 * goes back through IPayAmountInterface with the row's position, gated by the adapter-wide
 * amount_status flag. The context must be both a MargPaymentActivity and an IPayAmountInterface.
 */
package com.dalriria.DalriRia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.Interface.IPayAmountInterface;
import com.dalriria.DalriRia.MargPaymentActivity;
import com.dalriria.DalriRia.Model.MargPendinginVoiceData;
import com.dalriria.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MargPaymentAdapter extends RecyclerView.Adapter<MargPaymentAdapter.ViewHolder> {
    private Context mContext;
    private Activity activity;
    private ArrayList<MargPendinginVoiceData.Data> dataArrayList;
    IPayAmountInterface iPayAmountInterface;
    /**
     * There is one flag for all rows, not one per row. Every bind clears it, and a touch or click
     * in any pay field sets it. Each watcher reports only while it is true.
     */
    public boolean amount_status=false;

    public MargPaymentAdapter(Context mContext, ArrayList<MargPendinginVoiceData.Data> dataArrayList,Activity activity) {
        this.mContext=mContext;
        this.dataArrayList=dataArrayList;
        this.activity=activity;
        // The cast happens once here, so a context that does not implement IPayAmountInterface
        // fails with ClassCastException at construction.
        this.iPayAmountInterface=(IPayAmountInterface)mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v=inflater.inflate(R.layout.row_view_marg_payment,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MargPendinginVoiceData.Data itemdata=dataArrayList.get(position);

        // This is cleared before the pay field gets its text below. At that point the watcher from
        // the holder's previous binding is still attached, and with the flag false it ignores that
        // setText.
        amount_status=false;

        // inVoicestatus chooses the select icon, and status separately chooses whether the detail
        // panel is shown.
        if(itemdata.getInVoicestatus()){
            holder.iv_inVoice.setImageResource(R.drawable.check_pay);
        }else{
            holder.iv_inVoice.setImageResource(R.drawable.uncheck);
        }


        if(itemdata.getStatus()){
            holder.ll_expandView.setVisibility(View.VISIBLE);
            holder.iv_expandView.setImageResource(R.drawable.expand_close);
        }else{
            holder.ll_expandView.setVisibility(View.GONE);
            holder.iv_expandView.setImageResource(R.drawable.expand_pay);
        }


        holder.tv_invoiceNumber.setText(itemdata.getInvoiceNumber().trim().toString());
        // Math.round drops the fraction before display, so a balance of 1234.5 shows as the rupee
        // sign, a space and 1235.
        holder.tv_inVoiceAmount.setText("\u20B9" + " "+String.valueOf(Math.round(itemdata.getBalance())));
        holder.tv_invAmt.setText("\u20B9"+ " "+itemdata.getInvoiceAmount().toString());
        holder.tv_RecAmt.setText("\u20B9"+ " "+itemdata.getPaidAmount().toString());
        if (itemdata.getPayAmount().intValue()>0){
            holder.et_payAmont.setText(itemdata.getPayAmount().toString());
        }else{
            holder.et_payAmont.setText(itemdata.getPayAmount().toString());
        }

        // The due date arrives as yyyy-MM-ddTHH:mm:ss, and only the day, month and year are shown.
        // If parsing fails, the stack trace is printed and the label keeps its earlier text.
        try{
            String pattern = "yyyy-MM-dd'T'HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String date = itemdata.getDueDate();
            Date date1 = simpleDateFormat.parse(date);
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String stringDate = dateFormat.format(date1);
            System.out.println(stringDate);
            holder.tv_invoiceDate.setText("Due Date: "+stringDate);
        }
        catch (ParseException e){
            e.printStackTrace();
        }

        // The invoice date gets the same conversion and is shown without a prefix.
        try{
            String pattern = "yyyy-MM-dd'T'HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            String date = itemdata.getInvoiceDate();
            Date date1 = simpleDateFormat.parse(date);
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String stringDate = dateFormat.format(date1);
            System.out.println(stringDate);
            holder.tv_invDate.setText(stringDate);
        }
        catch (ParseException e){
            e.printStackTrace();
        }

        // One listener serves every row, so the position goes in a tag under key_pos for the
        // activity to read back. The cast runs on each bind.
        holder.iv_expandView.setOnClickListener((MargPaymentActivity)mContext);
        holder.iv_expandView.setTag(R.string.key_pos,position);
        holder.iv_inVoice.setOnClickListener((MargPaymentActivity)mContext);
        holder.iv_inVoice.setTag(R.string.key_pos,position);



        // A touch puts the cursor at the end, focuses the field and sets amount_status. When the
        // pay amount prints as 0, the field is emptied so typing replaces it. The flag is already
        // true by then, so that empty text is reported for this position. Returning false lets the
        // EditText still handle the touch.
        holder.et_payAmont.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                holder.et_payAmont.setSelection(holder.et_payAmont.getText().length());
                holder.et_payAmont.requestFocus();
                amount_status=true;
                if(itemdata.getPayAmount().toString().equalsIgnoreCase("0")){
                    holder.et_payAmont.setText("");
                }
                return false;
            }
        });
        holder.et_payAmont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                holder.et_payAmont.setSelection(holder.et_payAmont.getText().length());
                holder.et_payAmont.requestFocus();

                // The flag is set only if the focus request took effect.
                if(holder.et_payAmont.isFocused()){
                    amount_status=true;
                }
            }
        });

        // A recycled row drops the watcher of its previous binding, so one edit is reported once.
        holder.et_payAmont.removeTextChangedListener(holder.watcher);
        // The watcher reports the whole current text of the field, not just the change, with the
        // position captured at this bind. An empty string or a partly typed number can reach the
        // listener.
        holder.et_payAmont.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable inputChar) {
                if(amount_status) {
                    iPayAmountInterface.onClick(position, inputChar.toString());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataArrayList.size();
    }

    /**
     * Holds the row's views and the watcher from the last bind, so the next bind can remove that
     * watcher.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_invoiceNumber;
        private TextView tv_invoiceDate;
        private TextView tv_inVoiceAmount;
        private TextView tv_invDate;
        private TextView tv_invAmt;
        private TextView tv_RecAmt;
        private EditText et_payAmont = null;
        private ImageView iv_inVoice;
        private LinearLayout ll_expandView;
        private ImageView iv_expandView;
        private TextWatcher watcher = null;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_invoiceNumber=itemView.findViewById(R.id.tv_invoiceNumber);
            tv_invoiceDate=itemView.findViewById(R.id.tv_invoiceDate);
            tv_inVoiceAmount=itemView.findViewById(R.id.tv_inVoiceAmount);
            tv_invDate=itemView.findViewById(R.id.tv_invDate);
            tv_invAmt=itemView.findViewById(R.id.tv_invAmt);
            tv_RecAmt=itemView.findViewById(R.id.tv_RecAmt);
            et_payAmont=itemView.findViewById(R.id.et_payAmont);
            iv_inVoice=itemView.findViewById(R.id.iv_inVoice);
            ll_expandView=itemView.findViewById(R.id.ll_expandView);
            iv_expandView=itemView.findViewById(R.id.iv_expandView);
        }
    }
}
