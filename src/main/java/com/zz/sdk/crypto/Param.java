/*
 * Packages a JSON request in encrypted form. getParam takes the current Unix time in seconds and
 * hashes it with Md5Util. It samples a key from that hash, encrypts the params JSON text with it,
 * and returns an object with the timestamp as "ts" and the hex cipher text as "p".
 */
package com.zz.sdk.crypto;

import org.json.JSONException;
import org.json.JSONObject;

public class Param {

	public static String decrypt(String key, String encryptData){
		return CryptoUtil.decryptAes(encryptData, key);
	}
	
	public static String encodeByMD5(String input)
	{
		return Md5Util.encode(input);
	}

	public static String encrypt(String key, String content){
		return CryptoUtil.encryptAes(content, key);
	}
	
	public static String getEvenStr(String input)
	{
		// Doubling lets a 32-character input still supply 16 samples, at indices 0 to 45.
		return CryptoUtil.sampleKey(input + input);
	}
	
	

	
	public static JSONObject getParam(JSONObject  params){
		
		String ts ="" + System.currentTimeMillis()/1000;
		String tsMD5 =encodeByMD5(ts);
		// key is sampled from the doubled MD5 of the timestamp
		String evenTsMD5 = getEvenStr(tsMD5);
		String encryptTxt = encrypt(evenTsMD5, params.toString());
		
		JSONObject json= new JSONObject();
			
		try {
			json.put("ts", ts);
			json.put("p", encryptTxt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
     
		
			return json;
		
	}


}
