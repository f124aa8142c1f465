package vn.zg.py.zmpsdk.entity.google;

import vn.zg.py.zmpsdk.entity.DBaseEntity;

/**
 * The developer payload that goes with a Google Play purchase: the order's amount and currency.
 */
public class DPayload extends DBaseEntity<DPayload> {
	public String currency;
	public long amount;
}
