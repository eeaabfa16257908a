/*
 * Callbacks that AbstractConnection fires, each on a copy of its listener list, for connecting,
 * connect result and disconnect events.
 */
package com.quavetor.android.net;

/**
 * <p>Title: IConnectListener</p>
 *
 */
public interface IConnectListener {
	
	public void onConnecting(String hostAddr, int port);

	public void onConnect(boolean sucOrFail, String hostAddr, int port, String msg);

	public void onDisconnect(String hostAddr, int port, String msg);
}
