/*
 * Lists issue types in a spinner using the platform's one-line item layout. Each row shows the
 * entry's toString text, so a null issueName shows as an empty row.
 */
package com.dalriria.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dalriria.DalriRia.Model.TicketIssueData;

import java.util.ArrayList;

public class TicketIssueSpinnerAdapter extends ArrayAdapter<TicketIssueData> {
    public TicketIssueSpinnerAdapter(Context context, ArrayList<TicketIssueData> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }
}
