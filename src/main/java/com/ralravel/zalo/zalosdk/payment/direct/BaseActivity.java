package com.ralravel.zalo.zalosdk.payment.direct;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the SDK's own screens (payment pages, the event popup).
 */
public class BaseActivity extends FragmentActivity {
}
