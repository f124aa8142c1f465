/*
 * Declares an empty public class with no fields or methods.
 */
package com.android.m6.guestlogin.helper;

public class Rs {
}
