/*
 * Lists support tickets with their number, title, description and status. Tapping a row opens
 * UpdateSupportTicketActivity and passes the ticket's fields to it as Intent extras.
 */
package com.dalriria.DalriRia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.Model.GetTicketItems;
import com.dalriria.DalriRia.UpdateSupportTicketActivity;
import com.dalriria.R;

import java.util.ArrayList;

public class SupportTicketsAdapter extends RecyclerView.Adapter<SupportTicketsAdapter.Viewolder> {
    private Context mContexy;
    private ArrayList<GetTicketItems> items;
    public SupportTicketsAdapter(Context mContexy, ArrayList<GetTicketItems> items) {
        this.mContexy=mContexy;
        this.items=items;
    }

    @Override
    public Viewolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view=layoutInflater.inflate(R.layout.row_view_support_ticket,parent,false);
        return new Viewolder(view);
    }

    @Override
    public void onBindViewHolder(Viewolder holder, final int position) {
        // Texts are shown exactly as the getters return them, with no formatting.
        holder.tv_ticketNumber.setText(items.get(position).getTicketNumber());
        holder.tv_issueDetails.setText(items.get(position).getTitle());
        holder.tv_issueDescription.setText(items.get(position).getDescription());
        holder.tv_ticketStatus.setText(items.get(position).getStatus());
        // The listener looks up items.get(position) at tap time, not at bind time, so the list
        // must still hold that ticket at the same index.
        holder.ll_supportTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i =new Intent(mContexy,UpdateSupportTicketActivity.class);
                i.putExtra("status",items.get(position).getStatus());
                // TicketId is sent as a String built with String.valueOf. The other extras keep
                // the types their getters return, so the receiver must read each one with the
                // matching getter.
                i.putExtra("TicketId",String.valueOf(items.get(position).getTicketId()));
                i.putExtra("TicketNumber",items.get(position).getTicketNumber());
                i.putExtra("priority",items.get(position).getPriority());
                i.putExtra("issueId",items.get(position).getIssueId());
                i.putExtra("subIssueId",items.get(position).getSubIssueId());
                i.putExtra("description",items.get(position).getDescription());
                // The resolution date travels under the key description_date.
                i.putExtra("description_date",items.get(position).getResolutiondDate());
                mContexy.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's four labels and its clickable container.
     */
    class Viewolder extends RecyclerView.ViewHolder {
        private TextView tv_ticketNumber;
        private TextView tv_issueDetails;
        private TextView tv_issueDescription;
        private TextView tv_ticketStatus;
        private LinearLayout ll_supportTicket;

        public Viewolder(View itemView) {
            super(itemView);
            tv_ticketNumber=itemView.findViewById(R.id.tv_ticketNumber);
            tv_issueDetails=itemView.findViewById(R.id.tv_issueDetails);
            tv_issueDescription=itemView.findViewById(R.id.tv_issueDescription);
            tv_ticketStatus=itemView.findViewById(R.id.tv_ticketStatus);
            ll_supportTicket=itemView.findViewById(R.id.ll_supportTicket);
        }
    }
}
