package com.ralravel.zalo.zalosdk.core.helper;

/**
 * What a share call of ZaloOAuth carries. No file of the tree sets or reads a field of it, so it
 * has none yet.
 */
public class FeedData {
}
