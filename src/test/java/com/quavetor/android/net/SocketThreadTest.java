package com.quavetor.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SocketThreadTest implements ISocketHandler, IConnectListener {
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final CountDownLatch read = new CountDownLatch(1);

	@Test
	public void socketThreadHandsConnectAndReadToItsHandler() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		SocketChannel channel = SocketChannel.open();
		channel.configureBlocking(false);
		channel.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()));
		SocketThread thread = new SocketThread();
		thread.register(channel, this);
		thread.start();
		Socket peer = server.accept();
		peer.getOutputStream().write("ping".getBytes());
		assertTrue(read.await(10, TimeUnit.SECONDS));
		thread.shutdown();
		peer.close();
		server.close();
		channel.close();
		assertEquals(Arrays.asList("connect", "read ping"), events);
	}

	@Test
	public void connectionFiresItsListenersOnce() {
		AbstractConnection connection = new AbstractConnection() {};
		connection.addConnectListener(this);
		connection.addConnectListener(this);
		connection.fireConnectingEvent("host", 1);
		connection.fireConnectEvent(false, "host", 1, "refused");
		connection.fireDisconnectEvent("host", 1, "closed");
		connection.removePacketListener(this);
		connection.fireConnectingEvent("host", 2);
		assertEquals(Arrays.asList("connecting host:1", "connect false refused", "disconnect closed"), events);
	}

	public void onConnect(SelectionKey key) throws IOException {
		((SocketChannel) key.channel()).finishConnect();
		key.interestOps(SelectionKey.OP_READ);
		events.add("connect");
	}

	public void onRead(SelectionKey key) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(16);
		((SocketChannel) key.channel()).read(buffer);
		events.add("read " + new String(buffer.array(), 0, buffer.position()));
		read.countDown();
	}

	public void onDisconnect(SelectionKey key) { events.add("disconnect"); }
	public void onWrite(SelectionKey key) {}
	public void onError(Exception e) { events.add("error " + e); }

	public void onConnecting(String host, int port) { events.add("connecting " + host + ":" + port); }
	public void onConnect(boolean ok, String host, int port, String msg) { events.add("connect " + ok + " " + msg); }
	public void onDisconnect(String host, int port, String msg) { events.add("disconnect " + msg); }
}
