package com.quavetor.android.utility;

public class HexUtil
{
	/**
	 * Prints the bytes as upper-case hex pairs separated by spaces; null prints as "null".
	 */
	public static String printHEX(byte[] bytes)
	{
		if (bytes == null)
			return "null";
		StringBuilder builder = new StringBuilder();
		// Masking gives 0 to 255, so {0x0A, -1} prints "0A FF". An empty array prints "".
		for (byte b : bytes)
			builder.append(builder.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xff));
		return builder.toString();
	}
}
