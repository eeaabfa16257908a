package com.quavetor.android.net;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/**
 * the socket thread handler interface.
 * <p>Title: ISocketHandler</p>
 *
 */
public interface ISocketHandler {

	/**
	 * This is called when the key is connectable, or acceptable for a server channel. The
	 * implementation is expected to finish, or accept, the connection.
	 */
	public void onConnect(SelectionKey key) throws IOException;
	
	public void onRead(SelectionKey key) throws IOException;
	
	public void onDisconnect(SelectionKey key);
	
	public void onWrite(SelectionKey key) throws IOException;
	
	public void onError(Exception e);

}
