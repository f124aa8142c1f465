/*
 * Stand-in for the Zalo payment gateway's server: the gateway settings (/gw-info2), the config
 * bundle (/configuration/getUpdate: config.xml with the pages' fields and the services' addresses,
 * operator logos, and BankApi's banks, pages and scripts), and under /pay/ the channels' orders
 * (Zing card, phone card, SMS, gift code, sandbox, Google Play, Zing Xu with the Zing wallet's
 * page), their status, the user's gift codes, SMS tracking and payment reports. Cards, gift codes,
 * Zing Xu and transactions live in memory. A Zing card pays at once; a phone card stays pending
 * until the operator settles it (settleTelcoCards); an SMS order is paid when its SMS reaches the
 * service number (receiveSms); a Google order by an accepted purchase receipt. The user is the one
 * signed in with the request's OAuth code. Signatures (mac) are not checked. A card photo is not
 * read: a test tells which card the next photo shows (photoShows), and a photo of no card given is
 * refused.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class PaymentApi implements StandInServer.Api {
	static final String HOST = "https://gw.credits.sdkhost.example";

	public static final class Transaction {
		public final String zacTranxID, appID, appTranxID, appUser, src;
		public final int channel;
		public final long uid;
		public long amount;
		/** 0 pending, 1 paid, -1 failed. */
		public int status;
		public String sku, orderId, smsSyntax;

		Transaction(String zacTranxID, StandInServer.Request r, int channel, String src, long uid, long amount) {
			this.zacTranxID = zacTranxID;
			this.appID = r.param("appID");
			this.appTranxID = r.param("appTranxID");
			this.appUser = r.param("appUser");
			this.channel = channel;
			this.src = src;
			this.uid = uid;
			this.amount = amount;
		}
	}

	/** A prepaid card: its kind (ZIN Zing card; VMS, VNP, VTT phone cards), value, and whether it was spent. */
	static final class Card {
		final String kind;
		final long value;
		boolean used;
		Transaction transaction;

		Card(String kind, long value) {
			this.kind = kind;
			this.value = value;
		}
	}

	static final class Gift {
		final String code, expiredDate;
		final long amount;
		boolean used;

		Gift(String code, long amount, String expiredDate) {
			this.code = code;
			this.amount = amount;
			this.expiredDate = expiredDate;
		}
	}

	private final ZaloOAuthApi oauth;
	/** The channels the gateway offers, as its settings name them; the order is the list's order. */
	public final Map<String, Boolean> channels = new LinkedHashMap<String, Boolean>();
	/** Per channel: {minAmount, maxAmount}, -1 for no limit. */
	public final Map<String, long[]> limits = new HashMap<String, long[]>();
	public final Map<String, String> promotions = new HashMap<String, String>();
	/** The SMS service numbers: {amount, servicePhone, smsSyntax, isLocal}. */
	public final List<JSONObject> smsServicePhones = new ArrayList<JSONObject>();
	public boolean maintenance, isDualSim, isManualMno;
	/** Set by tests: the Google receipt check answers 503, as if out of reach. */
	public boolean receiptCheckDown;
	public String appName = "Game Demo";
	public int resVersion = 1;
	/** How long a status poll waits for a pending transaction, in ms. */
	public long statusTimeOut = 3000;
	/** Zing ID accounts of the Zing wallet: user -> password, and their Zing Xu. */
	public final Map<String, String> zingAccounts = new HashMap<String, String>();
	public final Map<String, Long> zingXu = new HashMap<String, Long>();
	private final Map<String, String> walletSessions = new HashMap<String, String>();
	private final Map<String, Card> cards = new HashMap<String, Card>();
	private final Map<Long, List<Gift>> gifts = new HashMap<Long, List<Gift>>();
	public final Map<String, Transaction> transactions = new LinkedHashMap<String, Transaction>();
	/** What the SDK reported: SMS trackings and completed payments, each as its fields. */
	public final List<Map<String, String>> smsTrackings = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> completions = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public PaymentApi(ZaloOAuthApi oauth) {
		this.oauth = oauth;
		for (String c : new String[] { "zingcardChannel", "telcoChannel", "atmChannel", "redeemcodeChannel", "smsChannel",
				"zingwalletChannel", "googlewalletChannel", "creditcardChannel" }) {
			channels.put(c, !c.equals("creditcardChannel"));
			limits.put(c, new long[] { -1, -1 });
		}
		for (long amount : new long[] { 10000, 20000, 50000 })
			smsServicePhones.add(new JSONObject(Map.of("amount", amount, "servicePhone", "87" + amount / 10000 + "9", "smsSyntax", "", "isLocal", false)));
	}

	public synchronized void addZingCard(String serial, String code, long value) {
		cards.put("ZIN" + serial + "/" + code, new Card("ZIN", value));
	}

	/** A phone card of the operator VMS (Mobifone), VNP (Vinaphone) or VTT (Viettel). */
	public synchronized void addTelcoCard(String operator, String serial, String pin, long value) {
		cards.put(operator + serial + "/" + pin, new Card(operator, value));
	}

	public synchronized void addGiftCode(long uid, String code, long amount, String expiredDate) {
		if (!gifts.containsKey(uid))
			gifts.put(uid, new ArrayList<Gift>());
		gifts.get(uid).add(new Gift(code, amount, expiredDate));
	}

	/** The operators answer the phone cards they were asked about: each pending one is paid. */
	public synchronized void settleTelcoCards() {
		for (Card c : cards.values())
			if (c.transaction != null && c.transaction.status == 0) {
				c.transaction.status = 1;
				c.transaction.amount = c.value;
			}
	}

	/** An SMS reaches a service number: the SMS order with that syntax is paid. Returns whether one was. */
	public synchronized boolean receiveSms(String servicePhone, String body) {
		for (Transaction t : transactions.values())
			if (t.status == 0 && body.equals(t.smsSyntax)) {
				t.status = 1;
				return true;
			}
		return false;
	}

	/** The card the next card photo shows: a prepaid card's serial and code, or a bank card's number. */
	private JSONObject photographed;

	public synchronized void photoShows(String serial, String code, String cardNo) throws Exception {
		photographed = new JSONObject().put("pCardSerialNo", serial).put("pCardCode", code).put("pCardNo", cardNo);
	}

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		switch (r.path) {
		case "/gw-info2":
			return StandInServer.Response.json(info());
		case "/configuration/getUpdate":
			return new StandInServer.Response(200, "application/zip", bundle());
		case "/pay/zing-card":
		case "/pay/telco-card":
			return StandInServer.Response.json(card(r));
		case "/pay/redeem-code":
			return StandInServer.Response.json(redeem(r));
		case "/pay/gift-code":
			return StandInServer.Response.json(giftCodes(r));
		case "/pay/sandbox":
			return StandInServer.Response.json(sandbox(r));
		case "/pay/sms":
			return StandInServer.Response.json(sms(r));
		case "/pay/google/create-order":
			return StandInServer.Response.json(googleOrder(r));
		case "/pay/google/receipt":
			return receiptCheckDown ? StandInServer.Response.text(503, "down") : StandInServer.Response.json(receipt(r));
		case "/pay/zing-coin/req-zing-wallet":
			return StandInServer.Response.json(zingWallet(r));
		case "/pay/zing-coin/wallet":
		case "/pay/zing-coin/login":
		case "/pay/zing-coin/charge":
			return StandInServer.Response.text(200, walletPage(r));
		case "/pay/status": {
			Transaction t = transactions.get(r.param("zacTranxID"));
			if (t == null)
				return StandInServer.Response.json(new JSONObject().put("e", -1).put("status", -1));
			return StandInServer.Response.json(new JSONObject().put("e", 0).put("status", t.status).put("amount", t.amount));
		}
		case "/pay/sms-status": {
			JSONArray statuses = new JSONArray();
			for (String id : r.param("zacTranxID").split(","))
				if (transactions.containsKey(id))
					statuses.put(new JSONObject().put("zacTranxId", id).put("status", transactions.get(id).status)
							.put("amount", transactions.get(id).amount));
			return StandInServer.Response.text(200, statuses.toString());
		}
		case "/pay/tracking-sms":
			smsTrackings.add(new HashMap<String, String>(r.params));
			return StandInServer.Response.json(new JSONObject().put("errorCode", 0).put("errorMsg", ""));
		case "/pay/payment-complete":
			completions.add(new HashMap<String, String>(r.params));
			return StandInServer.Response.json(new JSONObject().put("errorCode", 0));
		case "/pay/parse-card": {
			JSONObject card = r.files.containsKey("photo") ? photographed : null;
			photographed = null;
			if (card == null)
				return StandInServer.Response.json(new JSONObject().put("errorCode", -1).put("errorMsg", "Không đọc được thẻ"));
			return StandInServer.Response.json(new JSONObject().put("errorCode", 0).put("data", card));
		}
		default:
			return null;
		}
	}

	private static String encoded(String path) throws Exception {
		return URLEncoder.encode(HOST + path, "UTF-8");
	}

	private JSONObject info() throws Exception {
		if (maintenance)
			return new JSONObject().put("errorCode", -4444);
		JSONObject info = new JSONObject().put("errorCode", 0);
		JSONObject promotion = new JSONObject();
		JSONArray order = new JSONArray();
		for (Map.Entry<String, Boolean> c : channels.entrySet()) {
			info.put(c.getKey(), c.getValue());
			long[] limit = limits.get(c.getKey());
			promotion.put(c.getKey(), new JSONObject().put("text", promotions.containsKey(c.getKey()) ? promotions.get(c.getKey()) : "")
					.put("minAmount", limit[0]).put("maxAmount", limit[1]));
			order.put(new JSONObject().put("channel", c.getKey()));
		}
		return info.put("promotion", promotion).put("paymentChannel", order).put("smsServicePhones", new JSONArray(smsServicePhones))
				.put("appName", appName).put("appLogo", java.util.Base64.getEncoder().encodeToString(png(0x0068FF)))
				.put("isDualSim", isDualSim).put("isManualMno", isManualMno).put("statusUrl", encoded("/pay/status")).put("resVersion", resVersion);
	}

	private static byte[] png(int rgb) throws Exception {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++)
			for (int y = 0; y < 32; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String field(String id, String message) {
		return "<EditText><id>" + id + "</id><param id=\"" + id + "\">" + id + "</param><require>true</require><errClientMess>" + message
				+ "</errClientMess></EditText>";
	}

	private static String page(String page, String titleId, String title, String fields) {
		return "<" + page + "><static><TextView id=\"" + titleId + "\">" + title + "</TextView></static><dynamic>" + fields + "</dynamic></" + page + ">";
	}

	/** config.xml: the strings and service addresses, and each page's title and checked fields. */
	private String config() {
		String card = field("cardCode", "Vui lòng nhập mã thẻ") + field("cardSerialNo", "Vui lòng nhập số serial");
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><config><resources>");
		String[][] strings = { { "zalosdk_no_internet", "Không có kết nối mạng, vui lòng thử lại sau" },
				{ "zalosdk_amount_not_support", "Số tiền thanh toán không được hỗ trợ" }, { "zalosdk_maintance", "Hệ thống thanh toán đang bảo trì" },
				{ "durationTimeForAsync", "1800000" }, { "get_status_timeOut", String.valueOf(statusTimeOut) }, { "zalosdk_delay_sms", "500" },
				{ "zalosdk_max_gift_code_per_request", "20" }, { "zalosdk_sms_callback", "Tin nhắn đã gửi, giao dịch đang được xử lý" },
				{ "zalosdk_sms_not_support_alert", "Số tiền này không thanh toán được qua SMS" }, { "zalosdk_zing_xu_step_confirm", "/confirm" },
				{ "zing_xu_coin_convert", "100" }, { "zing_xu_coin_convert_title", "1 Zing Xu = 100 VNĐ" }, { "OAuthCodeParam", "code" },
				{ "ZaloZingCard", HOST + "/pay/zing-card" }, { "ZaloTelco", HOST + "/pay/telco-card" }, { "ZaloSMS", HOST + "/pay/sms" },
				{ "ZaloRedeemCode", HOST + "/pay/redeem-code" }, { "ZaloGiftCode", HOST + "/pay/gift-code" }, { "ZaloSandbox", HOST + "/pay/sandbox" },
				{ "ZaloPaymentComplete", HOST + "/pay/payment-complete" }, { "ZaloGoogleWallet", HOST + "/pay/google" },
				{ "ZaloZingCoin", HOST + "/pay/zing-coin" }, { "TrackingSMSStatic", HOST + "/pay/tracking-sms" },
				{ "ZaloParseCardInfo", HOST + "/pay/parse-card" } };
		for (String[] kv : strings)
			s.append("<string name=\"").append(kv[0]).append("\">").append(kv[1]).append("</string>");
		s.append("</resources>");
		s.append(page("zalosdk_activity_zing_card", "zalosdk_zingcard", "Thẻ Zing", card));
		s.append(page("zalosdk_activity_mobile_card", "zalosdk_mobile_card", "Thẻ điện thoại", card));
		s.append(page("zalosdk_merge_card", "zalosdk_merge_card", "Thẻ cào", card));
		s.append(page("zalosdk_redeem_code", "zalosdk_redeem_code", "Mã quà tặng", field("redeemCode", "Vui lòng nhập mã quà tặng")));
		s.append(page("sandbox", "sandbox", "", "<EditText><id>sandbox_amount</id><param id=\"amount\">amount</param><regex>\\d+</regex>"
				+ "<errClientMess>Số tiền không hợp lệ</errClientMess></EditText>"));
		s.append(page("zalosdk_zingcoin", "zalosdk_zingcoin", "Zing Xu", ""));
		return s.append(BankApi.config(HOST)).append("</config>").toString();
	}

	/** The config bundle: config.xml and the operators' logos, with the banks' part. */
	private byte[] bundle() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("config.xml"));
		zip.write(config().getBytes(StandardCharsets.UTF_8));
		Object[][] logos = { { "viettel", 0x1A8A7A }, { "vinaphone", 0x1E88E5 }, { "mobiphone", 0xE53935 } };
		for (Object[] logo : logos) {
			zip.putNextEntry(new ZipEntry("img/" + logo[0] + ".png"));
			zip.write(png((Integer) logo[1]));
		}
		BankApi.bundle(zip);
		zip.close();
		return bytes.toByteArray();
	}

	private static JSONObject refused(String message, boolean shouldStop) throws Exception {
		return new JSONObject().put("resultCode", -1).put("shouldStop", shouldStop).put("resultMessage", message);
	}

	private static long amount(StandInServer.Request r) {
		try {
			return Long.parseLong(r.param("amount"));
		} catch (Exception e) {
			return -1;
		}
	}

	/** A new transaction of a valid order, or null: an order needs its app, order id and a non-negative amount. */
	private Transaction order(StandInServer.Request r, int channel, String src, long amount) {
		if (empty(r.param("appID")) || empty(r.param("appTranxID")) || amount(r) < 0)
			return null;
		Transaction t = new Transaction("Z" + (transactions.size() + 1), r, channel, src, oauth.uid(r.param("code")), amount);
		transactions.put(t.zacTranxID, t);
		return t;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static JSONObject accepted(Transaction t, String statusPath) throws Exception {
		return new JSONObject().put("resultCode", 1).put("zacTranxID", t.zacTranxID).put("src", t.src).put("amount", t.amount)
				.put("statusUrl", encoded(statusPath));
	}

	private JSONObject card(StandInServer.Request r) throws Exception {
		boolean zing = r.path.equals("/pay/zing-card");
		String kind = zing ? "ZIN" : r.param("channel").equals("121") ? "VMS" : r.param("channel").equals("122") ? "VNP" : "VTT";
		Card card = cards.get(kind + r.param("cardSerialNo") + "/" + r.param("cardCode"));
		if (card == null)
			return refused("Thẻ không hợp lệ, vui lòng kiểm tra lại", false);
		if (card.used)
			return refused("Thẻ đã được sử dụng", false);
		Transaction t = order(r, zing ? 100 : Integer.parseInt(r.param("channel")), zing ? "zingcard" : "telco", zing ? card.value : 0);
		if (t == null)
			return refused("Thông tin thanh toán không hợp lệ", true);
		card.used = true;
		card.transaction = t;
		t.status = zing ? 1 : 0;
		return accepted(t, "/pay/status");
	}

	private JSONObject redeem(StandInServer.Request r) throws Exception {
		long uid = oauth.uid(r.param("code"));
		for (Gift g : gifts.containsKey(uid) ? gifts.get(uid) : new ArrayList<Gift>())
			if (g.code.equalsIgnoreCase(r.param("redeemCode")) && !g.used) {
				Transaction t = order(r, 200, "giftcode", g.amount);
				if (t == null)
					return refused("Thông tin thanh toán không hợp lệ", true);
				g.used = true;
				t.status = 1;
				return accepted(t, "/pay/status");
			}
		return refused("Mã quà tặng không hợp lệ hoặc đã được sử dụng", false);
	}

	private JSONObject giftCodes(StandInServer.Request r) throws Exception {
		List<Gift> unused = new ArrayList<Gift>();
		for (Gift g : gifts.containsKey(oauth.uid(r.param("code"))) ? gifts.get(oauth.uid(r.param("code"))) : new ArrayList<Gift>())
			if (!g.used)
				unused.add(g);
		int size = Math.max(1, Integer.parseInt(r.param("pageSize"))), page = Math.max(1, Integer.parseInt(r.param("page")));
		JSONArray codes = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(unused.size(), page * size); i++)
			codes.put(new JSONObject().put("code", unused.get(i).code).put("amount", unused.get(i).amount)
					.put("expiredDate", unused.get(i).expiredDate));
		return new JSONObject().put("errorCode", 0).put("codes", codes).put("total", unused.size())
				.put("maxPaging", (unused.size() + size - 1) / size);
	}

	private JSONObject sandbox(StandInServer.Request r) throws Exception {
		if (amount(r) <= 0)
			return refused("Số tiền không hợp lệ", false);
		Transaction t = order(r, 0, "sandbox", amount(r));
		if (t == null)
			return refused("Thông tin thanh toán không hợp lệ", true);
		t.status = 1;
		return accepted(t, "/pay/status");
	}

	private JSONObject sms(StandInServer.Request r) throws Exception {
		long amount = amount(r);
		for (JSONObject phone : smsServicePhones)
			if (phone.getLong("amount") == amount) {
				Transaction t = order(r, 160, "sms", amount);
				if (t == null)
					return refused("Thông tin thanh toán không hợp lệ", true);
				t.smsSyntax = "ZAC " + t.zacTranxID;
				JSONArray phones = new JSONArray().put(new JSONObject(phone.toString()).put("smsSyntax", t.smsSyntax));
				return accepted(t, "/pay/sms-status").put("smsServicePhones", phones.toString());
			}
		return refused("Số tiền này không thanh toán được qua SMS", true);
	}

	private JSONObject googleOrder(StandInServer.Request r) throws Exception {
		Transaction t = order(r, 220, "gpch", amount(r));
		if (t == null || empty(r.param("skuID")))
			return refused("Thông tin thanh toán không hợp lệ", true);
		t.sku = r.param("skuID");
		return accepted(t, "/pay/status").put("publicKey", "stand-in-key");
	}

	/** A purchase of the order's item, with an order id not seen before, pays the order its payload names. */
	private JSONObject receipt(StandInServer.Request r) throws Exception {
		JSONObject receipt, payload;
		try {
			receipt = new JSONObject(r.param("receipt"));
			payload = new JSONObject(r.param("developerPayload"));
		} catch (Exception e) {
			return new JSONObject().put("errorCode", -1).put("errorMsg", "Hóa đơn không hợp lệ");
		}
		Transaction t = transactions.get(r.param("zacTranxID"));
		String orderId = receipt.optString("orderId");
		boolean used = false;
		for (Transaction o : transactions.values())
			used |= o != t && orderId.equals(o.orderId);
		if (t == null || used || orderId.isEmpty() || receipt.optInt("purchaseState", -1) != 0 || !receipt.optString("productId").equals(t.sku)
				|| !t.zacTranxID.equals(payload.optString("zacTranxId")))
			return new JSONObject().put("errorCode", -1).put("errorMsg", "Hóa đơn không hợp lệ");
		if (t.status == 0) {
			t.status = 1;
			t.orderId = orderId;
		}
		return new JSONObject().put("errorCode", 0).put("errorMsg", "");
	}

	/**
	 * The Zing wallet's page for an order: the login form (frmLogin), then the charge form
	 * (frmCharge, balance in .ico-xu) of the signed-in account (cookies vngauth, acn). A charge of at
	 * least 50 Xu within the balance pays the order (100 VND a Xu) and goes to udbg://success.
	 */
	private String walletPage(StandInServer.Request r) {
		String id = r.param("zacTranxID"), back = "/pay/zing-coin/wallet?zacTranxID=" + id;
		String cookie = r.headers.containsKey("cookie") ? r.headers.get("cookie") : "";
		String user = null;
		for (String c : cookie.split(";\\s*"))
			if (c.startsWith("vngauth="))
				user = walletSessions.get(c.substring(8));
		if (r.path.endsWith("/login")) {
			boolean ok = r.param("txtPassword") != null && r.param("txtPassword").equals(zingAccounts.get(r.param("txtUsername")));
			String token = "s" + walletSessions.size() + Long.toHexString(System.nanoTime());
			if (ok)
				walletSessions.put(token, r.param("txtUsername"));
			return "<script>" + (ok ? "document.cookie='vngauth=" + token + "';document.cookie='acn=" + r.param("txtUsername") + "';" : "")
					+ "location='" + back + (ok ? "" : "&error=1") + "'</script>";
		}
		Transaction t = transactions.get(id);
		if (r.path.endsWith("/charge")) {
			long coin = -1;
			try {
				coin = Long.parseLong(r.param("txtCoin"));
			} catch (Exception e) {
			}
			long balance = user == null || !zingXu.containsKey(user) ? 0 : zingXu.get(user);
			if (t == null || t.status != 0 || coin < 50 || coin > balance)
				return "<script>location='udbg://failed'</script>";
			zingXu.put(user, balance - coin);
			t.amount = coin * 100;
			t.status = 1;
			return "<script>location='udbg://success?zacTranxID=" + id + "'</script>";
		}
		String form = "<form method='post' id='%s' action='/pay/zing-coin/%s?zacTranxID=" + id + "'>%s</form>";
		if (user == null)
			return String.format(form, "frmLogin", "login", "<input id='txtUsername' name='txtUsername'><input id='txtPassword' name='txtPassword' type='password'>")
					+ "<div id='login_error'>" + (r.param("error") != null ? "Sai tên đăng nhập hoặc mật khẩu" : "") + "</div>"
					+ "<script>function submitLogin(){document.getElementById('frmLogin').submit()}</script>";
		return String.format(form, "frmCharge", "charge", "<span class='ico-xu'>" + zingXu.getOrDefault(user, 0L) + "</span><input id='txtCoin' name='txtCoin'>")
				+ "<script>function submitCharge(){document.getElementById('frmCharge').submit()}"
				+ "function submitLogout(){document.cookie='vngauth=;max-age=0';location='" + back + "'}</script>";
	}

	private JSONObject zingWallet(StandInServer.Request r) throws Exception {
		Transaction t = order(r, 101, "zingxu", amount(r));
		if (t == null)
			return refused("Thông tin thanh toán không hợp lệ", true);
		return accepted(t, "/pay/status").put("payUrl", HOST + "/pay/zing-coin/wallet?zacTranxID=" + t.zacTranxID);
	}
}
