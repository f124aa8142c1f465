/*
 * Accepts or drops text typed or pasted into a field by matching only the inserted text against a
 * regular expression, not the resulting field content.
 */
package com.android.m6.guestlogin.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {

    /**
     * Constants
     */

    private static final String CLASS_NAME = RegexInputFilter.class
            .getSimpleName();

    /**
     * Fields
     */

    private Pattern mPattern;

    /**
     * Constructors
     */

    public RegexInputFilter(String pPattern) {
        // UNICODE_CASE alone only changes case-insensitive matching, so a pattern that needs that
        // must switch it on itself, for example with (?i).
        this(Pattern.compile(pPattern,Pattern.UNICODE_CASE));
    }
    
    public RegexInputFilter(Pattern pPattern) {
        if (pPattern == null) {
            throw new IllegalArgumentException(CLASS_NAME
                    + " requires a regex.");
        }
        mPattern = pPattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

        // Reject the input when the inserted text does not match the pattern
        Matcher matcher = mPattern.matcher(source.subSequence(start, end));
        // matches requires the whole inserted chunk to fit, so a pasted string must match as one
        // piece; a deletion inserts empty text, and returning empty for it still deletes.
        if (!matcher.matches()) {
            return "";
        }
        return null;
    }
}
