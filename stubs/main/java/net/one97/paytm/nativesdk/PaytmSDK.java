// Stand-in for Paytm's native SDK entry point (net.one97.paytm.nativesdk.PaytmSDK), which no registry serves.
// It contacts no gateway: every transaction answers "not paid" unless a test has set paid.
package net.one97.paytm.nativesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.one97.paytm.nativesdk.app.PaytmSDKCallbackListener;
import net.one97.paytm.nativesdk.dataSource.models.CardRequestModel;
import net.one97.paytm.nativesdk.dataSource.models.NetBankingRequestModel;
import net.one97.paytm.nativesdk.transcation.model.TransactionInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PaytmSDK {

    /** Set only by a test: true makes the next answers report TXN_SUCCESS. */
    public static boolean paid;

    private final Builder builder;

    private PaytmSDK(Builder builder) {
        this.builder = builder;
    }

    /** The stand-in has a single server, so the choice is not kept. */
    public static void setServer(Utils.Server server) {
    }

    public void startTransaction(Activity activity, NetBankingRequestModel model) {
        answer();
    }

    public void startTransaction(Activity activity, CardRequestModel model) {
        answer();
    }

    /** Posts the result to the listener on the main thread. */
    private void answer() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        info.put("RESPMSG", paid ? "Txn Success" : "Payment not completed");
        final TransactionInfo transactionInfo = new TransactionInfo(new JSONObject(info));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only this callback is ever made; the listener's network, cancel and generic
                // error methods never fire here.
                builder.listener.onTransactionResponse(transactionInfo);
            }
        });
    }

    public static class Builder {
        private final PaytmSDKCallbackListener listener;

        /**
         * Only the listener is kept; the order, token and amount that the real SDK transacts with
         * are ignored here.
         */
        public Builder(Context context, String mid, String orderId, String txnToken, double amount,
                       PaytmSDKCallbackListener listener) {
            this.listener = listener;
        }

        /** No callback is ever made to the merchant, so the URL is not kept. */
        public Builder setMerchantCallbackUrl(String url) {
            return this;
        }

        public PaytmSDK build() {
            return new PaytmSDK(this);
        }
    }
}
