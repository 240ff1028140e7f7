/*
 * Contract for reporting how a request ended: either its decoded answer or a failure message.
 */
package app.eretail.Webservices;

public interface ServiceCallback {
    void onSuccess(Object o);

    void onFail(String message);
}
