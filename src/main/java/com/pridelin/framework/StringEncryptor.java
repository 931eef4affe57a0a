/*
 * Encodes the text as UTF-8, encrypts it in a single doFinal call with a new Cipher for each call,
 * and returns the encrypted bytes as standard Base64.
 */
package com.pridelin.framework;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key that the game's server holds too; the result is Base64 text.
 */
public class StringEncryptor {
	private static final byte[] KEY = "nAndC-server-key".getBytes(StandardCharsets.UTF_8);

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
