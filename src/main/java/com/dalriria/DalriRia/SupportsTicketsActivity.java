/*
 * Lists support tickets filtered by a date range, a status and an optional ticket number, and
 * opens AddSupportActivity from the add button. The date rows open a date picker, and onDateSet
 * writes the picked day to a label and to fromDate or toDate. Which of the two it writes is chosen
 * by the date_from marker set just before the picker opens. The status row opens a bottom sheet
 * that sets filter_status and its label. getTicket sends the current filters through serviceModel,
 * update turns a GetTicketResponse into a new adapter, and filter changes apply only on the next
 * find press or onResume.
 */
package com.dalriria.DalriRia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.GetTicketRequest;
import com.dalriria.DalriRia.Model.GetTicketResponse;
import com.dalriria.DalriRia.adapter.SupportTicketsAdapter;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;
import com.dalriria.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Observable;

/**
 * Acts as its own date-set listener, so both date rows share one onDateSet and rely on date_from
 * to tell them apart.
 */
public class SupportsTicketsActivity extends BaseActivityJava implements DatePickerDialog.OnDateSetListener {
    private RecyclerView recyclerview_supportTicket;
    private FloatingActionButton fb_add;
    private SupportTicketsAdapter supportTicketsAdapter;
    LinearLayout ll_fromDate, ll_toDate, ll_status;
    /**
     * Carries the ticket requests; getModel hands it out and its results are handled in update.
     */
    ServiceModel serviceModel = new ServiceModel();
    TextView tv_fromDate, tv_toDate,tv_status;
    private Button btn_find;
    private EditText et_ticket;
    private DatePickerDialog dpd;
    private Calendar dateCal = null;
    /**
     * date_from is "fromDate" or "toDate" depending on the row last tapped; fromDate and toDate
     * are the year-month-day strings sent in the request, separate from the day-month-year text
     * onDateSet puts in the labels.
     */
    private String date_from = "", fromDate = "", toDate = "";
    /**
     * Empty means no status was chosen; otherwise it is one of "In-Progress", "Open" or
     * "Resolved", set only in multiDialog.
     */
    private String filter_status="";
    private Dialog myProgressDialog;
    ImageView iv_back;
    BottomSheetDialog multiUnitDialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_ticket);
        recyclerview_supportTicket = findViewById(R.id.recyclerview_supportTicket);
        fb_add = findViewById(R.id.fb_add);
        ll_fromDate = findViewById(R.id.ll_fromDate);
        ll_toDate = findViewById(R.id.ll_toDate);
        ll_status = findViewById(R.id.ll_status);
        tv_fromDate = findViewById(R.id.tv_fromDate);
        tv_toDate = findViewById(R.id.tv_toDate);
        tv_status = findViewById(R.id.tv_status);
        et_ticket = findViewById(R.id.et_ticket);
        tv_fromDate.setText(Utils.getCurrentDate1());
        tv_toDate.setText(Utils.getCurrentDate1());
        btn_find = findViewById(R.id.btn_find);
        iv_back = findViewById(R.id.iv_back);
        // Both request dates start at today's value from Utils, matching the labels set above, so
        // the first fetch uses today for both ends of the range.
        fromDate = Utils.getCurrentT();
        toDate = Utils.getCurrentT();


        // Created once here and reused: getTicket shows it, and update cancels it on every
        // notification, whether or not it matches.
        myProgressDialog = new MyProgressDialog().progressDialog(this);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager1).setOrientation(RecyclerView.VERTICAL);
        recyclerview_supportTicket.setLayoutManager(layoutManager1);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the picker opens, because onDateSet reads it to decide which
                // date the pick replaces.
                date_from = "fromDate";
                showCalendar();
            }
        });

        ll_toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_from = "toDate";
                showCalendar();
            }
        });

        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a status only updates filter_status and its label; no fetch happens
                // until find is pressed or the screen resumes.
                multiDialog();
            }
        });

        btn_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTicket();
            }
        });

        fb_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is expected back; the list refreshes because onResume calls getTicket
                // when this screen returns to the front.
                Intent intent = new Intent(SupportsTicketsActivity.this, AddSupportActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Opens the picker preset to today with this activity as the listener; the fragment tag only
     * names the shown dialog.
     */
    private void showCalendar() {
        dateCal = Calendar.getInstance();
        int year = dateCal.get(Calendar.YEAR);
        int month = dateCal.get(Calendar.MONTH);
        int day = dateCal.get(Calendar.DAY_OF_MONTH);

        dpd = DatePickerDialog.newInstance(
                SupportsTicketsActivity.this,
                year,
                month,
                day);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so this is the first fetch too, and it repeats each time
        // the screen comes back, using whatever filters are set.
        getTicket();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Builds two strings from the pick: date, day-month-year for the label, and date_value,
        // month-day, which gets the year prepended for the request. monthOfYear is zero-based, so
        // one is added. For day 5, monthOfYear 2 and year Y, date becomes "05-03-Y" and date_value
        // "03-05", giving "Y-03-05".
        String date;
        String date_value;

        if (dayOfMonth <= 9) {
            date = "0" + String.valueOf(dayOfMonth);
            date_value = "0" + String.valueOf(dayOfMonth);

        } else {
            date = String.valueOf(dayOfMonth);
            date_value = String.valueOf(dayOfMonth);
        }

        int month;
        // monthOfYear below 9 means month 1 to 9, which get a leading zero; the later if tests the
        // same range on month for date_value.
        if (monthOfYear < 9) {
            month = monthOfYear + 1;
            date = date + "-" + "0" + String.valueOf(month);
        } else {
            month = monthOfYear + 1;
            date = date + "-" + String.valueOf(month);
        }
        if (month <= 9) {
            date_value = "0" + String.valueOf(month) + "-" + date_value;
        } else {
            date_value = String.valueOf(month) + "-" + date_value;
        }


        date = date + "-" + String.valueOf(year);

        try {

            System.out.println("Date_value" + date);
            // Any marker other than "fromDate" updates the to date.
            if (date_from.equalsIgnoreCase("fromDate")) {
                fromDate = (year) + "-" + date_value;
                tv_fromDate.setText(date);
            } else {
                toDate = (year) + "-" + date_value;
                tv_toDate.setText(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.dismiss();
    }

    /**
     * Builds a fresh bottom sheet on each call, with the current choice shown checked. It is not
     * cancelable, so it closes only through the cross icon or a choice.
     */
    private void multiDialog() {
        multiUnitDialogView = new BottomSheetDialog(SupportsTicketsActivity.this, R.style.DialogStyle);
        multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation);
        multiUnitDialogView.setContentView(R.layout.dialog_ticket_filter);
        multiUnitDialogView.setCancelable(false);
        LinearLayout ll_In_Progress = multiUnitDialogView.findViewById(R.id.ll_In_Progress);
        LinearLayout ll_Open = multiUnitDialogView.findViewById(R.id.ll_Open);
        LinearLayout ll_Resolved = multiUnitDialogView.findViewById(R.id.ll_Resolved);
        LinearLayout ll_select = multiUnitDialogView.findViewById(R.id.ll_select);

        ImageView iv_progress = multiUnitDialogView.findViewById(R.id.iv_In_Progress);
        ImageView iv_open = multiUnitDialogView.findViewById(R.id.iv_Open);
        ImageView iv_resolved = multiUnitDialogView.findViewById(R.id.iv_Resolved);
        ImageView iv_select = multiUnitDialogView.findViewById(R.id.iv_select);

        ImageView iv_cross = multiUnitDialogView.findViewById(R.id.iv_statusCross);
        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiUnitDialogView.dismiss();
            }
        });

        // Anything outside the three statuses, including the empty default, checks the select row.
        if(filter_status.equalsIgnoreCase("In-Progress")){
            iv_progress.setImageResource(R.drawable.status_check);
            iv_open.setImageResource(R.drawable.status_uncheck);
            iv_resolved.setImageResource(R.drawable.status_uncheck);
            iv_select.setImageResource(R.drawable.status_uncheck);

        }else if (filter_status.equalsIgnoreCase("Open")){
            iv_progress.setImageResource(R.drawable.status_uncheck);
            iv_open.setImageResource(R.drawable.status_check);
            iv_resolved.setImageResource(R.drawable.status_uncheck);
            iv_select.setImageResource(R.drawable.status_uncheck);

        }else if (filter_status.equalsIgnoreCase("Resolved")){
            iv_progress.setImageResource(R.drawable.status_uncheck);
            iv_open.setImageResource(R.drawable.status_uncheck);
            iv_resolved.setImageResource(R.drawable.status_check);
            iv_select.setImageResource(R.drawable.status_uncheck);

        }else{
            iv_select.setImageResource(R.drawable.status_check);
            iv_progress.setImageResource(R.drawable.status_uncheck);
            iv_open.setImageResource(R.drawable.status_uncheck);
            iv_resolved.setImageResource(R.drawable.status_uncheck);

        }

        ll_In_Progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_status = "In-Progress";
                multiUnitDialogView.dismiss();
                tv_status.setText(filter_status);
            }
        });

        ll_Open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_status = "Open";
                multiUnitDialogView.dismiss();
                tv_status.setText(filter_status);
            }
        });

        ll_Resolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_status ="Resolved";
                multiUnitDialogView.dismiss();
                tv_status.setText(filter_status);
            }
        });

        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the filter sends an empty status and restores the row's placeholder
                // label.
                filter_status ="";
                multiUnitDialogView.dismiss();
                tv_status.setText("Status");
            }
        });

        multiUnitDialogView.show();
    }

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // Matches the exact class, so any other object falls to the else branch, which only closes
        // the progress dialog.
        if (arg != null && arg.getClass() == GetTicketResponse.class) {
            myProgressDialog.cancel();
            GetTicketResponse getTicketResponse = (GetTicketResponse) arg;
            if (getTicketResponse != null) {
                // A new adapter replaces the old one on each response, so the list shows only this
                // response's items.
                supportTicketsAdapter = new SupportTicketsAdapter(SupportsTicketsActivity.this, getTicketResponse.getItems());
                recyclerview_supportTicket.setAdapter(supportTicketsAdapter);
            }
        } else {
            myProgressDialog.cancel();
        }
    }

    /**
     * Reads all filters at call time: a fixed page 1 of size 20, the two request dates,
     * filter_status and the ticket-number field as typed, which may be empty.
     */
    private void getTicket() {
        myProgressDialog.show();
        // The stored token is prefixed with "Bearer "; if the preference is unset, the empty
        // default leaves just the prefix.
        String TOKENS = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        GetTicketRequest getTicketRequest = new GetTicketRequest();
        getTicketRequest.setPageIndex(1);
        getTicketRequest.setPageSize(20);
        getTicketRequest.setFromDate(fromDate);
        getTicketRequest.setToDate(toDate);
        getTicketRequest.setStatus(filter_status);
        getTicketRequest.setTicketNumber(et_ticket.getText().toString());
        serviceModel.doDalriRiaRequest(getTicketRequest, "GetTickets", TOKENS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
