/*
 * Checked exception for a packet that fails to parse, holding a short reply code; toString reports
 * only that code, not the message.
 */
package com.quavetor.android.net.exception;

@SuppressWarnings("serial")
public class PacketParseException extends Exception {
	
	private short replyCode;
	
	public PacketParseException(short replyCode) {
		this(replyCode, "fail to parse packet.");
	}

	public PacketParseException(short replyCode, String message) {
		super(message);
		this.replyCode = replyCode;
	}
	
	@Override
	public String toString() {
		return 	"\nDetail: PacketParseException [replyCode=" + replyCode + "]";
	}

}
