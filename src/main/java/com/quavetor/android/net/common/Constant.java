package com.quavetor.android.net.common;

/**
 * <p>Title: Constant</p>
 * <p>Description: The constants list in the net processing models. </p>
 *
 */
public class Constant {
	
	/**
	 * net processing model receive and send data period milliseconds.
	 */
	public static final int SOCKET_RECEIVE_PERIOD = 2000;

	/**
	 * This is the select timeout in milliseconds. It bounds how long the loop waits before
	 * checking the shutdown flag again.
	 */
	public static final int SOCKET_SELECT_TIMEOUT = 1000;

}
