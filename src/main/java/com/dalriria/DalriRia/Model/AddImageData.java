/*
 * Plain mutable holder for four strings: an image, a type, a heading and an ad type. Each is
 * stored and returned unchanged through its own setter and getter, and stays null until set.
 */
package com.dalriria.DalriRia.Model;

public class AddImageData {
    private String IMAGE,TYPE,HEADING,AdType;

    public String getIMAGE() {
        return IMAGE;
    }

    public void setIMAGE(String IMAGE) {
        this.IMAGE = IMAGE;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getHEADING() {
        return HEADING;
    }

    public void setHEADING(String HEADING) {
        this.HEADING = HEADING;
    }

    public String getAdType() {
        return AdType;
    }

    public void setAdType(String adType) {
        AdType = adType;
    }
}
