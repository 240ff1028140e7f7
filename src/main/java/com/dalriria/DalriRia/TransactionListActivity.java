/*
 * Lists transactions for a date range, optionally narrowed to one distributor picked from a
 * searchable spinner. onCreate wires the date rows, find button and spinner, then requests both
 * the transaction list and the distributor list. update tells the two responses apart by class:
 * transactions replace the list adapter, and distributors fill the spinner behind a placeholder at
 * position 0. The spinner listener turns the chosen name back into merchant_id, which
 * getTransactionList sends with the current fromDate and toDate.
 */
package com.dalriria.DalriRia;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Model.DistrubuterResponse;
import com.dalriria.DalriRia.Model.TransactionDistributerResponse;
import com.dalriria.DalriRia.Model.TransactionRequest;
import com.dalriria.DalriRia.Model.TransactionResponse;
import com.dalriria.DalriRia.adapter.TransactionAdapter;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;
import com.dalriria.Utils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;

public class TransactionListActivity extends BaseActivityJava implements DatePickerDialog.OnDateSetListener{
    private RecyclerView recyclerview_transaction;
    private TransactionAdapter transactionAdapter;
    ServiceModel serviceModel = new ServiceModel();
    ImageView iv_back;
    LinearLayout ll_fromDate,ll_toDate;
    /**
     * fromDate and toDate are year-month-day strings for the request; date_from records which date
     * row opened the picker, and onDateSet reads it.
     */
    private String fromDate = "",toDate = "",date_from="";
    private ArrayList<Integer> status = new ArrayList<>();
    private Button btn_find;
    TextView tv_fromDate,tv_toDate;
    private Dialog myProgressDialog;
    private DatePickerDialog dpd;
    private Calendar dateCal = null;
    private SearchableSpinner sp_distributor;

