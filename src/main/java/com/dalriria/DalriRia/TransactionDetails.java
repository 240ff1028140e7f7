/*
 * Displays one transaction's reference, name, date, amount, mode, payment status and settlement
 * date, each read from a string extra by its key.
 */
package com.dalriria.DalriRia;

import android.os.Bundle;
import android.widget.TextView;

import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.R;

import java.util.Observable;

/**
 * Shows the transaction that TransactionAdapter hands over as intent extras, in the row's views.
 * update ignores every model notification: this screen sends no request.
 */
public class TransactionDetails extends BaseActivityJava {
    /**
     * Exists only so getModel has a model to return; nothing on this screen sends a request
     * through it.
     */
    ServiceModel serviceModel = new ServiceModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, which return null
        // otherwise.
        setContentView(R.layout.activity_transaction_details);
        ((TextView) findViewById(R.id.tv_tran_ticket)).setText(getIntent().getStringExtra("trRefId"));
        ((TextView) findViewById(R.id.tv_tran_name)).setText(getIntent().getStringExtra("legalName"));
        ((TextView) findViewById(R.id.tv_tran_date)).setText(getIntent().getStringExtra("transactionDate"));
        ((TextView) findViewById(R.id.tv_tran_amt)).setText(getIntent().getStringExtra("transactionAmount"));
        ((TextView) findViewById(R.id.tv_tran_mode)).setText(getIntent().getStringExtra("mode"));
        ((TextView) findViewById(R.id.tv_tran_payment)).setText(getIntent().getStringExtra("transStatus"));
        ((TextView) findViewById(R.id.tv_settle_date)).setText(getIntent().getStringExtra("settledDate"));
    }

    /**
     * Returns the unused model because the base class declares this method.
     */
    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void update(java.util.Observable o, Object arg) {

    }
}
