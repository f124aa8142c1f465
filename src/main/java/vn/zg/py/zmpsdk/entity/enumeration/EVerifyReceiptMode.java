/*
 * Selects the receipt verification mode: normal, retry, or retry from database.
 */
package vn.zg.py.zmpsdk.entity.enumeration;

public enum EVerifyReceiptMode {
	NORMAL,
	RETRY,
	RETRY_FROM_DATABASE;
}
