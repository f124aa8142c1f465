/*
 * Two enum values whose names match the Constants keys APP_USERS and APP_NON_USERS.
 */
package com.android.m6.guestlogin.helper;

public enum EFBFriends {
	   APP_NON_USERS,
	   APP_USERS	
}
