/*
 * Checks that Encryptor hides and restores text, including non-ASCII, that decoding "null" yields
 * null, and that HexUtil prints bytes as spaced two-digit upper-case hex, or "null" for null.
 */
package com.quavetor.android.utility.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.quavetor.android.utility.HexUtil;

import org.junit.Test;

public class EncryptorTest {
	@Test
	public void encodeAndDecodeRoundTrip() {
		String secret = Encryptor.encode("中国 driver");
		assertFalse(secret.contains("driver"));
		assertEquals("中国 driver", Encryptor.decode(secret));
		assertNull(Encryptor.decode("null"));
		assertEquals("0A FF", HexUtil.printHEX(new byte[] { 10, -1 }));
		assertEquals("null", HexUtil.printHEX(null));
	}
}
