package com.dalriria.DalriRia;

import android.os.Bundle;

import com.dalriria.Api.ServiceModel;
import com.dalriria.BaseActivityJava;
import com.dalriria.R;

import java.util.Observable;

/**
 * Shows only its static layout. update ignores every model notification, so no response changes
 * this screen.
 */
public class TransactionDetails extends BaseActivityJava {
    ServiceModel serviceModel = new ServiceModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
    }

    @Override
    public Observable getModel() {
        return serviceModel;
    }

    @Override
    public void update(java.util.Observable o, Object arg) {

    }
}
