/*
 * Shared text-encoding constants: the UTF-8 charset by name and as a Charset, plus the platform
 * line separator.
 */
package com.quavetor.android.common.constants;

import java.nio.charset.Charset;

public class Constant {

	public static final String DefultCharsetName = "utf-8";

	public static final Charset DefultCharset = Charset.forName(DefultCharsetName);
	
	public static final String LineSeparator = System.getProperty("line.separator");
}
