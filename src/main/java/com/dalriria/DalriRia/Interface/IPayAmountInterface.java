package com.dalriria.DalriRia.Interface;

public interface IPayAmountInterface {

    /**
     * Callback carrying the row's position and the amount as a string.
     */
    void onClick(int position, String amount);
}
