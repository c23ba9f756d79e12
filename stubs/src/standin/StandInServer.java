package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the game's servers: https://api.portal.example (accounts; KKUUApiManager asks it)
 * and https://sdk.payhub.example (orders, role reports, activation, pay checks; JyApiManager asks
 * it). One HTTPS server on 127.0.0.1 takes both host names (the hosts file and key store come from
 * stubs/make-standin-keys.sh; the key store path is the system property "standin.keystore",
 * PKCS12, password "changeit").
 * <p>
 * A request is the form JyNetWorker.getPostData builds, "ver=..&amp;data=..&amp;sign=..", each value
 * URL-encoded by the form builder; data was URL-encoded once before that, so it is decoded twice
 * to get the JSON. The sign is not checked: it is made with the game's app key, which is not sent.
 * Each answer is JSON with an Integer "code" (0 is success) and "msg", computed from the request and
 * what the server holds in memory for its run (accounts, codes, orders, roles, devices).
 * Refusals: 2 unknown account, 3 wrong password, 4 name taken, 5 wrong code, 6 unknown bill number,
 * 7 other bad input. Code 1 is never used, as callPayRequest passes code 1 on like a success.
 * <p>
 * hl_cz_type (payRequest.do): 2 = Google Play billing when pay_type is 11 (Google Play, as
 * LiMaoPaymentActivity numbers it) or 0 (no method asked for), or when the account already sent the
 * same cp_order_id and it went to the web cashier (the cashier's GooglePay button sends the order
 * again); 1 = the web cashier LiMaoWebPaymentActivity for any other pay_type.
 * <p>
 * There is no SMS here: sendCaptcha.do prints the code it made. GET of any path answers a tiny HTML page: /pay/BILL (or ?hlBillNo=BILL) shows an
 * order and result=1 marks it paid; /coin?account_id=ID&amp;amount=N adds LiMao coins.
 * Alone: java -Dstandin.keystore=target/standin/server.p12 -cp CLASSES standin.StandInServer [port]
 */
public class StandInServer {

	/** Where the web pages this server hands out live. */
	private static final String PAGES = "https://sdk.payhub.example";

	private final HttpsServer server;
	private final long startedAt = System.currentTimeMillis() / 1000;
	private final Random random = new Random();
	private final Map<String, Account> accountsByName = new HashMap<>();
	private final Map<String, Account> accountsById = new HashMap<>();
	/** "google:ID" or "facebook:ID" to the account made for it. */
	private final Map<String, Account> outsideLogins = new HashMap<>();
	/** "account|mobile" to the code sent there. */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Order> orders = new HashMap<>();
	/** "account_id|cp_order_id" of orders sent to the web cashier. */
	private final Set<String> cashierOrders = new HashSet<>();
	/** "account_id|server_id|role_id" to the last report of that role. */
	private final Map<String, Map<String, Object>> roles = new HashMap<>();
	/** "app_id|fac_no" of activated devices. */
	private final Set<String> devices = new HashSet<>();
	private int nextAccountId = 100001;
	private int nextBill = 1;

	private static class Account {
		String id, name, pwd, mobile = "", mail = "";
		long coin, points;
	}

	private static class Order {
		String bill, goodsId, goodsName, cpOrderId, authCode, payToken, status = "unpaid";
		double money;
		int payType;
	}

	public static StandInServer start() throws Exception {
		return start(443);
	}

	public static StandInServer start(int port) throws Exception {
		return new StandInServer(port);
	}

