package com.allalio.hlsdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the pay_args the pay server sends when enc_type is "AES": Base64 text, AES/ECB/PKCS5Padding
 * with the key string's UTF-8 bytes as the key (16, 24 or 32 characters).
 */
public class CryptAES {

	/**
	 * Returns null when the text cannot be decrypted with the key, so callers treat the pay
	 * arguments as empty.
	 */
	public static String AES_Decrypt(String sKey, String sSrc) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(sKey.getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			byte[] plain = cipher.doFinal(Base64.decode(sSrc, Base64.DEFAULT));
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			JyLog.e("AES_Decrypt failed: " + e.getMessage(), e);
			return null;
		}
	}
}
