package com.base.bj.paysdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON text to the pay server (TrPay.HOST + path) and returns its JSON reply. Blocking: call
 * it off the main thread.
 */
public class TrHttp
{
	public static JSONObject postJson(String path, JSONObject body) throws IOException, JSONException {
		// HOST ends with a slash, so path is given without a leading one, e.g. "banks".
		HttpURLConnection conn = (HttpURLConnection) new URL(TrPay.HOST + path).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For HTTP error statuses getInputStream throws IOException, which reaches the caller.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// A reply that is not a JSON object throws JSONException.
			return new JSONObject(buf.toString("UTF-8"));
		} finally {
			// Runs on every path, including when an exception is thrown.
			conn.disconnect();
		}
	}
}
