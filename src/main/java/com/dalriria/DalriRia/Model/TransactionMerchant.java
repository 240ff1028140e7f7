/*
 * Gson fills the private legalName by reflection, since the class has no setter.
 */
package com.dalriria.DalriRia.Model;

public class TransactionMerchant {
    private String legalName;

    public String getLegalName() {
        return legalName;
    }
}
