package com.android.m6.guestlogin.utils;

/**
 * This filter will constrain edits not to contain any special character.
 */
public class SpecialCharacterInputFilter extends RegexInputFilter {
    /**
     * The pattern is passed unchanged to RegexInputFilter.
     */
    private static final String SPECIAL_CHARACTER_REGEX = "[ a-zA-Z0-9]/";
    public SpecialCharacterInputFilter(){
        super(SPECIAL_CHARACTER_REGEX);
    }
}
