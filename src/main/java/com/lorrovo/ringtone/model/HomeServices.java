/*
 * Holder for a home screen's answer: its items (ringtones) and its categories (catagirias), which
 * are the element types of the featured grid and the category grid.
 */
package com.lorrovo.ringtone.model;

import java.util.List;

public class HomeServices {
    private List<Home> ringtones;
    private List<CatagoryServices> catagirias;

    public List<Home> getRingtones() {
        return ringtones;
    }

    public void setRingtones(List<Home> ringtones) {
        this.ringtones = ringtones;
    }

    public List<CatagoryServices> getCatagirias() {
        return catagirias;
    }

    public void setCatagirias(List<CatagoryServices> catagirias) {
        this.catagirias = catagirias;
    }
}
