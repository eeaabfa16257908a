package com.quavetor.android.net;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: SocketThread</p>
 *
 */
public class SocketThread extends Thread {

	private static final Log log = LogFactory.getLog(SocketThread.class);

	protected boolean shutdown = false;

	protected Selector selector;

	public SocketThread() {
		super();

		this.setName("SocketThread");
		// It is a daemon thread, so it will not keep the JVM alive after shutdown is requested.
		this.setDaemon(true);

		try {
			selector = Selector.open();
		} catch (IOException ex) {
			log.debug(ex);
			throw new RuntimeException(ex);
		}
	}

	/**
	 * register the channel's events notice to this selector.
	 *
	 * @param channel socket channel
	 * @param socketHandler
	 * @throws ClosedChannelException
	 */
	public void register(SelectableChannel channel,
			ISocketHandler socketHandler) throws ClosedChannelException {
		// Client sockets first register for OP_CONNECT. Server channels register for OP_ACCEPT and
		// datagram channels for OP_READ. Any other channel type is silently ignored.
		if(channel instanceof ServerSocketChannel)
			channel.register(selector, SelectionKey.OP_ACCEPT, socketHandler);
		else if (channel instanceof SocketChannel)
			channel.register(selector, SelectionKey.OP_CONNECT, socketHandler);
		else if(channel instanceof DatagramChannel)
			// for UDP
			channel.register(selector, SelectionKey.OP_READ, socketHandler);
	}

	/**
	 * register the channel's events notice to this selector.
	 *
	 * @param channel socket channel
	 * @param ops interest operations
	 * @param socketHandler
	 * @throws ClosedChannelException
	 */
	public void register(SelectableChannel channel,
			int ops, ISocketHandler socketHandler)
			throws ClosedChannelException {

		log.debug("Socket thread registers [" + channel + "] to [" + ops + "]");

		// ServerSocketChannel is not accepted by this overload and is silently skipped.
		if (channel instanceof SocketChannel)
			channel.register(selector, ops, socketHandler);
		else if(channel instanceof DatagramChannel)
			// for UDP
			channel.register(selector, ops, socketHandler);
	}

	/**
	 * deregister the channel's events notice from this selector.
	 *
	 * @param channel
	 */
	public void deregister(SelectableChannel channel) {
		SelectionKey selectionKey = channel.keyFor(selector);
		if (selectionKey != null)
			selectionKey.cancel();
	}

	/**
	 *  notify that write data to a channel.
	 *
	 */
	private void notifySend() {
	}

	/**
	 * shutdown the socket thread.
	 */
	public void shutdown() {
		if (selector != null) {
			// The flag is set before wakeup, so the select that wakes up sees it and closes the
			// selector.
			shutdown = true;
			selector.wakeup();
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		log.debug("Socket thread starts.");

		int keysAdded = 0;
		while (!shutdown) {
			try {
				// timeout 1000ms
				keysAdded = selector.select(com.quavetor.android.net.common.Constant.SOCKET_SELECT_TIMEOUT);
				// if the thread marks as the shutdown state, then close the selector.
				if (shutdown) {
					// The selector is closed on this thread, which is what owns it, after being
					// woken by shutdown().
					selector.close();
					break;
				}
			} catch (IOException e) {
				log.error(e.getMessage());
			}
			// After an IOException from select, keysAdded keeps its value from before the failure.
			// It is reset to 0 after each batch is processed.
			if (keysAdded > 0) {
				log.trace("there are keys to process.");

				Set<SelectionKey> readyKeys = selector.selectedKeys();
				Iterator<SelectionKey> iterator = readyKeys.iterator();
				while (iterator.hasNext()) {
					SelectionKey key = iterator.next();
					// The key must be removed from the selected set by hand, or the selector
					// reports it again on the next select.
					iterator.remove();

					if (!key.isValid()) continue;

					log.debug("process event for key " + key.readyOps() + ".");

					ISocketHandler socketHandler = (ISocketHandler) key.attachment();
					try {
						// A server channel's incoming connection goes to onConnect too, for the
						// handler to accept.
						if (key.isConnectable() || key.isAcceptable()) {
							// the connection is ready to be finished.
							log.debug("connection is ready.");
							socketHandler.onConnect(key);
						}
						if (key.isReadable()) {
							// ready to read the data from socket buffer.
							log.debug("data is ready to read.");
							socketHandler.onRead(key);
						}
						if (key.isValid() && key.isWritable()) {
							// ready to write the data to the socket.
							socketHandler.onWrite(key);
						}
					} catch (ConnectException ex) {
						log.error(ex);
						socketHandler.onError(ex);
						// On a refused connection, the handler is told about the error and the
						// disconnect before the key is cancelled and the channel closed.
						socketHandler.onDisconnect(key);
						// cancel the connection
						key.cancel();
						try {
							key.channel().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} catch (IOException ex){
						log.error("An existing connection was forcibly closed by the remote host. should disconnect this host.");
						key.cancel();
						try {
							key.channel().close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// For other IO errors the channel is closed first and onError is called
						// afterwards. onDisconnect is not called in this case.
						socketHandler.onError(ex);
					} catch (RuntimeException ex) {
						log.error(ex);
						ex.printStackTrace();
					}
				}

				keysAdded = 0;
			} else {
				// no event has ocurred, wait for next select().
				log.trace("there is no key to process.");
			}
			this.notifySend();
		}

		// A shutdown seen by the loop's condition, not by the check after select, closes it here.
		try {
			selector.close();
		} catch (IOException e) {
			log.error(e.getMessage());
		}
		// Clearing the selector makes a later shutdown() call do nothing. The thread cannot be
		// restarted, because a Thread can only start once.
		selector = null;
		shutdown = false;

		log.debug("Socket thread shutdowns.");
	}

}
