/*
 * Ties each screen's lifetime to its model: it registers as observer once created and unregisters
 * before being destroyed.
 */
package com.dalriria;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Observable;
import java.util.Observer;

/** Every screen observes its ServiceModel: the answers of its requests arrive in update(). */
public abstract class BaseActivityJava extends AppCompatActivity implements Observer {

    public abstract Observable getModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getModel().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        // getModel must return the same instance every time; otherwise removal misses and the
        // destroyed screen keeps getting updates.
        getModel().deleteObserver(this);
        super.onDestroy();
    }
}
