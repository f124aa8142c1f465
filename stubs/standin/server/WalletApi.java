/*
 * Stand-in for the game's wallet server (check_balance.php, check_memcache.php) and the payment
 * SDK's server (/zmp/...: receipt check, transaction status, SDK error reports). Balances and
 * transactions live in memory. A balance check books a transaction for the game's order; it is
 * paid from the wallet when the balance covers it, else only by a Google Play purchase whose
 * receipt the payment server accepts, and stays pending until then. Signatures (Sig, mac) are not
 * checked.
 */
package standin.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WalletApi implements StandInServer.Api {

	public static final class Transaction {
		public final String wTransID, userID, itemID, serverID, gameTransID;
		public final long amount;
		/** "pending" until "paid"; channel says how (wallet, GOOGLE_WALLET). */
		public String status = "pending", channel = "", zmpTransID, orderId;

		Transaction(String wTransID, StandInServer.Request r, long amount) {
			this.wTransID = wTransID;
			this.userID = r.param("UserID");
			this.itemID = r.param("ItemID");
			this.serverID = r.param("ServerID");
			this.gameTransID = r.param("appTransID");
			this.amount = amount;
		}
	}

	/** Wallet balances by user id, as a start or a test tops them up. */
	public final Map<String, Long> balances = new HashMap<String, Long>();
	public final Map<String, Transaction> transactions = new LinkedHashMap<String, Transaction>();
	/** The SDK error reports received, each as its fields. */
	public final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		switch (r.path) {
		case "/check_balance.php":
			return StandInServer.Response.json(balance(r));
		case "/check_memcache.php":
			return StandInServer.Response.json(memcache(r));
		case "/zmp/verifyreceipt":
			return StandInServer.Response.json(verify(r));
		case "/zmp/getstatus": {
			for (Transaction t : transactions.values())
				if (t.zmpTransID != null && t.zmpTransID.equals(r.param("zmpTransID")))
					return StandInServer.Response.json(new JSONObject().put("returnCode", 1).put("returnMessage", "")
							.put("zmpTransID", t.zmpTransID).put("isProcessing", false).put("ppValue", t.amount));
			return StandInServer.Response.json(zmp(-1, "Giao d\u1ecbch kh\u00f4ng t\u1ed3n t\u1ea1i.").put("isProcessing", false));
		}
		case "/zmp/sdkerrorreport":
			errorReports.add(new HashMap<String, String>(r.params));
			return StandInServer.Response.json(zmp(1, ""));
		default:
			return null;
		}
	}

	private static JSONObject zmp(int code, String message) throws Exception {
		return new JSONObject().put("returnCode", code).put("returnMessage", message);
	}

	/** ErrorCode 3 paid, 1 confirm and buy, 2 buy (already confirmed), other refused. */
	private JSONObject balance(StandInServer.Request r) throws Exception {
		long amount;
		try {
			amount = Long.parseLong(r.param("Amount"));
		} catch (Exception e) {
			amount = 0;
		}
		if (amount <= 0 || r.param("UserID") == null || r.param("UserID").isEmpty() || r.param("appTransID") == null)
			return new JSONObject().put("ErrorCode", "-1").put("Content", "Th\u00f4ng tin thanh to\u00e1n kh\u00f4ng h\u1ee3p l\u1ec7.")
					.put("wTransID", "").put("Embedded_data", "");
		Transaction t = null;
		for (Transaction o : transactions.values())
			if (o.userID.equals(r.param("UserID")) && o.gameTransID.equals(r.param("appTransID")))
				t = o;
		int code;
		String content;
		if (t == null) {
			t = new Transaction("W" + (transactions.size() + 1), r, amount);
			transactions.put(t.wTransID, t);
			long balance = balances.containsKey(t.userID) ? balances.get(t.userID) : 0;
			if (balance >= amount) {
				balances.put(t.userID, balance - amount);
				t.status = "paid";
				t.channel = "wallet";
			}
			code = t.status.equals("paid") ? 3 : 1;
		} else {
			code = t.status.equals("paid") ? 3 : 2;
		}
		content = code == 3 ? "\u0110\u00e3 thanh to\u00e1n " + t.amount + " VND cho " + t.itemID + "."
				: "Mua " + t.itemID + " v\u1edbi gi\u00e1 " + t.amount + " VND?";
		return new JSONObject().put("ErrorCode", String.valueOf(code)).put("Content", content).put("wTransID", t.wTransID)
				.put("Embedded_data", new JSONObject().put("serverID", t.serverID).put("itemID", t.itemID).toString());
	}

	/** ErrorCode 1 (with ErrorCodeBilling 3) paid, -1 pending, -2 unknown. */
	private JSONObject memcache(StandInServer.Request r) throws Exception {
		Transaction t = transactions.get(r.param("TransactionID"));
		if (t == null || !t.userID.equals(r.param("UserID")))
			return new JSONObject().put("ErrorCode", "-2").put("ErrorCodeBilling", "0")
					.put("Content", "Giao d\u1ecbch kh\u00f4ng t\u1ed3n t\u1ea1i.");
		if (!t.status.equals("paid"))
			return new JSONObject().put("ErrorCode", "-1").put("ErrorCodeBilling", "0")
					.put("Content", "Giao d\u1ecbch \u0111ang \u0111\u01b0\u1ee3c x\u1eed l\u00fd.");
		return new JSONObject().put("ErrorCode", "1").put("ErrorCodeBilling", "3")
				.put("Content", "Giao d\u1ecbch th\u00e0nh c\u00f4ng.").put("Amount", String.valueOf(t.amount))
				.put("ItemID", t.itemID).put("Channel", t.channel).put("Currency", "VND");
	}

	/** A purchase of the order's item, amount and user, with an order id not seen before, pays it. */
	private JSONObject verify(StandInServer.Request r) throws Exception {
		Transaction t = transactions.get(r.param("appTransID"));
		if (t == null || !t.userID.equals(r.param("appUser")))
			return zmp(-1, "Giao d\u1ecbch kh\u00f4ng t\u1ed3n t\u1ea1i.");
		JSONObject receipt;
		try {
			receipt = new JSONObject(r.param("receipt"));
		} catch (Exception e) {
			receipt = new JSONObject();
		}
		String orderId = receipt.optString("orderId");
		boolean used = false;
		for (Transaction o : transactions.values())
			used |= o != t && orderId.equals(o.orderId);
		if (used || orderId.isEmpty() || receipt.optInt("purchaseState", -1) != 0 || !t.itemID.equals(receipt.optString("productId"))
				|| !String.valueOf(t.amount).equals(r.param("amount")))
			return zmp(-2, "H\u00f3a \u0111\u01a1n kh\u00f4ng h\u1ee3p l\u1ec7.");
		if (t.status.equals("pending")) {
			t.status = "paid";
			t.channel = "GOOGLE_WALLET";
			t.orderId = orderId;
			t.zmpTransID = "Z" + t.wTransID;
		}
		return zmp(1, "").put("zmpTransID", t.zmpTransID);
	}
}
