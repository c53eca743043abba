/*
 * All methods are static and keep no state. encrypt and decrypt rebuild the same cipher from the
 * fixed key on every call, so only decrypt reverses encrypt. hash is deterministic, so one URL
 * always gives one cached file name.
 */
package com.jalrodor.android.support;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * hash names cached files after their URL; encrypt and decrypt keep stored settings unreadable in
 * the database; decode reads the server's encoding of ids and phone numbers (Base64 of UTF-8).
 */
public class HashUtil {

	private static final String SETTING_KEY = "com.jalrodor.android.setting";

	// Hex MD5 digest of the text.
	public static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each byte is printed as two lowercase hex digits, which turns the 16-byte digest
			// into 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(String text) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		// The 16-byte MD5 digest of the constant is used as the key, which makes this AES-128.
		byte[] key = MessageDigest.getInstance("MD5").digest(SETTING_KEY.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8);
	}
}