    /**
     * Replaced by the response list in update, with the placeholder at index 0, so its positions
     * line up with the spinner's.
     */
    private ArrayList<DistrubuterResponse> distrubuterList;
    /**
     * The payee merchant id sent with each transaction request; it is 0 when no distributor is
     * chosen.
     */
    int merchant_id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);
        recyclerview_transaction = findViewById(R.id.recyclerview_transaction);
        iv_back = findViewById(R.id.iv_back);
        ll_fromDate = findViewById(R.id.ll_fromDate);
        ll_toDate = findViewById(R.id.ll_toDate);
        tv_fromDate = findViewById(R.id.tv_fromDate);
        tv_toDate = findViewById(R.id.tv_toDate);
        tv_fromDate.setText(Utils.getCurrentDate1());
        tv_toDate.setText(Utils.getCurrentDate1());
        btn_find = findViewById(R.id.btn_find);
        sp_distributor = findViewById(R.id.sp_distributor);
        distrubuterList = new ArrayList<>();
        sp_distributor.setTitle("Distributors");
        // Shown only for transaction requests; the distributor fetch neither shows nor cancels it.
        myProgressDialog = new MyProgressDialog().progressDialog(this);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(TransactionListActivity.this);
        ((LinearLayoutManager) layoutManager1).setOrientation(RecyclerView.VERTICAL);
        recyclerview_transaction.setLayoutManager(layoutManager1);

        fromDate = Utils.getCurrentT();
        toDate = Utils.getCurrentT();

        btn_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTransactionList();
            }
        });

        ll_fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sp_distributor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select Distributor" placeholder, so choosing it resets
                // merchant_id to 0.
                if(i > 0) {
                    String strName = adapterView.getItemAtPosition(i).toString();
                    // Looks the id up by legal name, ignoring case; if names repeat, the last
                    // match wins, and with no match merchant_id keeps its previous value.
                    for (int j = 0; j < distrubuterList.size(); j++) {
                        if (strName.equalsIgnoreCase(distrubuterList.get(j).getLegalName())) {
                            merchant_id = distrubuterList.get(j).getMerchantId();
                        }
                    }
                }else{
                    merchant_id = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both requests go out at once, so the first transaction fetch uses today's dates and
        // merchant_id 0, before any distributor can be chosen.
        getTransactionList();
        getDistributer();
    }

    private void showCalendar() {
        dateCal = Calendar.getInstance();
        int year = dateCal.get(Calendar.YEAR);
        int month = dateCal.get(Calendar.MONTH);
        int day = dateCal.get(Calendar.DAY_OF_MONTH);

        dpd = DatePickerDialog.newInstance(
                TransactionListActivity.this,
                year,
                month,
                day);
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Formats the pick twice, day-month-year for the label and year-month-day for the request,
        // adding one to the zero-based monthOfYear. Day 12, monthOfYear 10 and year Y give the
        // label "12-11-Y" and the request value "Y-11-12".
        String date;
        String date_value ;

        if(dayOfMonth <=9){
            date = "0"+String.valueOf(dayOfMonth);
            date_value = "0"+String.valueOf(dayOfMonth);

        }else {
            date = String.valueOf(dayOfMonth);
            date_value = String.valueOf(dayOfMonth);
        }

        int month ;
        if(monthOfYear <9){
            month = monthOfYear +1;
            date = date + "-"+"0"+String.valueOf(month);
        }else{
            month  = monthOfYear +1;
            date = date + "-"+String.valueOf(month);
        }
        if(month <=9){
            date_value = "0"+String.valueOf(month)+"-"+date_value;
        }else {
            date_value = String.valueOf(month)+"-"+date_value;
        }


       date = date + "-"+String.valueOf(year);

        try{

            System.out.println("Date_value"+date);
            // Any marker other than "fromDate" updates the to date.
            if(date_from.equalsIgnoreCase("fromDate")) {
                fromDate = (year) + "-" + date_value;
                tv_fromDate.setText(date);
            }else{
                toDate = (year) + "-" + date_value;
                tv_toDate.setText(date);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        view.dismiss();
    }

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // Compares exact classes; a transaction response closes the progress dialog and replaces
        // the adapter with its data.
        if (arg != null && arg.getClass() == TransactionResponse.class) {
            myProgressDialog.cancel();
            TransactionResponse transactionResponse = (TransactionResponse) arg;
            if (transactionResponse != null) {
                transactionAdapter = new TransactionAdapter(TransactionListActivity.this, transactionResponse.getData());
                recyclerview_transaction.setAdapter(transactionAdapter);

            }
        }else if(arg !=null && arg.getClass() == TransactionDistributerResponse.class){
            // The distributor branch never touches the progress dialog, so it cannot close one
            // left open by a transaction request.
            TransactionDistributerResponse distributorResponse = (TransactionDistributerResponse) arg;
            if(distributorResponse !=null){
                // An empty list leaves both the spinner's adapter and distrubuterList as they
                // were.
                if(distributorResponse.getData().size() > 0){
                    distrubuterList = distributorResponse.getData();
                    DistrubuterResponse distrubuterResponse = new DistrubuterResponse();
                    distrubuterResponse.setLegalName("Select Distributor");
                    // Inserts at index 0 the placeholder the selection listener treats as "none".
                    distrubuterList.add(0,distrubuterResponse);
                    // ArrayAdapter shows each entry through its toString.
                    ArrayAdapter dataAdapter = new ArrayAdapter(TransactionListActivity.this, android.R.layout.simple_spinner_item, distrubuterList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_distributor.setAdapter(dataAdapter);
                }
            }
        }else {
            // Any other notification, including null, just closes the progress dialog.
            myProgressDialog.cancel();
        }
    }

    /////////////////////////////getDistributer/party/gd/0/////////////
    private void getDistributer() {
        // Uses a tag and a fixed endpoint path instead of a request object; update expects the
        // reply as a TransactionDistributerResponse.
        String TOKENS = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        String endpoint = "/psp-api/party/gd/0";
        String requestTag = "getDistributer";
        serviceModel.doGetCheckStatusRequest(requestTag, endpoint, TOKENS);
    }

    private void getTransactionList() {
        myProgressDialog.show();
        String TOKENS = "Bearer " +  DalriRiaApp.getPreferences("marg_pay_token", "");
        // Email is always empty and the party id 0; the phone comes from the "dalriria_number"
        // preference and is empty if that is unset.
        TransactionRequest transactionRequest = new TransactionRequest();
        transactionRequest.setEmail("");
        transactionRequest.setPhone(DalriRiaApp.getPreferences("dalriria_number", ""));
        transactionRequest.setFromDate(fromDate);
        transactionRequest.setToDate(toDate);
        transactionRequest.setPartyId(0);
        // Uses whatever merchant_id the spinner last set, or 0 if none was set.
        transactionRequest.setPayeeMerchantId(merchant_id);
        serviceModel.doDalriRiaRequest(transactionRequest, "findTransactions", TOKENS);
    }
}
