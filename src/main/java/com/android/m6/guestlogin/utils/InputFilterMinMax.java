/*
 * Limits a text field to integers in a range by checking the full text an edit would produce.
 */
package com.android.m6.guestlogin.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the would-be text: with min 1 and max 12, field 1 plus typed 5 gives 15,
            // which is rejected; a deletion that empties the field fails parsing, but returning
            // empty for empty inserted text still deletes.
            String result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
            int input = Integer.parseInt(result);
            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // Accepts either bound order, so (12, 1) acts like (1, 12).
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
