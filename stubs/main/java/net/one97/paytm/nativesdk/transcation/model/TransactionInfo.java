// Stand-in for the Paytm native SDK's transaction result, which no registry serves.
// getTxnInfo() is Android's org.json.JSONObject, whose keys sit in its private field nameValuePairs.
package net.one97.paytm.nativesdk.transcation.model;

import org.json.JSONObject;

public class TransactionInfo {
    private final JSONObject txnInfo;

    public TransactionInfo(JSONObject txnInfo) {
        this.txnInfo = txnInfo;
    }

    public JSONObject getTxnInfo() {
        return txnInfo;
    }
}
