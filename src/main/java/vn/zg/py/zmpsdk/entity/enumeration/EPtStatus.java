package vn.zg.py.zmpsdk.entity.enumeration;

/**
 * How a payment ended, as the game is told (SO6WalletListener has the same four).
 */
public enum EPtStatus {
	SUCCESS,
	FAIL,
	CANCEL,
	PROCESSING;
}
