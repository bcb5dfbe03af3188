/*
 * Holder for an item's detail answer, as built by DetailService: the item, its related items, its
 * tag strings and its reviews. The detail screen reads relateds, strTag and reviewses. It iterates
 * the last two directly, so they are expected to be non-null.
 */
package com.lorrovo.ringtone.model;

import java.util.List;

/**
 * An item's detail: the item itself, related items, tags and reviews.
 */
public class DetailModel {
    private List<Home> home;
    private List<Home> relateds;
    private List<String> strTag;
    private List<Reviews> reviewses;

    public List<Home> getHome() {
        return home;
    }

    public void setHome(List<Home> home) {
        this.home = home;
    }

    public List<Home> getRelateds() {
        return relateds;
    }

    public void setRelateds(List<Home> relateds) {
        this.relateds = relateds;
    }

    public List<String> getStrTag() {
        return strTag;
    }

    public void setStrTag(List<String> strTag) {
        this.strTag = strTag;
    }

    public List<Reviews> getReviewses() {
        return reviewses;
    }

    public void setReviewses(List<Reviews> reviewses) {
        this.reviewses = reviewses;
    }
}
