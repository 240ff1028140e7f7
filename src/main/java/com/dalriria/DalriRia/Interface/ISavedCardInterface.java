package com.dalriria.DalriRia.Interface;

public interface ISavedCardInterface {
    /**
     * Callback for a saved-card row at position with its CVV and whether a CVV was entered.
     */
    void saved( int position,String cvv,boolean status);

}
