package com.base.bj.paysdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs pay server requests: "time" is the current time in seconds, "sign" the lower-case hex MD5
 * of time + the appkey kept by TrPay.
 */
public class SignUtils
{
	public static Map<String, String> getTimeSign() {
		// Whole seconds: 1700000000123 ms gives "1700000000".
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> timeSign = new HashMap<String, String>();
		timeSign.put("time", time);
		// Before any callPay the appkey is null, and string concatenation then appends "null".
		timeSign.put("sign", md5(time + TrPay.getAppkey()));
		return timeSign;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff stops sign extension, so each byte gives exactly two hex digits and
				// the result is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so neither exception is expected
			// here.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
