package com.dalriria.DalriRia.Interface;

public interface IPayAmountInterface {

    /**
     * Callback carrying Amountcount and the amount as a string.
     */
    void onClick(int Amountcount, String amount);
}
