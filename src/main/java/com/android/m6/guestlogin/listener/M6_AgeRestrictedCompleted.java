package com.android.m6.guestlogin.listener;

/**
 * Hamfn interface Ä‘á»ƒ báº¯t sá»± kiá»‡n khi Kiá»ƒm tra viá»‡c nháº­p ngÃ y thÃ¡ng nÄƒm sinh cÃ³ há»£p lá»‡ khÃ´ng?
 */
public interface M6_AgeRestrictedCompleted {
    /**
     * An invalid date passes an error message. A valid date calls isValid with no data.
     */
    void isNotValid(String errMessage);
    void isValid();
}
