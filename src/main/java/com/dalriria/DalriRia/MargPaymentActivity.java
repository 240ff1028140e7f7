/*
 * Lists a party's invoices, lets the user choose what to pay on each, and passes the chosen rows
 * and a total to PaymentOptionActivity. onCreate binds the views and sends the first requests
 * through serviceModel, and update rebuilds pendinglist and its adapter when the pending response
 * arrives. Four paths change pendinglist and then refresh the total field: row taps, per-row
 * amounts from the adapter, the select-all toggle, and a typed lump sum spread by balanceManage. A
 * lump sum above Balance becomes an advance, which Pay Now adds as an extra row. The status sheet
 * switches between the pending list and an in-process or settled invoice list.
 */
package com.dalriria.DalriRia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.DalriRia.Interface.IPayAmountInterface;
import com.dalriria.DalriRia.Model.MargInVoiceDataRequest;
import com.dalriria.DalriRia.Model.MargInVoiceToPayResponse;
import com.dalriria.DalriRia.Model.MargInvoiceDataResponse;
import com.dalriria.DalriRia.Model.MargPendinginVoiceData;
import com.dalriria.DalriRia.adapter.MargInVoiceAdapter;
import com.dalriria.DalriRia.adapter.MargPaymentAdapter;
import com.dalriria.DalriRiaApp;
import com.dalriria.MyProgressDialog;
import com.dalriria.R;
import com.dalriria.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Observable;

/**
 * Row icons reach onClick(View) with their position stored under the key_pos tag, and amounts
 * typed into a row reach onClick(int, String) through IPayAmountInterface.
 */
public class MargPaymentActivity extends BaseActivityJava implements View.OnClickListener, IPayAmountInterface {

    /**
     * getModel returns this same instance, which is the Observable whose responses come back
     * through update.
     */
    ServiceModel serviceModel = new ServiceModel();
    private RecyclerView recyclerview_margPayment, recyclerview_ivoice;
    private MargPaymentAdapter margPaymentAdapter;
    /**
     * pendinglist holds the rows on screen and is replaced whole on each pending response.
     * Checkpendinglist is rebuilt on every Pay Now tap from the selected rows, plus an advance row
     * if there is one.
     */
    private ArrayList<MargPendinginVoiceData.Data> pendinglist, Checkpendinglist;
    BottomSheetDialog multiUnitDialogView;
    /**
     * Sum of the pay amounts of selected rows, recomputed from scratch after each row change.
     */
    int total_value = 0;
    /**
     * Picks which of the three options gets the check mark in the status sheet. It starts as
     * "Pending", which matches the request sent from onCreate.
     */
    private String filter_status = "Pending";
    private LinearLayout ll_changeStatus, ll_settledView, ll_pendingView, ll_StatusBalance, ll_statusName,
            ll_doneBalance;
    private TextView tv_titleName, tv_balance, tv_totalInvoice, tv_statusName, tv_titleName2, txt_advance_amt;
    private EditText tv_totalbalance;
    private ImageView iv_totalAmount, iv_back, iv_changeStatus;
    private String Name, payerName;
    private int PartyID, MerchantId;
    private Button btn_payNow;
    private MargInVoiceAdapter margInVoiceAdapter;
    /**
     * Sum of the rounded balances of the pending rows. A typed lump sum is compared with it to
     * find any advance.
     */
    private Float Balance = 0.0f;

