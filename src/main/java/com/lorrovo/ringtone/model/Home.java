/*
 * Holds one content item with fields named after its JSON keys. title and catx are shown as text
 * and pix is the picture address. dosya is the media file the detail screen plays, hit becomes the
 * star rating after division by 20, and rc is shown in brackets as a count. id and rc are Integer
 * so they can stay null. A Home built only from a title has no id, and the detail screen then
 * skips loading.
 */
package com.lorrovo.ringtone.model;

/**
 * One item of the content API (ringtone, wallpaper, game, app, theme or video), filled by Gson.
 */
public class Home {
    private Integer id;
    private String title;
    private int cat;
    private String catx;
    private String dosya;
    private String pix;
    private int hit;
    private Integer rc;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public String getCatx() {
        return catx;
    }

    public void setCatx(String catx) {
        this.catx = catx;
    }

    public String getDosya() {
        return dosya;
    }

    public void setDosya(String dosya) {
        this.dosya = dosya;
    }

    public String getPix() {
        return pix;
    }

    public void setPix(String pix) {
        this.pix = pix;
    }

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public Integer getRc() {
        return rc;
    }

    public void setRc(Integer rc) {
        this.rc = rc;
    }
}
