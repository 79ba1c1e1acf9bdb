package com.zz.sdk.crypto;

import java.security.MessageDigest;

public class Md5Util {

	/**
	 * md5 of the utf-8 bytes of input
	 *
	 * @param input string to be hashed
	 * @return 32 lower-case hex chars, or null if hashing fails
	 */
	public static String encode(String input) {
		String ret = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(input.getBytes("UTF-8"));
			StringBuffer strbuf = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// & 0xff maps a negative byte to 0..255. Without it, (byte) -1 would give
				// "ffffffff" instead of "ff".
				String s = Integer.toHexString(digest[i] & 0xff);
				// This pads single digits, so 0x0a is written "0a" and the result is always 32
				// chars.
				if (s.length() == 1) {
					s = "0" + s;
				}
				strbuf.append(s);
			}
			ret = strbuf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