    /**
     * total_status mirrors the select-all check image. balance_status is true while the total
     * field is open for editing.
     */
    private Boolean total_status = false, balance_status = false;
    private int total_amount = 0;
    /**
     * Excess of a lump sum over Balance, stored as a decimal string, or "0" when there is none.
     * Pay Now parses it only while the advance label is visible, and the label is shown only after
     * this field is set.
     */
    private String advanceAmount;
    /**
     * Shown only for the pending request. update dismisses it on a pending response or an
     * unrecognised one.
     */
    private Dialog myProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marg_payment);
        recyclerview_margPayment = findViewById(R.id.recyclerview_margPayment);
        recyclerview_ivoice = findViewById(R.id.recyclerview_ivoice);
        ll_changeStatus = findViewById(R.id.ll_changeStatus);
        tv_titleName = findViewById(R.id.tv_titleName);
        tv_titleName2 = findViewById(R.id.tv_titleName2);
        tv_balance = findViewById(R.id.tv_balance);
        tv_totalInvoice = findViewById(R.id.tv_totalInvoice);
        tv_statusName = findViewById(R.id.tv_statusName);
        tv_totalbalance = findViewById(R.id.tv_totalbalance);
        ll_pendingView = findViewById(R.id.ll_pendingView);
        ll_settledView = findViewById(R.id.ll_settledView);
        iv_totalAmount = findViewById(R.id.iv_totalAmount);
        iv_back = findViewById(R.id.iv_back);
        btn_payNow = findViewById(R.id.btn_payNow);
        txt_advance_amt = findViewById(R.id.txt_advance_amt);
        iv_changeStatus = findViewById(R.id.iv_changeStatus);
        ll_StatusBalance = findViewById(R.id.ll_StatusBalance);
        ll_statusName = findViewById(R.id.ll_statusName);
        ll_doneBalance = findViewById(R.id.ll_doneBalance);
        // Each RecyclerView gets its own LinearLayoutManager because one manager cannot be
        // attached to two lists.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerview_margPayment.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        recyclerview_ivoice.setLayoutManager(linearLayoutManager2);
        pendinglist = new ArrayList<>();
        // Select-all and the total work on this empty list until the invoices arrive.
        margPaymentAdapter = new MargPaymentAdapter(this, pendinglist, this);
        Checkpendinglist = new ArrayList<>();
        myProgressDialog = new MyProgressDialog().progressDialog(MargPaymentActivity.this);

        // PartyID and MerchantId default to 0 when the extras are missing. Both are sent in every
        // invoice request below.
        Name = getIntent().getStringExtra("Name");
        payerName = getIntent().getStringExtra("payerName");
        PartyID = getIntent().getIntExtra("PartyID", 0);
        MerchantId = getIntent().getIntExtra("MerchantId", 0);
        tv_titleName.setText(Name);
        tv_titleName2.setText(payerName);
        ll_statusName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multiDialog();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(MargPaymentActivity.this,tv_totalbalance);
                finish();
            }
        });
        tv_totalbalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Pay Now collects the selected rows, may add an advance row, and then forwards the whole
        // typed total. It needs a non-empty total field and at least one entry in the list.
        btn_payNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MargPendinginVoiceData.Data data = new MargPendinginVoiceData.Data();
                if (tv_totalbalance.getText().toString().length() > 0) {
                    // Cleared first so that repeated taps do not add the same rows again.
                    Checkpendinglist.clear();
                    for (int i = 0; i < pendinglist.size(); i++) {
                        if (pendinglist.get(i).getInVoicestatus()) {
                            Checkpendinglist.add(pendinglist.get(i));
                        }
                    }
                    if (tv_totalbalance.getText().toString().length() > 0) {
                        // The label is visible only after a lump sum above Balance was applied
                        // with the change button or the Done key. Row taps and select-all hide it
                        // again.
                        if (txt_advance_amt.getVisibility() == View.VISIBLE) {
                            // Amount above the outstanding balance is sent as an advance entry
                            if (Integer.parseInt(tv_totalbalance.getText().toString()) > Balance) {
                                // The paid amount is the typed total minus Balance, while the
                                // balance and invoice amount come from advanceAmount. With 3000
                                // typed and Balance 2751, decimal is 249, advanceAmount "249.0"
                                // gives 249.0, and paid and pay amounts are both 249.
                                BigDecimal decimal = BigDecimal.valueOf(Long.parseLong(tv_totalbalance.getText().toString()));
                                decimal = decimal.subtract(BigDecimal.valueOf(Balance));
                                Float newAdvance = Float.parseFloat(advanceAmount);

                                // The extra row has invoice id 0, number "-1" and today's date for
                                // both dates, so it is set apart from the server's rows.
                                data.setInvoiceId(0);
                                data.setBalance(newAdvance);
                                data.setDueDate(Utils.getCurrentDateStandard());
                                data.setInvoiceAmount(newAdvance);
                                data.setInvoiceDate(Utils.getCurrentDateStandard());
                                data.setInvoiceNumber("-1");
                                data.setPaidAmount(decimal.intValue());
                                data.setPayAmount(decimal.intValue());
                                data.setInVoicestatus(true);
                                Checkpendinglist.add(data);
                            }
                        }
                    }
                    // An advance row alone is enough to pass this check.
                    if (Checkpendinglist.size() > 0) {

                        // The amount sent is the whole typed figure, advance included.
                        int amount = Integer.valueOf(tv_totalbalance.getText().toString());

                        Intent intent = new Intent(MargPaymentActivity.this, PaymentOptionActivity.class);
                        intent.putExtra("amount", amount);
                        intent.putExtra("Name", Name);
                        intent.putExtra("payerName", payerName);
                        intent.putExtra("MerchantId", MerchantId);
                        intent.putExtra("PartyID", PartyID);
                        intent.putExtra("pendingList", Checkpendinglist);
                        intent.putExtra("advanceAmount", advanceAmount);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MargPaymentActivity.this, "Please Select Invoice", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MargPaymentActivity.this, "Please Select Invoice", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Turning select-all on marks every row and sets each pay amount to its rounded balance.
        // Turning it off clears all rows. Either way, the total is then summed again from the
        // rows.
        iv_totalAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (total_status) {
                    total_status = false;
                    MargPendinginVoiceData.Data setData;
                    for (int i = 0; i < pendinglist.size(); i++) {
                        setData = pendinglist.get(i);
                        setData.setInVoicestatus(false);
                        setData.setPayAmount(0);
                        pendinglist.set(i, setData);
                    }
                } else {
                    total_status = true;
                    MargPendinginVoiceData.Data setData;
                    for (int i = 0; i < pendinglist.size(); i++) {
                        setData = pendinglist.get(i);
                        setData.setInVoicestatus(true);
                        // Math.round on a float returns an int, so a balance of 1250.5 pays 1251.
                        setData.setPayAmount(Math.round(pendinglist.get(i).getBalance()));
                        pendinglist.set(i, setData);
                    }

                }
                margPaymentAdapter.notifyDataSetChanged();
                int total = 0;
                for (int j = 0; j < pendinglist.size(); j++) {
                    if (pendinglist.get(j).getInVoicestatus()) {
                        total = total + Math.round(pendinglist.get(j).getPayAmount());
                    }
                }
                if (total_status) {
                    iv_totalAmount.setImageResource(R.drawable.check_pay);
                } else {
                    iv_totalAmount.setImageResource(R.drawable.uncheck);
                }
                // A zero total leaves the field empty with a hint of "0", so the Pay Now length
                // check treats it as nothing selected.
                if (total > 0) {
                    tv_totalbalance.setText("" + total);
                } else {
                    tv_totalbalance.setText("");
                    tv_totalbalance.setHint("0");
                }
                // The total now equals the selected rows exactly, so any earlier advance is
                // dropped.
                txt_advance_amt.setText("");
                advanceAmount = "0";
                txt_advance_amt.setVisibility(View.GONE);
            }
        });
        // Only the pending request shows the progress dialog. Each response is handled in update
        // by its type, not by the order of the requests.
        InvoiceToPayData();
        OutStandingPendingData();
        // Switches the total field between editing and applied. Entering edit mode hides Pay Now;
        // applying spreads the typed sum over the rows and works out the advance.
        iv_changeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // balance_status true means the field was being edited, so this tap applies the
                // typed amount.
                if (balance_status) {
                    btn_payNow.setVisibility(View.VISIBLE);
                    iv_changeStatus.setImageResource(R.drawable.change_btn);
                    tv_totalbalance.setEnabled(false);
                    tv_totalbalance.setCursorVisible(true);
                    // All rows are cleared first because balanceManage only touches rows it
                    // reaches. Without this, older selections past the spent amount would stay
                    // selected.
                    MargPendinginVoiceData.Data setData;
                    for (int i = 0; i < pendinglist.size(); i++) {
                        setData = pendinglist.get(i);
                        setData.setInVoicestatus(false);
                        setData.setPayAmount(0);
                        pendinglist.set(i, setData);
                    }
                    iv_totalAmount.setImageResource(R.drawable.uncheck);
                    total_status = false;
                    ll_doneBalance.setBackgroundResource(R.drawable.rounded_light_edit);
                    balanceManage();
                    margPaymentAdapter.notifyDataSetChanged();
                    balance_status = false;
                    // With 3000 typed and Balance 2751, subTotal is 249.0 and the label reads
                    // "Advance Amount: 249.0". An empty field leaves the advance state unchanged.
                    if (tv_totalbalance.getText().toString().length() > 0) {
                        if (Integer.parseInt(tv_totalbalance.getText().toString()) > Balance) {
                            float subTotal = Integer.parseInt(tv_totalbalance.getText().toString()) - Balance;
                            String newAdvance = String.valueOf(subTotal);
                            advanceAmount = newAdvance;
                            txt_advance_amt.setText("Advance Amount: " + newAdvance);
                            txt_advance_amt.setVisibility(View.VISIBLE);

                        } else {
                            advanceAmount = "0";
                            txt_advance_amt.setText("");
                            txt_advance_amt.setVisibility(View.GONE);

                        }
                    }
                } else {
                    // Entering edit mode hides Pay Now until the amount is applied, either by this
                    // button or by the Done key below.
                    iv_changeStatus.setImageResource(R.drawable.done_btn);
                    btn_payNow.setVisibility(View.GONE);
                    tv_totalbalance.setEnabled(true);
                    tv_totalbalance.setCursorVisible(true);
                    ll_doneBalance.setBackgroundResource(R.drawable.rounded_dark_edit);
                    // Set again on each entry to edit mode, and each call replaces the previous
                    // listener. Done runs the same apply steps as the change button.
                    tv_totalbalance.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                btn_payNow.setVisibility(View.VISIBLE);
                                iv_changeStatus.setImageResource(R.drawable.change_btn);
                                tv_totalbalance.setEnabled(false);
                                tv_totalbalance.setCursorVisible(true);
                                MargPendinginVoiceData.Data setData;
                                for (int i = 0; i < pendinglist.size(); i++) {
                                    setData = pendinglist.get(i);
                                    setData.setInVoicestatus(false);
                                    setData.setPayAmount(0);
                                    pendinglist.set(i, setData);
                                }
                                iv_totalAmount.setImageResource(R.drawable.uncheck);
                                total_status = false;
                                ll_doneBalance.setBackgroundResource(R.drawable.rounded_light_edit);
                                balanceManage();
                                margPaymentAdapter.notifyDataSetChanged();
                                balance_status = false;
                                if (tv_totalbalance.getText().toString().length() > 0) {
                                    if (Integer.parseInt(tv_totalbalance.getText().toString()) > Balance) {
                                        float subTotal = Integer.parseInt(tv_totalbalance.getText().toString()) - Balance;
                                        String newAdvance = String.valueOf(subTotal);
                                        advanceAmount = newAdvance;
                                        txt_advance_amt.setText("Advance Amount: " + newAdvance);
                                        txt_advance_amt.setVisibility(View.VISIBLE);

                                    } else {
                                        advanceAmount = "0";
                                        txt_advance_amt.setText("");
                                        txt_advance_amt.setVisibility(View.GONE);

                                    }
                                }
                                // Returning true consumes the Done action. Other actions return
                                // false and keep their default handling.
                                return true;
                            }
                            return false;
                        }
                    });
                    // Places the cursor after any text already in the field.
                    tv_totalbalance.setSelection(tv_totalbalance.getText().length());
                    balance_status = true;
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (pendinglist.size() > 0) {
                // When the list's bottom edge moves up, it scrolls to the last item after 100 ms
                // so the end of the list stays in view.
                recyclerview_margPayment.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v,
                                               int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        if (bottom < oldBottom) {
                            recyclerview_margPayment.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerview_margPayment.smoothScrollToPosition(
                                            recyclerview_margPayment.getAdapter().getItemCount() - 1);
                                }
                            }, 100);
                        }
                    }
                });
            }
        }
    }

    /**
     * Spends the typed sum on the rows in list order. Each row gets its full rounded balance until
     * the remainder fits inside one row, which takes the remainder. Later rows stay unchanged.
     * With 2000 and rows of 1251 and 1500, the first pays 1251 and the second pays 749. Any amount
     * left after the last row is not stored here; the caller turns it into an advance by comparing
     * with Balance. An empty field changes nothing.
     */
    private void balanceManage() {
        if (tv_totalbalance.getText().toString().length() > 0) {
            int amount = Integer.valueOf(tv_totalbalance.getText().toString());
            MargPendinginVoiceData.Data setData;
            for (int i = 0; i < pendinglist.size(); i++) {
                setData = pendinglist.get(i);
                if (amount > 0) {
                    // An amount exactly equal to the row's balance takes the else branch, which
                    // pays the same value and sets the remainder to 0.
                    if (amount > Math.round(pendinglist.get(i).getBalance())) {
                        amount = amount - (Math.round(pendinglist.get(i).getBalance()));
                        setData.setInVoicestatus(true);
                        setData.setPayAmount(Math.round(pendinglist.get(i).getBalance()));
                        pendinglist.set(i, setData);
                    } else {
                        setData.setInVoicestatus(true);
                        setData.setPayAmount(amount);
                        pendinglist.set(i, setData);
                        amount = 0;
                    }

                }
            }
        }
    }

    /**
     * Builds a new bottom sheet on each call. It is not cancelable, so only the cross or a status
     * option closes it.
     */
    private void multiDialog() {
        multiUnitDialogView = new BottomSheetDialog(this, R.style.DialogStyle1);
        multiUnitDialogView.getWindow().setWindowAnimations(R.style.dialog_animation1);
        multiUnitDialogView.setContentView(R.layout.dialog_pay_status_change);
        multiUnitDialogView.setCancelable(false);
        LinearLayout ll_status_pending, ll_status_Inprocess, ll_status_Settled;
        ImageView iv_statusCross, iv_status_pending, iv_status_Inprocess, iv_status_Settled;
        ll_status_pending = multiUnitDialogView.findViewById(R.id.ll_status_pending);

        ll_status_Inprocess = multiUnitDialogView.findViewById(R.id.ll_status_Inprocess);
        ll_status_Settled = multiUnitDialogView.findViewById(R.id.ll_status_Settled);

        iv_status_pending = multiUnitDialogView.findViewById(R.id.iv_status_pending);
        iv_status_Inprocess = multiUnitDialogView.findViewById(R.id.iv_status_Inprocess);
        iv_status_Settled = multiUnitDialogView.findViewById(R.id.iv_status_Settled);
        iv_statusCross = multiUnitDialogView.findViewById(R.id.iv_statusCross);

        iv_statusCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multiUnitDialogView.dismiss();
            }
        });

        // The check mark follows filter_status, the status last picked.
        if (filter_status.equalsIgnoreCase("Pending")) {
            iv_status_pending.setImageResource(R.drawable.status_check);
            iv_status_Inprocess.setImageResource(R.drawable.status_uncheck);
            iv_status_Settled.setImageResource(R.drawable.status_uncheck);
        } else if (filter_status.equalsIgnoreCase("Inprocess")) {
            iv_status_pending.setImageResource(R.drawable.status_uncheck);
            iv_status_Inprocess.setImageResource(R.drawable.status_check);
            iv_status_Settled.setImageResource(R.drawable.status_uncheck);
        } else if (filter_status.equalsIgnoreCase("Settled")) {
            iv_status_pending.setImageResource(R.drawable.status_uncheck);
            iv_status_Inprocess.setImageResource(R.drawable.status_uncheck);
            iv_status_Settled.setImageResource(R.drawable.status_check);
        }

        // Pending brings back the editable list and Pay Now, then reloads the pending rows with
        // status 1 under the progress dialog.
        ll_status_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter_status = "Pending";

                ll_pendingView.setVisibility(View.VISIBLE);
                ll_settledView.setVisibility(View.GONE);
                btn_payNow.setVisibility(View.VISIBLE);
                OutStandingPendingData();
                ll_StatusBalance.setVisibility(View.VISIBLE);
                multiUnitDialogView.dismiss();
                tv_statusName.setText(filter_status);
            }
        });

        // In-process requests status 2 and settled requests status 3 through OutStandingData,
        // without the progress dialog. Both show the read-only invoice list and hide Pay Now and
        // the balance controls.
        ll_status_Inprocess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter_status = "Inprocess";
                ll_settledView.setVisibility(View.VISIBLE);
                ll_pendingView.setVisibility(View.GONE);
                btn_payNow.setVisibility(View.GONE);
                OutStandingData(2);
                ll_StatusBalance.setVisibility(View.GONE);
                multiUnitDialogView.dismiss();
                tv_statusName.setText(filter_status);
            }
        });
        ll_status_Settled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter_status = "Settled";

                ll_settledView.setVisibility(View.VISIBLE);
                ll_pendingView.setVisibility(View.GONE);
                btn_payNow.setVisibility(View.GONE);
                OutStandingData(3);
                ll_StatusBalance.setVisibility(View.GONE);
                multiUnitDialogView.dismiss();
                tv_statusName.setText(filter_status);
            }
        });


        multiUnitDialogView.show();
    }

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    /**
     * Sorts responses by exact runtime class, so a subclass of these response types would fall
     * into the final else.
     */
    @Override
    public void update(Observable observable, Object data) {
        // The invoice-to-pay response is only printed.
        if (data != null && data.getClass() == MargInVoiceToPayResponse.class) {
            MargInVoiceToPayResponse margInVoiceToPayResponse = (MargInVoiceToPayResponse) data;
            System.out.println("pay" + margInVoiceToPayResponse);
        } else if (data != null && data.getClass() == MargPendinginVoiceData.class) {
            myProgressDialog.dismiss();
            recyclerview_margPayment.setVisibility(View.VISIBLE);
            recyclerview_ivoice.setVisibility(View.GONE);
            MargPendinginVoiceData margPendinginVoiceData = (MargPendinginVoiceData) data;
            // The server list replaces pendinglist and a new adapter is built, so earlier
            // selections, typed amounts, the total, select-all and the advance are dropped.
            pendinglist = margPendinginVoiceData.getData();
            total_status = false;
            iv_totalAmount.setImageResource(R.drawable.uncheck);
            tv_totalbalance.setText("");
            advanceAmount = "0";
            txt_advance_amt.setVisibility(View.GONE);
            if (margPendinginVoiceData.getData().size() > 0) {
                // Balance is the sum of the rows' rounded balances, which select-all and a lump
                // sum pay in full, so an advance is only what lies above them (1250.5 + 1500
                // give 2751). An empty list or a null sum gives 0.
                if (margPendinginVoiceData.getData().get(0).getTotalSum() != null) {
                    Balance = 0.0f;
                    for (int i = 0; i < pendinglist.size(); i++) {
                        Balance += Math.round(pendinglist.get(i).getBalance());
                    }
                    // The balance shown is the server's totalSum from the first row. It can differ
                    // from Balance, which is summed from the rows here.
                    tv_balance.setText("₹ " + margPendinginVoiceData.getData().get(0).getTotalSum());
                } else {
                    Balance = 0.0f;
                    tv_balance.setText("₹ " + 0);
                }
            } else {
                Balance = 0.0f;
                tv_balance.setText("₹ " + 0);
            }
            tv_totalInvoice.setText(String.valueOf(pendinglist.size()));

            margPaymentAdapter = new MargPaymentAdapter(this, pendinglist, this);
            recyclerview_margPayment.setAdapter(margPaymentAdapter);

        } else if (data != null && data.getClass() == MargInvoiceDataResponse.class) {
            recyclerview_margPayment.setVisibility(View.GONE);
            recyclerview_ivoice.setVisibility(View.VISIBLE);
            MargInvoiceDataResponse margInvoiceDataResponse = (MargInvoiceDataResponse) data;
            margInVoiceAdapter = new MargInVoiceAdapter(this, margInvoiceDataResponse.getData());
            recyclerview_ivoice.setAdapter(margInVoiceAdapter);
            if (margInvoiceDataResponse.getData().size() > 0) {
                tv_totalInvoice.setText(String.valueOf(margInvoiceDataResponse.getData().size()));
            } else {
                tv_totalInvoice.setText(String.valueOf(0));
            }
            if (margInvoiceDataResponse.getData().size() > 0) {
                if (margInvoiceDataResponse.getData().get(0).getTotalSum() != null) {
                    tv_balance.setText("₹ " + margInvoiceDataResponse.getData().get(0).getTotalSum());
                } else {
                    tv_balance.setText("₹ " + 0);
                }
            } else {
                tv_balance.setText("₹ " + 0);
            }
        } else {
            myProgressDialog.dismiss();
        }
    }

    /**
     * Each request builds a Bearer header from the token saved under "marg_pay_token".
     */
    private void InvoiceToPayData() {
        String headertoken = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        serviceModel.doMargGetRequest("invoiceToPay", headertoken);
    }

    /**
     * Status 1 is the pending request; its response is a MargPendinginVoiceData handled in update.
     * The JSON body is logged.
     */
    private void OutStandingPendingData() {
        myProgressDialog.show();
        String headertoken = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        MargInVoiceDataRequest margInVoiceDataRequest = new MargInVoiceDataRequest();
        margInVoiceDataRequest.setStatus(1);
        margInVoiceDataRequest.setPartyId(PartyID);
        margInVoiceDataRequest.setPayeeMerchantId(MerchantId);
        margInVoiceDataRequest.setPageIndex(0);
        margInVoiceDataRequest.setPageSize(0);
        serviceModel.doDalriRiaRequest(margInVoiceDataRequest, "invoiceData_pending", headertoken);
        Log.i("txnTokenRequest>>>", new Gson().toJson(margInVoiceDataRequest));
    }

    /**
     * Unlike the pending request, no page index or page size is set here.
     */
    private void OutStandingData(int status) {
        String headertoken = "Bearer " + DalriRiaApp.getPreferences("marg_pay_token", "");
        MargInVoiceDataRequest margInVoiceDataRequest = new MargInVoiceDataRequest();
        margInVoiceDataRequest.setStatus(status);
        margInVoiceDataRequest.setPartyId(PartyID);
        margInVoiceDataRequest.setPayeeMerchantId(MerchantId);
        serviceModel.doDalriRiaRequest(margInVoiceDataRequest, "invoiceData", headertoken);
    }

    @Override
    public void onClick(View view) {
        // Each case reads the row position from the tag under key_pos.
        switch (view.getId()) {
            case R.id.iv_expandView:
                int position1 = (int) view.getTag(R.string.key_pos);
                // Works like an accordion. Expanding a row collapses every other row, and tapping
                // an expanded row collapses it.
                MargPendinginVoiceData.Data setExpand = pendinglist.get(position1);
                if (setExpand.getStatus()) {
                    setExpand.setStatus(false);
                } else {
                    for (int j = 0; j < pendinglist.size(); j++) {
                        if (pendinglist.get(j).getStatus()) {
                            pendinglist.get(j).setStatus(false);
                        }
                    }
                    setExpand.setStatus(true);
                }
                pendinglist.set(position1, setExpand);
                margPaymentAdapter.notifyDataSetChanged();
                // After 5 seconds, sets amount_status on whichever adapter margPaymentAdapter
                // refers to at that moment.
                Handler returnHandler = new Handler();
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        margPaymentAdapter.amount_status = true;
                    }
                };
                returnHandler.postDelayed(myRunnable, 5000);
                break;

            // Toggles one row. Selecting it pays the rounded balance, and deselecting it zeroes
            // the pay amount. Both clear the advance, because the total is rebuilt from the rows.
            case R.id.iv_inVoice:

                int position = (int) view.getTag(R.string.key_pos);
                MargPendinginVoiceData.Data setData1 = pendinglist.get(position);
                if (setData1.getInVoicestatus()) {
                    setData1.setInVoicestatus(false);
                    setData1.setPayAmount(0);
                    advanceAmount = "0";
                    txt_advance_amt.setText("");
                    txt_advance_amt.setVisibility(View.GONE);

                } else {
                    setData1.setInVoicestatus(true);
                    setData1.setPayAmount(Math.round(pendinglist.get(position).getBalance()));
                    advanceAmount = "0";
                    txt_advance_amt.setText("");
                    txt_advance_amt.setVisibility(View.GONE);
                }
                pendinglist.set(position, setData1);
                margPaymentAdapter.notifyDataSetChanged();
                // Summed again from every selected row, so the field always matches the list after
                // a tap.
                total_value = 0;
                for (int i = 0; i < pendinglist.size(); i++) {
                    if (pendinglist.get(i).getInVoicestatus()) {
                        total_value = total_value + pendinglist.get(i).getPayAmount();
                    }
                }
                if (total_value > 0) {
                    tv_totalbalance.setText("" + total_value);
                } else {
                    tv_totalbalance.setText("");
                    tv_totalbalance.setHint("0");
                }
                break;
        }
    }

    /**
     * Called with a row position and the amount typed in that row. An empty string deselects the
     * row; a number is accepted only up to the row's balance.
     */
    @Override
    public void onClick(int pos, String amount) {
        if (amount.length() > 0) {
            int amt = Integer.valueOf(amount);
            // An int is compared with the float balance. With a balance of 1250.5, 1250 is
            // accepted and 1251 is rejected.
            if (amt <= pendinglist.get(pos).getBalance()) {
                MargPendinginVoiceData.Data setData = pendinglist.get(pos);
                setData.setPayAmount(Integer.valueOf(amount));
                pendinglist.set(pos, setData);
                MargPendinginVoiceData.Data setData1 = pendinglist.get(pos);
                setData1.setInVoicestatus(true);
                pendinglist.set(pos, setData1);

                total_value = 0;
                for (int i = 0; i < pendinglist.size(); i++) {
                    if (pendinglist.get(i).getInVoicestatus()) {
                        total_value = total_value + pendinglist.get(i).getPayAmount();
                    }
                }
                if (total_value > 0) {
                    tv_totalbalance.setText("" + total_value);
                } else {
                    tv_totalbalance.setText("");
                    tv_totalbalance.setHint("0");
                }

            } else {
                // On rejection, the row's data is left as it was and row pos is redrawn.
                final MargPendinginVoiceData.Data setData = pendinglist.get(pos);
                setData.setBalance(pendinglist.get(pos).getBalance());
                pendinglist.set(pos, setData);

                recyclerview_margPayment.post(new Runnable() {
                    @Override
                    public void run() {
                        // Notifying the adapter during layout or scrolling throws
                        // IllegalStateException, so the redraw is posted and runs only when the
                        // list is idle.
                        if (!recyclerview_margPayment.isComputingLayout() && recyclerview_margPayment.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                            margPaymentAdapter.notifyItemChanged(pos);
                        }
                    }
                });

                // The exception is caught because getCurrentFocus can return null when no view has
                // focus.
                InputMethodManager imm = null;
                try {
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, "Please enter right amount", Toast.LENGTH_LONG).show();
            }
        } else {
            // An emptied amount deselects the row and zeroes its pay amount before the total is
            // rebuilt.
            MargPendinginVoiceData.Data setData = pendinglist.get(pos);
            setData.setPayAmount(0);
            MargPendinginVoiceData.Data setData1 = pendinglist.get(pos);
            setData1.setInVoicestatus(false);
            pendinglist.set(pos, setData1);
            pendinglist.set(pos, setData);
            total_value = 0;
            for (int i = 0; i < pendinglist.size(); i++) {
                if (pendinglist.get(i).getInVoicestatus()) {
                    total_value = total_value + pendinglist.get(i).getPayAmount();
                }
            }
            if (total_value > 0) {
                tv_totalbalance.setText("" + total_value);
            } else {
                tv_totalbalance.setText("");
                tv_totalbalance.setHint("0");
            }
        }
        // Every per-row change drops the advance, since the total now comes only from the rows.
        advanceAmount = "0";
        txt_advance_amt.setText("");
        txt_advance_amt.setVisibility(View.GONE);
    }
}
