/*
 * Stand-in for the payment gateway's bank side: the ATM and credit card orders (/bank/req-atm,
 * /bank/req-credit), the bank and card gateway web pages that the SDK's hidden WebView (or the
 * browser) drives (card, captcha, internet-banking account, OTP; form posts to
 * "page" or "transact.do"), and the status of bank transactions (/bank/status). Cards with their
 * holders' logins and balances, captchas, OTP codes and transactions live in memory. Each page is
 * a plain form whose "data-page" is the step id the SDK's page script reports; a wrong entry gives
 * the same page with an error ("znp_error"), a fresh captcha, and after three wrong OTPs or past
 * the time limit a failed transaction. The signature (mac) is not checked.
 */
package standin.server;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class BankApi implements StandInServer.Api {

	/** A bank card; user and userPassword are its holder's internet-banking login. */
	public static final class Card {
		public final String number, name, bankCode;
		public String month = "", year = "", user = "", userPassword = "";
		public long balance;
		/** Whether the card is registered for online payment. */
		public boolean online = true;

		public Card(String bankCode, String number, String name, long balance) {
			this.bankCode = bankCode;
			this.number = number;
			this.name = name;
			this.balance = balance;
		}
	}

	public static final class Transaction {
		public final String zacTranxID, bankCode, appId, appTranxID;
		public final long amount, expires;
		/** 0 pending, 1 paid, -1 failed. */
		public int status;
		/** The step the bank's page asks for: card, captcha, account, otp, done. */
		public String step = "card";
		public Card card;
		/** The captcha shown last, and the OTP sent to the card holder's phone. */
		public String captcha, otp;
		public int wrongOtps;
		/** Where the card gateway's last page sends the card holder back (credit card). */
		String redirectUrl;

		Transaction(String zacTranxID, String bankCode, StandInServer.Request r, long amount, long expires) {
			this.zacTranxID = zacTranxID;
			this.bankCode = bankCode;
			this.appId = r.param("appId");
			this.appTranxID = r.param("appTranxID");
			this.amount = amount;
			this.expires = expires;
		}
	}

	/** Each bank's steps between its card page and its success page. */
	private static final Map<String, String> FLOWS = new LinkedHashMap<String, String>();
	static {
		FLOWS.put("123PVTB", "captcha:2 otp:21");
		FLOWS.put("123PMB", "otp:2");
		FLOWS.put("123PDAB", "account:11/12 otp:15");
		FLOWS.put("123PVCB", "account:11 otp:2");
		FLOWS.put("123PVIB", "account:123435 otp:123436");
		FLOWS.put("123PBIDV", "otp:2");
		FLOWS.put("123PTCB", "otp:2");
		FLOWS.put("123PACB", "otp:2");
		FLOWS.put("CREDIT", "");
	}

	public final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	public final Map<String, Transaction> transactions = new LinkedHashMap<String, Transaction>();
	/** How long a transaction's pages wait for the card holder. */
	public long timeLimitMillis = 15 * 60 * 1000;
	private final Random random = new Random();
	/** Transaction ids stay unique across the stand-in's runs, as the SDK remembers the ones it handled. */
	private static final java.util.concurrent.atomic.AtomicLong ids = new java.util.concurrent.atomic.AtomicLong(System.currentTimeMillis());

	/** The banks of the config: icon, code, name, atmFlag (1 card password, 2 issue date, 4 expiry date), BINs, isPayWeb, logo colour. */
	static final Object[][] BANKS = { { "vietinbank", "123PVTB", "Vietinbank", 2, "970415~620160", 0, 0x005A9E },
			{ "mbbank", "123PMB", "MB Bank", 0, "970422", 0, 0x1E3A8A }, { "donga", "123PDAB", "DongA Bank", 0, "970406", 0, 0x0E7490 },
			{ "vietcombank", "123PVCB", "Vietcombank", 0, "970436", 0, 0x15803D }, { "vib", "123PVIB", "VIB", 4, "970441", 0, 0xEA580C },
			{ "bidv", "123PBIDV", "BIDV", 1, "970418", 0, 0x0F766E }, { "techcombank", "123PTCB", "Techcombank", 2, "970407", 1, 0xB91C1C },
			{ "acb", "123PACB", "ACB", 4, "970416", 2, 0x1D4ED8 } };

	/**
	 * One card of each bank (2 000 000 VND), number BIN + "0000000001", holder NGUYEN VAN A, login
	 * "user" / "pass123", date 05/20; and a credit card 4111111111111111, expiring 12/30.
	 */
	public BankApi() {
		for (Object[] b : BANKS) {
			Card c = addCard((String) b[1], ((String) b[4]).split("~")[0] + "0000000001", "NGUYEN VAN A", 2000000);
			if (((Integer) b[3] & 6) != 0) {
				c.month = "05";
				c.year = "20";
			}
			c.user = "user";
			c.userPassword = "pass123";
		}
		Card credit = addCard("CREDIT", "4111111111111111", "NGUYEN VAN A", 2000000);
		credit.month = "12";
		credit.year = "30";
	}

	public Card addCard(String bankCode, String number, String name, long balance) {
		Card c = new Card(bankCode, number, name, balance);
		cards.put(number, c);
		return c;
	}

	@Override
	public synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
		switch (r.path) {
		case "/bank/req-atm":
			return StandInServer.Response.json(order(r, r.param("bankCode")));
		case "/bank/req-credit":
			return StandInServer.Response.json(order(r, "CREDIT"));
		case "/bank/pay":
			return page(transactions.get(r.param("zacTranxID")), null, false);
		case "/bank/page":
		case "/bank/transact.do":
			return submit(transactions.get(r.param("zacTranxID")), r);
		case "/bank/status": {
			Transaction t = transactions.get(r.param("zacTranxID"));
			if (t == null)
				return StandInServer.Response.json(new JSONObject().put("e", 0).put("status", -1)
						.put("message", "Giao d\u1ecbch kh\u00f4ng t\u1ed3n t\u1ea1i."));
			return StandInServer.Response.json(new JSONObject().put("e", 0).put("status", t.status)
					.put("amount", t.amount).put("zacTranxID", t.zacTranxID));
		}
		default:
			return null;
		}
	}

	/** Books the order for a known bank (CREDIT: the card gateway); the reply leads to the bank's first page. */
	private JSONObject order(StandInServer.Request r, String bankCode) throws Exception {
		long amount;
		try {
			amount = Long.parseLong(r.param("amount"));
		} catch (Exception e) {
			amount = 0;
		}
		String error = null;
		if (bankCode == null || !FLOWS.containsKey(bankCode))
			error = "Ng\u00e2n h\u00e0ng kh\u00f4ng \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3.";
		else if (amount <= 0)
			error = "S\u1ed1 ti\u1ec1n kh\u00f4ng h\u1ee3p l\u1ec7.";
		else
			for (Transaction o : transactions.values())
				if (o.status == 1 && o.appTranxID != null && o.appTranxID.equals(r.param("appTranxID")) && String.valueOf(o.appId).equals(r.param("appId")))
					error = "Giao d\u1ecbch \u0111\u00e3 \u0111\u01b0\u1ee3c thanh to\u00e1n.";
		if (error != null)
			return new JSONObject().put("resultCode", -1).put("shouldStop", false).put("resultMessage", error);
		Transaction t = new Transaction("ATM" + ids.incrementAndGet(), bankCode, r, amount,
				System.currentTimeMillis() + timeLimitMillis);
		t.redirectUrl = r.param("redirectUrl");
		transactions.put(t.zacTranxID, t);
		String base = "http://" + r.headers.get("host");
		return new JSONObject().put("resultCode", 1).put("zacTranxID", t.zacTranxID).put("amount", amount)
				.put("mac", LoginApi.md5(t.zacTranxID + amount)).put("src", "atm").put("bankCode", bankCode)
				.put("statusUrl", URLEncoder.encode(base + "/bank/status", "UTF-8"))
				.put("payUrl", base + "/bank/pay?zacTranxID=" + t.zacTranxID).put("startScript", "znp_atm_web_start.js");
	}

	/** Checks the entries of the page the transaction is on, and answers the next page or the same one with an error. */
	private StandInServer.Response submit(Transaction t, StandInServer.Request r) throws Exception {
		if (t == null || t.status != 0)
			return page(t, null, false);
		if (System.currentTimeMillis() > t.expires) {
			t.status = -1;
			return page(t, "Giao d\u1ecbch \u0111\u00e3 h\u1ebft th\u1eddi gian.", true);
		}
		String captcha = r.param("captcha"), otp = r.param("otp");
		switch (t.step) {
		case "card": {
			Card c = cards.get(r.param("cardNumber"));
			if (c == null || !c.bankCode.equals(t.bankCode))
				return page(t, "S\u1ed1 th\u1ebb kh\u00f4ng \u0111\u00fang.", false);
			if (!c.name.equalsIgnoreCase(String.valueOf(r.param("cardName")).trim()))
				return page(t, "T\u00ean ch\u1ee7 th\u1ebb kh\u00f4ng \u0111\u00fang.", false);
			if (!c.month.isEmpty() && (number(r.param("cardMonth")) != number(c.month) || number(r.param("cardYear")) != number(c.year)))
				return page(t, "Ng\u00e0y c\u1ee7a th\u1ebb kh\u00f4ng \u0111\u00fang.", false);
			if (!c.online) {
				t.status = -1;
				return page(t, -18, "Th\u1ebb ch\u01b0a \u0111\u0103ng k\u00fd thanh to\u00e1n tr\u1ef1c tuy\u1ebfn.", true);
			}
			t.card = c;
			break;
		}
		case "captcha":
			if (!t.captcha.equals(captcha))
				return page(t, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng \u0111\u00fang. Xin qu\u00fd kh\u00e1ch vui l\u00f2ng nh\u1eadp l\u1ea1i.", false);
			break;
		case "account":
			if (!t.captcha.equals(captcha))
				return page(t, "M\u00e3 x\u00e1c th\u1ef1c kh\u00f4ng \u0111\u00fang.", false);
			if (!t.card.user.equals(r.param("user")) || !t.card.userPassword.equals(r.param("password")))
				return page(t, "T\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u00fang.", false);
			break;
		case "otp": // MB asks the captcha and the static password on the OTP page
			if (t.bankCode.equals("123PMB") && !t.captcha.equals(captcha))
				return page(t, "Qu\u00fd kh\u00e1ch nh\u1eadp sai chu\u1ed7i k\u00fd t\u1ef1 hi\u1ec3n th\u1ecb.", false);
			if (t.bankCode.equals("123PMB") && !t.card.userPassword.equals(r.param("password")))
				return page(t, "Qu\u00fd kh\u00e1ch nh\u1eadp sai m\u1eadt kh\u1ea9u t\u0129nh.", false);
			if (!t.otp.equals(otp)) {
				if (++t.wrongOtps >= 3)
					t.status = -1;
				return page(t, "M\u00e3 OTP kh\u00f4ng \u0111\u00fang.", t.status < 0);
			}
		}
		if (t.step.equals("otp") || FLOWS.get(t.bankCode).isEmpty()) {
			if (t.card.balance < t.amount) {
				t.status = -1;
				return page(t, "T\u00e0i kho\u1ea3n kh\u00f4ng \u0111\u1ee7 s\u1ed1 d\u01b0.", true);
			}
			t.card.balance -= t.amount;
			t.status = 1;
		}
		String[] steps = steps(t.bankCode);
		for (int i = 0; i < steps.length - 1; i++)
			if (steps[i].startsWith(t.step + ":")) {
				t.step = steps[i + 1].substring(0, steps[i + 1].indexOf(':'));
				break;
			}
		if (t.step.equals("otp"))
			t.otp = String.format("%06d", random.nextInt(1000000));
		return page(t, null, false);
	}

	private StandInServer.Response page(Transaction t, String message, boolean stop) throws Exception {
		if (t == null)
			return StandInServer.Response.text(404, "<html><body>Giao d\u1ecbch kh\u00f4ng t\u1ed3n t\u1ea1i.</body></html>");
		String ids = "3";
		for (String step : steps(t.bankCode))
			if (step.startsWith(t.step + ":"))
				ids = step.substring(step.indexOf(':') + 1);
		int pageId = Integer.parseInt(ids.split("/")[message != null && ids.contains("/") ? 1 : 0]);
		return page(t, pageId, message, stop);
	}

	private StandInServer.Response page(Transaction t, int pageId, String message, boolean stop) throws Exception {
		StringBuilder h = new StringBuilder("<html><body><form id=\"znp\" method=\"post\" action=\"page\" data-page=\"")
				.append(pageId).append("\">");
		if (message != null)
			h.append("<p id=\"znp_error\" data-stop=\"").append(stop).append("\">").append(message).append("</p>");
		h.append("<input type=\"hidden\" id=\"zacTranxID\" name=\"zacTranxID\" value=\"").append(t.zacTranxID).append("\"/>");
		String fields = t.status != 0 ? "" : t.step.equals("card") ? "cardNumber cardName cardMonth cardYear"
				: t.step.equals("captcha") ? "captcha" : t.step.equals("account") ? "user password captcha"
						: t.step.equals("otp") ? (t.bankCode.equals("123PMB") ? "password captcha otp" : "otp") : "";
		for (String f : fields.split(" "))
			if (!f.isEmpty())
				h.append("<input id=\"").append(f).append("\" name=\"").append(f).append("\" placeholder=\"").append(f)
						.append("\" type=\"").append(f.equals("password") ? "password" : "text").append("\"/>");
		if (fields.contains("captcha")) {
			t.captcha = String.format("%05d", random.nextInt(100000));
			h.append("<img id=\"znp_captcha\" src=\"").append(captchaImage(t.captcha)).append("\"/>");
		}
		if (pageId == 3)
			h.append("<p id=\"znp_done\">Giao d\u1ecbch thanh to\u00e1n th\u00e0nh c\u00f4ng</p>");
		if (pageId == 3 && t.redirectUrl != null)
			h.append("<meta http-equiv=\"refresh\" content=\"0;url=").append(t.redirectUrl).append("?transactionID=").append(t.zacTranxID).append("\"/>");
		return StandInServer.Response.text(200, h.append("</form></body></html>").toString());
	}

	/** The bank's pages in order, "step:pageId[/pageId of its errors]". */
	private static String[] steps(String bankCode) {
		return ("card:1 " + FLOWS.get(bankCode)).trim().concat(" done:3").split(" ");
	}

	private static String field(String id, String param, String label) {
		return "<EditText><id>" + id + "</id><param id=\"" + label + "\">" + param + "</param></EditText>";
	}

	/** The banks' part of config.xml: the services' addresses, the ATM page's banks and fields, the bank pages' fields. */
	static String config(String host) {
		StringBuilder s = new StringBuilder("<resources><string name=\"ZaloATM\">").append(host).append("/bank</string><string name=\"ZaloCreditCard\">")
				.append(host).append("/bank</string></resources><zalosdk_atm_card_info><static><TextView id=\"zalosdk_atmacc\">Thanh to\u00e1n b\u1eb1ng ATM</TextView></static><dynamic><BankPager>");
		for (Object[] b : BANKS)
			s.append("<bank>").append(b[0]).append(',').append(b[1]).append(',').append(b[2]).append(',').append(b[3]).append(',').append(b[4])
					.append(',').append(b[5]).append("</bank>");
		s.append("</BankPager><EditText><id>cardNumber</id><param id=\"cardNumber\">cardNumber</param><require>true</require>")
				.append("<errClientMess>Vui l\u00f2ng nh\u1eadp s\u1ed1 th\u1ebb</errClientMess></EditText>")
				.append(field("cardHolderName", "cardName", "cardHolderName")).append(field("zalosdk_month_ctl", "cardMonth", "cardMonth"))
				.append(field("zalosdk_year_ctl", "cardYear", "cardYear")).append(field("chargeAmount", "amount", "amount"))
				.append("</dynamic></zalosdk_atm_card_info>");
		String captcha = field("zalosdk_captchar_ctl", "captcha", "captCha"), otp = field("zalosdk_otp_ctl", "otp", "otp");
		s.append("<zalosdk_vtb_sml_card><dynamic>").append(captcha).append(otp).append("</dynamic></zalosdk_vtb_sml_card>");
		s.append("<zalosdk_mb_sml_card><dynamic>").append(field("zalosdk_acc_password_ctl", "password", "accPass")).append(captcha).append(otp)
				.append("</dynamic></zalosdk_mb_sml_card>");
		return s.append("<zalosdk_activity_sml_card><dynamic>").append(field("zalosdk_acc_name_ctl", "user", "accName"))
				.append(field("zalosdk_acc_password_ctl", "password", "accPass")).append(field("zalosdk_acc_captchar_ctl", "captcha", "captCha"))
				.append(otp).append("</dynamic></zalosdk_activity_sml_card>").toString();
	}

	/** The banks' files of the config bundle: the scripts the SDK puts into the bank pages (js/), the banks' logos (img/). */
	static void bundle(ZipOutputStream zip) throws Exception {
		for (Map.Entry<String, String> script : SCRIPTS.entrySet()) {
			zip.putNextEntry(new ZipEntry("js/" + script.getKey()));
			zip.write(script.getValue().getBytes(StandardCharsets.UTF_8));
		}
		for (Object[] b : BANKS) {
			BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++)
				for (int y = 0; y < 32; y++)
					img.setRGB(x, y, (Integer) b[6]);
			zip.putNextEntry(new ZipEntry("img/" + b[0] + ".png"));
			ImageIO.write(img, "png", zip);
		}
	}

	/**
	 * The scripts: znp_sml_page.js reports each page of a bank to the SDK (pageId of data-page,
	 * the error, the captcha picture); znp_script_web_view.js fills and sends the card page (the SDK
	 * appends the znp_init_atm call and closes the block) and leaves the success page for the SDK's
	 * atm-callback mark; znp_dab_submit_otp_v2.js sends DongA's
	 * OTP; znp_atm_web_start.js and onpagefinish.js turn a bank's pages into the forms of
	 * ATMPaymentView (messages of type 2, 5) and send its entries.
	 */
	static final Map<String, String> SCRIPTS = new LinkedHashMap<String, String>();
	static {
		String fillCard = """
				var form = document.getElementById('znp');
				if (form == null || form.getAttribute('data-page') != '1') { return; }
				document.getElementById('cardNumber').value = number;
				document.getElementById('cardName').value = name;
				document.getElementById('cardMonth').value = month;
				document.getElementById('cardYear').value = year;
				form.submit();
				""";
		SCRIPTS.put("znp_sml_page.js", """
				javascript:{
				window.znp_sml_submit_otp = function () { document.getElementById('znp').submit(); };
				var znpForm = document.getElementById('znp');
				if (znpForm != null) {
				var znpResult = { pageId: parseInt(znpForm.getAttribute('data-page'), 10), shouldStop: false };
				var znpError = document.getElementById('znp_error');
				if (znpError != null) { znpResult.message = znpError.innerHTML; znpResult.shouldStop = znpError.getAttribute('data-stop') == 'true'; }
				var znpCaptcha = document.getElementById('znp_captcha');
				if (znpCaptcha != null) { znpResult.otpimg = znpCaptcha.src; }
				zac_wpb.onJsPaymentResult(JSON.stringify(znpResult));
				}
				}
				""");
		// shown whole, the bank's success page leads to the SDK's mark of a paid ATM order
		SCRIPTS.put("znp_script_web_view.js", "javascript:{\nfunction znp_init_atm(bankCode, name, number, month, year, atmFlag) {\n"
				+ "var done = document.getElementById('znp_done');\n"
				+ "if (done != null) { location.href = 'https://pay.zaloapp.com/atm-callback'; return; }\n" + fillCard + "}\n");
		SCRIPTS.put("znp_dab_submit_otp_v2.js", """
				javascript:{
				document.getElementById('otp').value = '[otpcode]';
				document.getElementById('znp').submit();
				}
				""");
		SCRIPTS.put("znp_atm_web_start.js", "javascript:{\nwindow.znp_init_atm = function (bankCode, name, number, month, year, atmFlag) {\n" + fillCard + """
				};
				window.znp_submit = function (values) {
				var entered = JSON.parse(values);
				for (var id in entered) { document.getElementById(id).value = entered[id]; }
				document.getElementById('znp').submit();
				};
				window.loadStoredData = function (data) { window.znp_stored = data; };
				}
				""");
		SCRIPTS.put("onpagefinish.js", """
				javascript:{
				var znpForm = document.getElementById('znp');
				var znpError = document.getElementById('znp_error');
				if (znpForm != null && znpError != null) {
				zac_wpb.onJsPaymentResult(JSON.stringify({ type: 2, removeView: false, elements: [{ type: 3, title: 'Th\u00f4ng b\u00e1o', message: znpError.innerHTML, popupType: 0, stop: znpError.getAttribute('data-stop') == 'true', nosetview: false, skipclearform: true, buttons: [{ title: 'OK', jsFunc: '' }] }] }));
				} else if (znpForm != null && znpForm.getAttribute('data-page') == '3') {
				zac_wpb.onJsPaymentResult(JSON.stringify({ type: 5 }));
				} else if (znpForm != null && znpForm.getAttribute('data-page') != '1') {
				var znpElements = [];
				var znpInputs = znpForm.getElementsByTagName('input');
				for (var i = 0; i < znpInputs.length; i++) {
				if (znpInputs[i].type == 'hidden') { continue; }
				znpElements.push({ type: 1, id: znpInputs[i].name, hintText: znpInputs[i].placeholder, keyboardType: 0, capitalizeType: 0, position: i, inputType: znpInputs[i].type == 'password' ? 1 : 0 });
				}
				zac_wpb.onJsPaymentResult(JSON.stringify({ type: 2, removeView: true, submitJSFunc: 'znp_submit', elements: znpElements }));
				}
				}
				""");
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** Digits 0-9 drawn 3 x 5 (rows of bits), for the captcha picture. */
	private static final int[] GLYPHS = { 075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717 };

	static String captchaImage(String digits) throws Exception {
		int scale = 4;
		BufferedImage img = new BufferedImage((digits.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				img.setRGB(x, y, 0xFFFFFF);
		for (int i = 0; i < digits.length(); i++) {
			int glyph = GLYPHS[digits.charAt(i) - '0'];
			for (int bit = 0; bit < 15; bit++)
				if ((glyph >> (14 - bit) & 1) != 0)
					for (int dx = 0; dx < scale; dx++)
						for (int dy = 0; dy < scale; dy++)
							img.setRGB((1 + i * 4 + bit % 3) * scale + dx, (1 + bit / 3) * scale + dy, 0x202060);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
