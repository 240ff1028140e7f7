/*
 * Declares one callback that receives a list position and a string id.
 */
package com.dalriria.DalriRia.Interface;

public interface AdditionalMobileInterface {
    void deleteItem(int position, String id);
}
