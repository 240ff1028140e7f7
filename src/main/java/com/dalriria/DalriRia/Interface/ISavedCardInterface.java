package com.dalriria.DalriRia.Interface;

public interface ISavedCardInterface {
    /**
     * Callback for a saved-card row at position with its id and the isOnlyBank flag.
     */
    void saved( int position,String id,boolean isOnlyBank);

}
