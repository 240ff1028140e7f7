/*
 * Plain mutable response holder for two strings, Status and CompData, stored and returned
 * unchanged; both stay null until set.
 */
package com.dalriria.DalriRia.Model;

public class GetImageResponse {
    private String Status,CompData;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCompData() {
        return CompData;
    }

    public void setCompData(String compData) {
        CompData = compData;
    }
}
