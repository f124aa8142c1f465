/*
 * Mutable holder for one login channel entry with three strings, name, line and index, each with a
 * getter and setter.
 */
package com.android.m6.guestlogin.model;

public class M6_LoginChannelItem {

    private String name;
    private String line;
    private String index;

    /**
     * Constructor order is line, index and name, which is not the field order.
     */
    public M6_LoginChannelItem(String line, String index, String name) {
        this.line = line;
        this.index = index;
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public String getLine() {
        return line;
    }

    public String getName() {
        return name;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setName(String name) {
        this.name = name;
    }
}
