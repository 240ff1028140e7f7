/*
 * Plain mutable request holder for four strings: a date, DType, Adtype and ImageYN. Setters store
 * values as given with no checks, getters return them unchanged, and every field stays null until
 * set.
 */
package com.dalriria.DalriRia.Model;

public class AddImageRequest {
    private String date,DType,Adtype,ImageYN;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDType() {
        return DType;
    }

    public void setDType(String DType) {
        this.DType = DType;
    }

    public String getAdtype() {
        return Adtype;
    }

    public void setAdtype(String adtype) {
        Adtype = adtype;
    }

    public String getImageYN() {
        return ImageYN;
    }

    public void setImageYN(String imageYN) {
        ImageYN = imageYN;
    }
}
