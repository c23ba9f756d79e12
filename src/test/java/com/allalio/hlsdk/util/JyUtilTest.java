/*
 * Checks JyUtil's reversible password encryption, the AES decryption used for pay arguments, and
 * the format rules for accounts and passwords. The pay case builds its ciphertext with the JDK's
 * AES/ECB/PKCS5Padding and Base64, so CryptAES.AES_Decrypt has to follow that same scheme.
 */
package com.allalio.hlsdk.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JyUtilTest {

	@Test
	public void savedPasswordsComeBackOnlyWithTheirKeyAndPayArgsDecrypt() throws Exception {
		String saved = JyUtil.encrypt("secret01", "jysdk");
		// The saved form is upper-case hex. A wrong key or non-hex input gives null rather than an
		// exception.
		assertTrue(saved, saved.matches("[0-9A-F]+"));
		assertNotEquals("secret01", saved);
		assertEquals("secret01", JyUtil.decrypt(saved, "jysdk"));
		assertNull(JyUtil.decrypt(saved, "YOUR_ENCRYPT_KEY"));
		assertNull(JyUtil.decrypt("not hex", "jysdk"));

		// pay_args as the pay server sends them with enc_type AES
		String key = "0123456789abcdef";
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		String payArgs = Base64.getEncoder().encodeToString(cipher.doFinal("{\"url\":\"https://pay\"}".getBytes("UTF-8")));
		assertEquals("{\"url\":\"https://pay\"}", CryptAES.AES_Decrypt(key, payArgs));
		// Decrypting with another 16-byte key yields null, not garbled text.
		assertNull(CryptAES.AES_Decrypt("fedcba9876543210", payArgs));
	}

	@Test
	public void accountsAreLettersDigitsAndUnderscoresAndPasswordsLettersAndDigits() {
		// Underscores are allowed in accounts but not in passwords, and neither allows spaces,
		// hyphens, symbols or non-ASCII letters.
		assertTrue(JyUtil.isAWAccountFormat("Player_01"));
		assertFalse(JyUtil.isAWAccountFormat("player-01"));
		assertFalse(JyUtil.isAWAccountFormat("player 01"));
		assertFalse(JyUtil.isAWAccountFormat("玩家player"));
		assertTrue(JyUtil.isAWPwdFormat("Secret01"));
		assertFalse(JyUtil.isAWPwdFormat("secret_01"));
		assertFalse(JyUtil.isAWPwdFormat("secret01!"));
	}
}
