// Stand-in for the Paytm native SDK's Utils (only its nested Server enum is used), which no registry serves.
package net.one97.paytm.nativesdk;

public class Utils {
    public enum Server { PRODUCTION }
}
