/*
 * Converts text to and from upper-case hex cipher text with AES in CBC mode. encryptAes zero-pads
 * the string's bytes to whole blocks, encrypts them and hex-encodes the result. decryptAes
 * reverses those steps through hexToBytes, with the same key-derived IV from reverse. Both print
 * the stack trace and return null on any failure, and sampleKey builds a key of at most 16
 * characters from a longer string.
 */
package com.zz.sdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * aes encrypt with cbc and iv
     * iv is key rotate upside down
     *
     * @param in  string to be encrypt
     * @param key encryption key
     * @return cipher text as upper-case hex
     */

    public static String encryptAes(String in, String key) {
        String ret = null;
        try {
            // NoPadding makes the cipher reject input that is not a whole number of blocks, which
            // is why the length is rounded up below.
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = c.getBlockSize();

            byte[] encodeByte = in.getBytes();
            int plaintextLength = encodeByte.length;
            // zero-pad up to a whole number of blocks
            if (plaintextLength % blockSize != 0) {
                // E.g. 20 bytes with a 16-byte block gives 20 + (16 - 4) = 32; lengths already a
                // multiple, including 0, stay unchanged.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(encodeByte, 0, plaintext, 0, encodeByte.length);

            // key.getBytes() uses the platform default charset. The IV is the same characters
            // reversed and so has the same byte count, and it must match the 16-byte block, so the
            // key must encode to exactly 16 bytes or init throws and null is returned.
            SecretKeySpec aes = new SecretKeySpec(key.getBytes(), "AES");
            String iv = reverse(key);
            IvParameterSpec params = new IvParameterSpec(iv.getBytes());
            c.init(Cipher.ENCRYPT_MODE, aes, params);
            byte[] result = c.doFinal(plaintext);

            ret = toHex(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


    public static String toHex(byte[] buf) {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255,
            // giving "ff" and then "FF", while byte 5 gives "5", padded to "05".
            String s = (Integer.toHexString(buf[i] & 0xff));
            if (s.length() == 1) {
                s = "0" + s;
            }
            strbuf.append(s.toUpperCase());
        }
        return strbuf.toString();
    }

    public static byte[] hexToBytes(String s) {
        byte buf[] = null;
        // An empty string returns null rather than an empty array; with an odd length the last
        // character is ignored.
        if (s.length() < 1) {
            return buf;
        }

        buf = new byte[s.length() / 2];

        int len = s.length() / 2;
        for (int i = 0; i < len; i++) {
            // High nibble times 16 plus low nibble, e.g. "7F" gives 7*16 + 15 = 127; a non-hex
            // character throws NumberFormatException, which this method does not catch.
            buf[i] = (byte) ((Integer.parseInt(s.substring(i * 2, i * 2 + 1), 16)) * 16
                    + Integer.parseInt(s.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return buf;
    }

    public static String reverse(String s) {
        String ret = null;
        try {
            ret = new String();
            int length = s.length();
            for (int i = 0; i < length; i++) {
                // E.g. "abcd" becomes "dcba"; a null s throws inside the try and yields null.
                ret = ret + s.charAt(length - 1 - i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    public static String decryptAes(String in, String key) {
        String ret = null;
        try {
            // in must be hex for whole cipher blocks, as encryptAes produces, or doFinal fails and
            // null is returned.
            byte[] result = hexToBytes(in);
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec aes = new SecretKeySpec(key.getBytes(), "AES");
            String iv = reverse(key);
            IvParameterSpec params = new IvParameterSpec(iv.getBytes());
            c.init(Cipher.DECRYPT_MODE, aes, params);
            byte[] orig = c.doFinal(result);

            // drop the zero padding that encryptAes added
            ret = new String(orig).replaceAll("\0+$", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // takes every third character, at most 16 of them
    public static String sampleKey(String in) {
        String ret = null;
        try {
            ret = new String();
            int length = in.length();
            
            // E.g. "abcdefg" takes indices 0, 3 and 6, giving "adg"; a null in throws inside the
            // try and yields null.
            for (int i = 0; i <= length - 1 && ret.length() < 16; i += 3) {
                ret = ret + in.charAt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

}
