/*
 * Holds a category's id, its display name (catx) and its picture address (pix). The category grid
 * shows catx as text and loads pix.
 */
package com.lorrovo.ringtone.model;

/**
 * One category of a service, filled by Gson.
 */
public class CatagoryServices {
    private int id;
    private String catx;
    private String pix;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatx() {
        return catx;
    }

    public void setCatx(String catx) {
        this.catx = catx;
    }

    public String getPix() {
        return pix;
    }

    public void setPix(String pix) {
        this.pix = pix;
    }
}