	private StandInServer(int port) throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.host", "127.0.0.1"), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		start(port);
		System.out.println("standin: listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	@SuppressWarnings("unchecked")
	private synchronized void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		String text;
		if ("GET".equals(exchange.getRequestMethod())) {
			System.out.println("standin: GET " + exchange.getRequestURI());
			type = "text/html; charset=utf-8";
			text = page(path, form(exchange.getRequestURI().getRawQuery()));
		} else {
			Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			String data = form.containsKey("data") ? URLDecoder.decode(form.get("data"), UTF_8) : "{}";
			Map<String, Object> in = (Map<String, Object>) new JsonReader(data).value();
			System.out.println("standin: " + path + " " + toJson(in));
			Map<String, Object> out = answer(path, in);
			status = out == null ? 404 : 200;
			text = out == null ? "no such endpoint: " + path : toJson(out);
		}
		byte[] body = text.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Map<String, Object> answer(String path, Map<String, Object> in) {
		switch (path) {
		case "/api/android/login.do":
			Map<String, Object> out = "new_account".equals(str(in, "action")) ? register(in) : login(in);
			// JyRegisterFragment shows err_msg, the login screen msg.
			if (!Integer.valueOf(0).equals(out.get("code"))) {
				out.put("err_msg", out.get("msg"));
			}
			return out;
		case "/api/android/loginGoogle.do":
			return outsideLogin("google", str(in, "google_account_id"), str(in, "google_account_token"), str(in, "google_account_email"));
		case "/api/android/loginFacebook.do":
			return outsideLogin("facebook", str(in, "facebook_account_id"), str(in, "facebook_account_token"), "");
		case "/api/android/guest.do":
			return guest();
		case "/api/android/modifyAccount.do":
			return modifyAccount(in);
		case "/api/android/sendCaptcha.do":
			return sendCaptcha(in);
		case "/api/android/notice.do":
			return reply(0, "ok", "notice_content", "<p>Notice for app " + str(in, "app_id") + " (" + str(in, "language")
					+ "), " + day(new Date()) + ": " + accountsById.size() + " accounts, " + orders.size() + " orders.</p>");
		case "/api/android/kf.do":
			return reply(0, "ok", "kf_info", "Customer service for app " + str(in, "app_id") + ": service@portal.example");
		case "/api/android/giftUrl.do":
			return gifts(in);
		case "/api/android/lmCoinUrl.do":
			return reply(0, "ok", "pay_url", PAGES + "/coin?app_id=" + URLEncoder.encode(str(in, "app_id"), UTF_8));
		case "/api/android/accountBaseInfo.do":
			return accountInfo(in);
		case "/api/android/payRequest.do":
			return payRequest(in);
		case "/api/android/payExchange.do":
			return payExchange(in);
		case "/api/android/updateRole.do":
			return updateRole(in);
		case "/api/android/activate.do":
			boolean added = devices.add(str(in, "app_id") + "|" + str(in, "fac_no"));
			return reply(0, added ? "Device activated" : "Device already activated", "fac_no", str(in, "fac_no"));
		case "/api/android/googlepayVerification.do":
			return googleCheck(in);
		case "/api/android/paypalVerification.do":
			return paypalCheck(in);
		case "/api/mycard/myCardCardPay.do":
			return myCardCheck(in);
		default:
			return null;
		}
	}

	private Map<String, Object> login(Map<String, Object> in) {
		Account a = accountsByName.get(str(in, "account_name"));
		if (a == null) {
			return reply(2, "Account " + str(in, "account_name") + " does not exist");
		}
		if (!a.pwd.equals(str(in, "pwd"))) {
			return reply(3, "Wrong password for " + a.name);
		}
		return loggedIn(a, "Logged in as " + a.name);
	}

	private Map<String, Object> register(Map<String, Object> in) {
		String name = str(in, "account_name");
		if (name.isEmpty() || str(in, "pwd").isEmpty()) {
			return reply(7, "Account name and password are needed");
		}
		if (accountsByName.containsKey(name)) {
			return reply(4, "Account name " + name + " is taken");
		}
		return loggedIn(newAccount(name, str(in, "pwd")), "Registered " + name);
	}

	/** A Google or Facebook id gets one account, made on its first login. */
	private Map<String, Object> outsideLogin(String kind, String id, String token, String mail) {
		if (id.isEmpty() || token.isEmpty()) {
			return reply(7, "The " + kind + " id and token are needed");
		}
		Account a = outsideLogins.get(kind + ":" + id);
		if (a == null) {
			a = newAccount(kind + "_" + id, UUID.randomUUID().toString().substring(0, 8));
			a.mail = mail;
			outsideLogins.put(kind + ":" + id, a);
		}
		return loggedIn(a, "Logged in with " + kind + " as " + a.name);
	}

	private Map<String, Object> guest() {
		Account a = newAccount("guest" + nextAccountId, UUID.randomUUID().toString().substring(0, 8));
		Map<String, Object> out = loggedIn(a, "Guest account " + a.name + " made");
		out.put("pwd", a.pwd);
		return out;
	}

	private Map<String, Object> modifyAccount(Map<String, Object> in) {
		String action = str(in, "action");
		String key = str(in, "account_name") + "|" + str(in, "mobile");
		Account a = accountsByName.get(str(in, "account_name"));
		if (a == null) {
			return reply(2, "Account " + str(in, "account_name") + " does not exist");
		}
		if (!Arrays.asList("change_pwd", "bind_mobile", "find_pwd").contains(action)) {
			return reply(7, "Unknown action " + action);
		}
		if ("change_pwd".equals(action) && !a.pwd.equals(str(in, "password"))) {
			return reply(3, "Wrong password for " + a.name);
		}
		// bind_mobile and find_pwd must send the code sendCaptcha.do made for this account and mobile.
		if (!"change_pwd".equals(action) && !str(in, "verify_code").equals(codes.get(key))) {
			return reply(5, "Wrong verification code for " + str(in, "mobile"));
		}
		if ("bind_mobile".equals(action)) {
			codes.remove(key);
			a.mobile = str(in, "mobile");
			return reply(0, "Mobile " + a.mobile + " bound to " + a.name, "mobile", a.mobile);
		}
		if (str(in, "new_pwd").isEmpty()) {
			return reply(7, "The new password is empty");
		}
		codes.remove(key);
		a.pwd = str(in, "new_pwd");
		return reply(0, "Password of " + a.name + " changed", "account_name", a.name);
	}

	/** Makes a code for the account and mobile; a password reset needs the mobile bound first. */
	private Map<String, Object> sendCaptcha(Map<String, Object> in) {
		String action = str(in, "action");
		String mobile = str(in, "mobile");
		Account a = accountsByName.get(str(in, "account_name"));
		if (a == null) {
			return reply(2, "Account " + str(in, "account_name") + " does not exist");
		}
		if (mobile.isEmpty() || (!"bind_mobile_code".equals(action) && !"find_pwd_code".equals(action))) {
			return reply(7, "A mobile number and action bind_mobile_code or find_pwd_code are needed");
		}
		if ("find_pwd_code".equals(action) && !mobile.equals(a.mobile)) {
			return reply(7, "Mobile " + mobile + " is not bound to " + a.name);
		}
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		codes.put(a.name + "|" + mobile, code);
		System.out.println("standin: code for " + a.name + " at " + mobile + ": " + code);
		return reply(0, "Verification code sent to " + mobile);
	}

	private Map<String, Object> accountInfo(Map<String, Object> in) {
		Account a = accountsById.get(str(in, "account_id"));
		if (a == null) {
			return reply(2, "Account id " + str(in, "account_id") + " does not exist");
		}
		return reply(0, "ok", "account_id", a.id, "account_name", a.name, "mobile", a.mobile, "limao_coin", String.valueOf(a.coin),
				"points", String.valueOf(a.points), "mail", a.mail);
	}

	/**
	 * gift_url, and under gift_list the rows JyGiftListAdapter reads (gift_name, gift_stime and
	 * gift_etime in seconds): one gift of the app for the whole run, one for this week from today (UTC).
	 */
	private Map<String, Object> gifts(Map<String, Object> in) {
		int now = (int) (System.currentTimeMillis() / 1000);
		int today = now - now % 86400;
		List<Map<String, Object>> rows = Arrays.asList(
				row("gift_name", "Welcome gift of app " + str(in, "app_id"), "gift_stime", (int) startedAt, "gift_etime", 0),
				row("gift_name", "Gift of the week from " + day(new Date()), "gift_stime", today, "gift_etime", today + 7 * 86400 - 1));
		return reply(0, "ok", "gift_url", PAGES + "/gift?app_id=" + URLEncoder.encode(str(in, "app_id"), UTF_8), "gift_list", rows);
	}

	private Account newAccount(String name, String pwd) {
		Account a = new Account();
		a.id = String.valueOf(nextAccountId++);
		a.name = name;
		a.pwd = pwd;
		accountsByName.put(a.name, a);
		accountsById.put(a.id, a);
		return a;
	}

	private Map<String, Object> loggedIn(Account a, String msg) {
		return reply(0, msg, "account_id", a.id, "account_name", a.name, "login_token", UUID.randomUUID().toString().replace("-", ""));
	}

	private Map<String, Object> payRequest(Map<String, Object> in) {
		Account a = accountsById.get(str(in, "account_id"));
		if (a == null) {
			return reply(2, "Account id " + str(in, "account_id") + " does not exist");
		}
		Order o = newOrder(a, in);
		String cashierKey = a.id + "|" + o.cpOrderId;
		int czType = o.payType == 11 || o.payType == 0 || cashierOrders.contains(cashierKey) ? 2 : 1;
		if (czType == 1) {
			cashierOrders.add(cashierKey);
		}
		String payUrl = PAGES + "/pay/" + o.bill + "?pay_type=" + o.payType;
		String showMoney = String.format(Locale.ROOT, "%.2f", o.money);
		// paydata as LiMaoPaymentActivity and MainPaymentActivity read it: the pay_channel and url of
		// the asked pay_type (1 Alipay H5, 2 WeChat H5, 11 or 0 Google Play, others web pages).
		Map<String, Object> pay = row("pay_channel", o.payType, "url", payUrl, "successUrl", PAGES + "/pay/" + o.bill + "/return",
				"msg", "Order " + o.bill + ", " + showMoney);
		if (o.payType == 1) {
			pay.putAll(row("pay_channel", 2, "paytype", "alipay_wap"));
		} else if (o.payType == 2) {
			pay.putAll(row("pay_channel", 3, "paytype", "weixin_wap", "payway", "wxh5"));
		} else if (o.payType == 11 || o.payType == 0) {
			pay = row("pay_channel", 11, "product_id", o.goodsId, "msg", pay.get("msg"));
		} else if (o.payType == 4 || o.payType == 5 || o.payType == 12) {
			o.authCode = "MC" + o.bill;
			pay.put("auth_code", o.authCode);
		}
		Map<String, Object> out = reply(0, "Order " + o.bill + " made", "hl_bill_no", o.bill, "fs_bill_no", o.bill, "hl_cz_type", czType,
				"pay_args", row("paydata", Arrays.asList(pay)), "pay_url", payUrl, "pay_particulars", o.goodsName, "show_money", showMoney,
				"show_googlepay", !o.goodsId.isEmpty());
		if (o.payType == 8) {
			out.putAll(row("paypal_client_token", "PP" + o.bill, "paypal_money", showMoney));
		}
		return out;
	}

	/** Pays with LiMao coins, one coin per unit of money, rounded up. */
	private Map<String, Object> payExchange(Map<String, Object> in) {
		Account a = accountsById.get(str(in, "account_id"));
		if (a == null) {
			return reply(2, "Account id " + str(in, "account_id") + " does not exist");
		}
		long need = (long) Math.ceil(num(in, "pay_money"));
		if (a.coin < need) {
			return reply(7, "Not enough LiMao coins: " + a.coin + " of " + need);
		}
		a.coin -= need;
		Order o = newOrder(a, in);
		o.status = "paid";
		return reply(0, "Paid " + need + " LiMao coins for order " + o.bill, "hl_bill_no", o.bill, "limao_coin", String.valueOf(a.coin));
	}

	private Map<String, Object> updateRole(Map<String, Object> in) {
		if (!accountsById.containsKey(str(in, "account_id"))) {
			return reply(2, "Account id " + str(in, "account_id") + " does not exist");
		}
		if (str(in, "role_id").isEmpty()) {
			return reply(7, "The role id is empty");
		}
		String key = str(in, "account_id") + "|" + str(in, "server_id") + "|" + str(in, "role_id");
		boolean known = roles.put(key, in) != null;
		return reply(0, (known ? "Role updated: " : "Role added: ") + str(in, "role_name") + " level " + str(in, "role_level"),
				"role_id", str(in, "role_id"));
	}

	private Map<String, Object> googleCheck(Map<String, Object> in) {
		Order o = orders.get(str(in, "hl_bill_no"));
		if (o == null) {
			return reply(6, "Unknown bill number " + str(in, "hl_bill_no"));
		}
		String token = str(in, "purchase_token");
		if (token.equals(o.payToken)) {
			return paid(o, "Purchase already verified");
		}
		if (token.isEmpty() || !str(in, "product_id").equals(o.goodsId) || Math.abs(num(in, "total_fee") - o.money) > 0.001) {
			return reply(7, "The purchase does not match order " + o.bill);
		}
		return pay(o, token);
	}

	private Map<String, Object> paypalCheck(Map<String, Object> in) {
		Order o = orders.get(str(in, "order_id"));
		if (o == null) {
			return reply(6, "Unknown bill number " + str(in, "order_id"));
		}
		if (str(in, "nonce").isEmpty() || Math.abs(num(in, "cp_money") - o.money) > 0.001) {
			return reply(7, "The PayPal payment does not match order " + o.bill);
		}
		return pay(o, str(in, "nonce"));
	}

	/** The AuthCode is the one payRequest.do handed out for a MyCard order. */
	private Map<String, Object> myCardCheck(Map<String, Object> in) {
		for (Order o : orders.values()) {
			if (str(in, "AuthCode").equals(o.authCode)) {
				if (str(in, "CardID").isEmpty() || str(in, "CardPW").isEmpty()) {
					return reply(7, "Card number and password are needed");
				}
				return pay(o, str(in, "CardID"));
			}
		}
		return reply(6, "No order has MyCard auth code " + str(in, "AuthCode"));
	}

	private Map<String, Object> pay(Order o, String token) {
		if ("paid".equals(o.status)) {
			return reply(7, "Order " + o.bill + " is already paid");
		}
		o.status = "paid";
		o.payToken = token;
		return paid(o, "Order " + o.bill + " paid");
	}

	private Map<String, Object> paid(Order o, String msg) {
		return reply(0, msg, "hl_bill_no", o.bill, "cp_order_id", o.cpOrderId, "order_status", o.status);
	}

	private Order newOrder(Account a, Map<String, Object> in) {
		Order o = new Order();
		o.bill = "HL" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%05d", nextBill++);
		o.money = num(in, "pay_money");
		o.goodsId = str(in, "goods_id");
		o.goodsName = str(in, "goods_name");
		o.cpOrderId = str(in, "cp_order_id");
		o.payType = (int) num(in, "pay_type");
		orders.put(o.bill, o);
		return o;
	}

	private String page(String path, Map<String, String> query) {
		String text;
		String bill = path.startsWith("/pay/") ? path.split("/")[2] : query.get("hlBillNo");
		if (path.equals("/coin") && query.containsKey("account_id")) {
			Account a = accountsById.get(query.get("account_id"));
			if (a == null) {
				text = "Unknown account id " + query.get("account_id");
			} else {
				a.coin += Long.parseLong(query.containsKey("amount") ? query.get("amount") : "0");
				text = "Account " + a.name + " has " + a.coin + " LiMao coins";
			}
		} else if (bill != null) {
			Order o = orders.get(bill);
			if (o == null) {
				text = "Unknown bill number " + bill;
			} else {
				if ("1".equals(query.get("result")) && "unpaid".equals(o.status)) {
					o.status = "paid";
				}
				text = "Order " + o.bill + ": " + o.goodsName + ", " + o.money + ", " + o.status;
			}
		} else {
			text = "Page " + path + " " + query;
		}
		return "<html><body><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
	}

	private static Map<String, String> form(String text) {
		Map<String, String> out = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			out.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return out;
	}

	/** An answer: code, msg, then more keys and values. */
	private static Map<String, Object> reply(int code, String msg, Object... more) {
		Map<String, Object> out = row("code", code, "msg", msg);
		out.putAll(row(more));
		return out;
	}

	/** A JSON object from key, value, key, value... */
	private static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			out.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return out;
	}

