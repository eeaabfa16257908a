package com.quavetor.android.utility.encrypt;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) under the app's key. The key is a placeholder: the real one is not
 * part of the source.
 */
public class AES
{
	private static final String KEY = "AES_KEY_PLACEHOLDER";

	public static byte[] encrypt(byte[] content) throws Exception
	{
		// A new cipher is made for each call, so calls share no state.
		return cipher(Cipher.ENCRYPT_MODE).doFinal(content);
	}

	public static byte[] decrypt(byte[] content) throws Exception
	{
		return cipher(Cipher.DECRYPT_MODE).doFinal(content);
	}

	/**
	 * The key text is cut or zero-padded to 16 bytes, an AES-128 key.
	 */
	private static Cipher cipher(int mode) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key text is taken as UTF-8, so a character outside ASCII uses several of the 16
		// bytes.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(KEY.getBytes("utf-8"), 16), "AES"));
		return cipher;
	}
}
