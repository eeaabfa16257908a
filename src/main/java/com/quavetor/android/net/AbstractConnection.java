package com.quavetor.android.net;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: AbstractConnection</p>
 * <p>Description: The abstract connection class.</p>
 */
public abstract class AbstractConnection {
	
	/**
	 * A value of -1 means the buffer size was not set. Subclasses decide how to treat it.
	 */
	protected int receiveBufferSize = -1;

	protected int sendBufferSize = -1;
	
	protected SocketAddress socketAddress;
	
	protected int timeout;
	
	protected String controlEncoding;
	
	/**
	 * Stores connect listeners
	 */
	private List<IConnectListener> connectListeners = new ArrayList<IConnectListener>();
	
	/**
	 * Creates a new connection to communicate to other end.
	 */
	protected AbstractConnection() {
	}
	
	/**
	 * Adds a connect listener that will be notified of connection events.
	 * A listener already present is not added again.
	 * 
	 * @param packetListener the listener to notify of connection events.
	 */
	public synchronized void addConnectListener(IConnectListener packetListener) {
		// contains uses equals, so duplicate listeners are never added and each one is notified
		// once per event.
		if (!connectListeners.contains(packetListener)) {
			connectListeners.add(packetListener);
		}
	}
	
	/**
	 * Removes a connect listener.
	 * 
	 * @param packetListener the listener to remove.
	 */
	public synchronized void removePacketListener(IConnectListener packetListener) {
		if (connectListeners.contains(packetListener)) {
			connectListeners.remove(packetListener);
		}
	}

	/**
	 * Removes all the given connect listeners.
	 * 
	 * @param packetListener the listeners to remove.
	 */
	public synchronized void removeAllPacketListener(List<IConnectListener> packetListener) {
		// This removes every matching entry. A null list throws NullPointerException.
		connectListeners.removeAll(packetListener);
	}

	/**
	 * Notifies all connect listeners that a connection is being established.
	 */
	public synchronized void fireConnectingEvent(String host, int port) {
		// Notify the listeners.
		List<IConnectListener> packetListenersCopy = new ArrayList<IConnectListener>(connectListeners);
		for (IConnectListener connectListener : packetListenersCopy) {
			connectListener.onConnecting(host, port);
		}
	}
	
	/**
	 * Notifies all connect listeners of the result of a connection attempt.
	 */
	public synchronized void fireConnectEvent(boolean sucOrFail, String host, int port, String msg) {
		// Notify the listeners.
		List<IConnectListener> packetListenersCopy = new ArrayList<IConnectListener>(connectListeners);
		for (IConnectListener connectListener : packetListenersCopy) {
			connectListener.onConnect(sucOrFail, host, port, msg);
		}
	}

	/**
	 * Notifies all connect listeners that the connection was closed.
	 */
	public synchronized void fireDisconnectEvent(String host, int port, String msg) {
		// Notify the listeners.
		List<IConnectListener> packetListenersCopy = new ArrayList<IConnectListener>(connectListeners);
		for (IConnectListener connectListener : packetListenersCopy) {
			connectListener.onDisconnect(host, port, msg);
		}
	}

}
