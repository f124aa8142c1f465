/*
 * Single-method callback whose onClick receives an int tag from the caller.
 */
package com.android.m6.guestlogin.listener;

public interface ILoginListener {
	void onClick(int tag);
}
