package com.ralravel.zalo.zalosdk.common;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The SIM slots of the device: how many, which are ready, and whether two SIMs share an operator.
 */
public class TelephonyInfo {
	private final TelephonyManager telephony;

	private TelephonyInfo(Context context) {
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static TelephonyInfo getInstance(Context context) {
		return new TelephonyInfo(context);
	}

	public boolean isDualSIM() {
		return telephony != null && telephony.getPhoneCount() > 1;
	}

	public boolean isSIM1Ready() {
		return telephony != null && telephony.getSimState(0) == TelephonyManager.SIM_STATE_READY;
	}

	public boolean isSIM2Ready() {
		return isDualSIM() && telephony.getSimState(1) == TelephonyManager.SIM_STATE_READY;
	}

	/** Whether the active SIMs all belong to one operator; false when that cannot be read. */
	@SuppressWarnings("MissingPermission")
	public boolean isDualSIMOperatorEqual(Context context) {
		try {
			List<SubscriptionInfo> subs = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
			if (subs == null || subs.isEmpty())
				return false;
			for (SubscriptionInfo s : subs)
				if (s.getMcc() != subs.get(0).getMcc() || s.getMnc() != subs.get(0).getMnc())
					return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