	/** A field as text, "" when missing or null. */
	private static String str(Map<String, Object> in, String key) {
		return in.get(key) == null ? "" : String.valueOf(in.get(key));
	}

	/** A field as a number, 0 when missing or not a number. */
	private static double num(Map<String, Object> in, String key) {
		try {
			return Double.parseDouble(str(in, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(date);
	}

	private static String toJson(Object v) {
		return writeJson(new StringBuilder(), v).toString();
	}

	private static StringBuilder writeJson(StringBuilder sb, Object v) {
		if (v instanceof Map || v instanceof List) {
			boolean object = v instanceof Map;
			sb.append(object ? '{' : '[');
			String sep = "";
			for (Object item : object ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
				sb.append(sep);
				sep = ",";
				if (object) {
					writeJson(sb, String.valueOf(((Map.Entry<?, ?>) item).getKey()));
					sb.append(':');
					item = ((Map.Entry<?, ?>) item).getValue();
				}
				writeJson(sb, item);
			}
			sb.append(object ? '}' : ']');
		} else if (v instanceof String) {
			sb.append('"');
			for (char c : ((String) v).toCharArray()) {
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format(Locale.ROOT, "\\u%04x", (int) c) : String.valueOf(c));
			}
			sb.append('"');
		} else {
			sb.append(v); // numbers, true/false, null
		}
		return sb;
	}

	/**
	 * Reads the JSON the SDK sends: objects, arrays, strings, numbers, true, false, null. Commas and
	 * colons are skipped like spaces, which is enough for the well-formed text org.json writes.
	 */
	private static class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object value() {
			skipSpace();
			char c = s.charAt(i++);
			if (c == '{' || c == '[') {
				Map<String, Object> map = new LinkedHashMap<>();
				List<Object> list = new ArrayList<>();
				while (skipSpace() != '}' && s.charAt(i) != ']') {
					if (c == '{') {
						map.put((String) value(), value());
					} else {
						list.add(value());
					}
				}
				i++;
				return c == '{' ? map : list;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (char ch = s.charAt(i++); ch != '"'; ch = s.charAt(i++)) {
					if (ch == '\\') {
						ch = s.charAt(i++);
						int k = "bfnrt".indexOf(ch);
						ch = ch == 'u' ? (char) Integer.parseInt(s.substring(i, i += 4), 16) : k < 0 ? ch : "\b\f\n\r\t".charAt(k);
					}
					sb.append(ch);
				}
				return sb.toString();
			}
			int start = --i;
			while (i < s.length() && "+-.0123456789Eaeflnrstu".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String word = s.substring(start, i);
			if (word.equals("true") || word.equals("false")) {
				return Boolean.valueOf(word);
			}
			return word.equals("null") ? null : word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
		}

		/** Skips spaces, commas and colons; answers the next character. */
		private char skipSpace() {
			while (i < s.length() && " \t\r\n,:".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			return i < s.length() ? s.charAt(i) : 0;
		}
	}
}
