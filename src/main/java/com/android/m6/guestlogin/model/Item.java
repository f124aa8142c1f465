/*
 * Mutable data holder for one list entry: label, timestamp, link and index strings, plus either a
 * drawable resource id or a pair of image URLs, and two display flags. The three constructors
 * differ only in which image source they fill. Anything not passed keeps its default, so
 * imgresource stays 0 and both image links stay null unless they are set later.
 */
package com.android.m6.guestlogin.model;

public class Item {

    private int imgresource;
    private String show;
    private String link;
    private String index;
    /**
     * Both flags start false and change only through setFirst and setReddot; no constructor sets
     * them.
     */
    private boolean isFirst = false;
    private boolean isReddot = false;
    private String timestamp;
    private String sImageLink;
    private String sImageReddotLink;

    /**
     * Use when the picture is a packaged drawable; both image link fields stay null.
     */
    public Item(String show, String timestamp, String link, String index, int imgresource) {
        this.show = show;
        this.timestamp = timestamp;
        this.link = link;
        this.index = index;
        this.imgresource = imgresource;
    }

    /**
     * No image source at all: imgresource is 0 and both image links are null.
     */
    public Item(String show, String timestamp, String link, String index) {
        this.show = show;
        this.timestamp = timestamp;
        this.link = link;
        this.index = index;
    }

    /**
     * Use for remote pictures: one link for the normal image and one for the red-dot variant,
     * while imgresource stays 0.
     */
    public Item(String show, String timestamp, String link, String index, String sImageLink, String sImageReddotLink) {
        this.show = show;
        this.timestamp = timestamp;
        this.link = link;
        this.index = index;
        this.sImageLink = sImageLink;
        this.sImageReddotLink = sImageReddotLink;
    }

    public String getImageLink() {
        return sImageLink;
    }

    public String getImageReddotLink() {
        return sImageReddotLink;
    }

    public int getImgresource() {
        return imgresource;
    }

    public String getIndex() {
        return index;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public String getLink() {
        return link;
    }

    public String getShow() {
        return show;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isReddot() {
        return isReddot;
    }

    public void setFirst(boolean isfirst) {
        this.isFirst = isfirst;
    }

    public void setImageLink(String imageLink) {
        this.sImageLink = imageLink;
    }

    public void setImageReddotLink(String imageReddotLink) {
        this.sImageReddotLink = imageReddotLink;
    }

    public void setImgresource(int imgresource) {
        this.imgresource = imgresource;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setReddot(boolean isReddot) {
        this.isReddot = isReddot;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
