// Stand-in for the Paytm native SDK's net banking request, which no registry serves.
// The stand-in SDK sends nothing, so the details are not kept.
package net.one97.paytm.nativesdk.dataSource.models;

public class NetBankingRequestModel {
    public NetBankingRequestModel(String paymentFlow, String bankCode) {
    }
}
