/*
 * Stand-in for the TrPay SDK's pay server (a billing service), written for this project's callers
 * (com.base.bj.paysdk: TrPayAcitivity.AlipaySignThread, TrPayAcitivity.WxOrderStatusThread,
 * TrSelectListActivity). BackendServer
 * hands it every request under "/pay/". Each POST body is JSON text; each reply is
 * {"status":0|-1,"tipMsg":"...","result":{...}}. Every call must carry appkey, time and
 * sign = lower-case hex md5(time + appkey); a wrong sign or a missing field answers status -1.
 *   /pay/alipay_sign      order fields -> result {orderinfo}: the order as url-encoded pairs
 *   /pay/wx_order_status  {outtradeno} -> result {trade_state}: always "NOTPAY" (orders stay unpaid)
 *   /pay/banks            -> result {banks:[{id,border,code,name}]}: the fixed bank list below
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.zz.sdk.crypto.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayServer
{
	/** The banks the server offers for union pay: id, border (display order), code, name. */
	private static final Object[][] BANKS = {
		{1L, 1, "ICBC", "中国工商银行"},
		{2L, 2, "CCB", "中国建设银行"},
		{3L, 3, "ABC", "中国农业银行"},
		{4L, 4, "BOC", "中国银行"},
	};

	public static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		JSONObject reply;
		int code = 200;
		try {
			JSONObject req;
			try {
				req = new JSONObject(readBody(ex));
			} catch (JSONException e) {
				req = null;
			}
			if (path.equals("/pay/alipay_sign")) {
				reply = req == null ? fail("参数错误") : alipaySign(req);
			} else if (path.equals("/pay/wx_order_status")) {
				reply = req == null ? fail("参数错误") : wxOrderStatus(req);
			} else if (path.equals("/pay/banks")) {
				reply = req == null ? fail("参数错误") : banks(req);
			} else {
				code = 404;
				reply = fail("接口不存在");
			}
		} catch (JSONException e) {
			code = 500;
			reply = new JSONObject();
		}
		byte[] bytes = reply.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JSONObject alipaySign(JSONObject req) throws JSONException {
		String missing = missing(req, "tradename", "outtradeno", "amount", "appkey", "time", "sign");
		if (missing != null) {
			return fail("缺少参数: " + missing);
		}
		if (!signOk(req)) {
			return fail("签名错误");
		}
		long amount = req.optLong("amount", -1);
		if (amount <= 0) {
			return fail("金额错误");
		}
		String orderinfo = "out_trade_no=" + enc(req.getString("outtradeno"))
				+ "&total_amount=" + enc(String.format(Locale.US, "%d.%02d", amount / 100, amount % 100))
				+ "&subject=" + enc(req.getString("tradename"));
		return ok(new JSONObject().put("orderinfo", orderinfo));
	}

	private static JSONObject wxOrderStatus(JSONObject req) throws JSONException {
		String missing = missing(req, "outtradeno", "appkey", "time", "sign");
		if (missing != null) {
			return fail("缺少参数: " + missing);
		}
		if (!signOk(req)) {
			return fail("签名错误");
		}
		// No payment ever reaches this stand-in, so every order is unpaid.
		return ok(new JSONObject().put("trade_state", "NOTPAY"));
	}

	private static JSONObject banks(JSONObject req) throws JSONException {
		String missing = missing(req, "appkey", "time", "sign");
		if (missing != null) {
			return fail("缺少参数: " + missing);
		}
		if (!signOk(req)) {
			return fail("签名错误");
		}
		JSONArray list = new JSONArray();
		for (Object[] b : BANKS) {
			list.put(new JSONObject().put("id", b[0]).put("border", b[1]).put("code", b[2]).put("name", b[3]));
		}
		return ok(new JSONObject().put("banks", list));
	}

	/** The first of the named fields that is absent or empty, or null when all are present. */
	private static String missing(JSONObject req, String... names) {
		for (String name : names) {
			if (req.optString(name, "").isEmpty()) {
				return name;
			}
		}
		return null;
	}

	private static boolean signOk(JSONObject req) {
		return Md5Util.encode(req.optString("time") + req.optString("appkey")).equals(req.optString("sign"));
	}

	private static JSONObject ok(JSONObject result) throws JSONException {
		return new JSONObject().put("status", 0).put("tipMsg", "成功").put("result", result);
	}

	private static JSONObject fail(String tipMsg) throws JSONException {
		return new JSONObject().put("status", -1).put("tipMsg", tipMsg);
	}

	private static String readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
