/*
 * Relays request outcomes to observers. Each do-method builds a ServiceRequests with this model, a
 * ServiceCallback, plus a service name and its inputs, then sends it; only doPostAddImageRequest
 * uses sendAd. Results return through onSuccess or onFail. Every observer of the model then
 * receives either the answer object or a failure String.
 */
package com.dalriria.Api;

import java.util.HashMap;
import java.util.Observable;

import app.eretail.Webservices.ServiceCallback;

/** A screen's requests: each answer, or a failure's message, goes to the screen that observes it. */
public class ServiceModel extends Observable implements ServiceCallback {

    public void doPostDalriRiaRequest(Object request, String serviceName) {
        new ServiceRequests(this, serviceName, request).send();
    }

    public void doDalriRiaRequest(Object request, String serviceName, String header) {
        new ServiceRequests(this, serviceName, request, header).send();
    }

    public void doGetCheckStatusRequest(String serviceName, String url, String header) {
        new ServiceRequests(this, serviceName, url, header).send();
    }

    public void doMargGetRequest(String serviceName, String header) {
        new ServiceRequests(this, serviceName, header).send();
    }

    public void doGetRequest(String serviceName) {
        new ServiceRequests(this, serviceName).send();
    }

    public void doFormRequest(HashMap<String, String> map, String serviceName, String header) {
        new ServiceRequests(this, map, serviceName, header).send();
    }

    public void doPostAddImageRequest(Object request, String serviceName) {
        new ServiceRequests(this, serviceName, request).sendAd();
    }

    @Override
    public void onSuccess(Object o) {
        // java.util.Observable ignores notifyObservers unless setChanged came first, and the flag
        // clears after each notify, so each answer needs both calls. Observers run on the calling
        // thread.
        setChanged();
        notifyObservers(o);
    }

    @Override
    public void onFail(String message) {
        // A failure reaches observers as a String, so update must check the argument's type before
        // casting.
        setChanged();
        notifyObservers(message);
    }
}
