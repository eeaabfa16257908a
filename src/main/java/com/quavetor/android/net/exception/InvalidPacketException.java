/*
 * Checked exception that carries the raw packet bytes that failed validation, so toString can
 * follow the message with those bytes printed as hex.
 */
package com.quavetor.android.net.exception;

import com.quavetor.android.utility.HexUtil;

@SuppressWarnings("serial")
public class InvalidPacketException extends Exception {
	
	private byte[] sourceContent = null;
	
	public InvalidPacketException(byte[] sourceContent) {
		super();
		this.sourceContent = sourceContent;
	}

	public InvalidPacketException(byte[] sourceContent, String message) {
		super(message);
		this.sourceContent = sourceContent;
	}

	public InvalidPacketException(char[] headerBytes) {
	}
	
	@Override
	public String toString() {
		// With the single-argument byte constructor the message is null, so the text starts with
		// the word null.
		return getMessage() + 
				"\nDetail: InvalidPacketException [sourceContent=" + HexUtil.printHEX(sourceContent) + "]";
	}

}
