// Stand-in for the Paytm native SDK's card payment request, which no registry serves.
// The stand-in SDK sends nothing, so the details are not kept.
package net.one97.paytm.nativesdk.dataSource.models;

public class CardRequestModel {
    public CardRequestModel(String paymentMode, String paymentFlow, String cardNumber, String cardId, String cvv,
                            String expiry, String bankCode, String channelCode, String authMode, String emiPlanId,
                            boolean saveCard) {
    }
}
