// Stand-in for the Paytm native SDK's PaytmPaymentsUtilRepository, which no registry serves.
// The app only declares a field of this type, so it is empty.
package net.one97.paytm.nativesdk.dataSource;

public class PaytmPaymentsUtilRepository {
}
