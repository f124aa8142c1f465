package vn.com.quadeno.so6wallet;

/**
 * How a wallet payment ended, as the game hears it.
 */
public interface SO6WalletListener {
	void onWalletSuccess();

	void onWalletFailure();

	void onWalletCancelled();

	/** The payment is still being handled by the server. */
	void onWalletProcessing();
}
