/*
 * Static helpers that show or hide the shared CommonPaymentAdapter.processingDlg, and act only
 * when it exists and its isShow flag reports the opposite state, so repeated calls do nothing.
 * Showing uses the OTPROCESSING status.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.util.Log;

public class UtilLoading
{
  public static void dismissProgressDialog()
  {
    if ((CommonPaymentAdapter.processingDlg != null) && (CommonPaymentAdapter.processingDlg.isShow))
    {
      Log.i("shareerror", "dismissProgressDialog 000");
      CommonPaymentAdapter.processingDlg.hideView();
    }
  }

  public static void showProgressDialog()
  {
    if ((CommonPaymentAdapter.processingDlg != null) && (!CommonPaymentAdapter.processingDlg.isShow))
    {
      Log.i("shareerror", "showProgressDialog");
      CommonPaymentAdapter.processingDlg.showView(PaymentProcessingDialog.Status.OTPROCESSING);
    }
  }
}
