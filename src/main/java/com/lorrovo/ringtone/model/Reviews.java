/*
 * One review of an item, which the detail screen shows as a single row "author: text".
 */
package com.lorrovo.ringtone.model;

public class Reviews {
    private String author;
    private String text;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
