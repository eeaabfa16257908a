/*
 * Drives SocketThread and AbstractConnection with this class acting as both the socket handler and
 * the connect listener. Callbacks append to events and count down latches. The test thread waits
 * on a latch before its next step, so the order checked at the end follows the order the steps
 * were allowed to happen in. onConnect reads the thread field to register accepted channels, so
 * each test sets it before starting the thread.
 */
package com.quavetor.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SocketThreadTest implements ISocketHandler, IConnectListener {
	/**
	 * Synchronized because the socket thread appends while the test thread later reads.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final CountDownLatch connected = new CountDownLatch(2);
	private final CountDownLatch read = new CountDownLatch(2);
	private final CountDownLatch written = new CountDownLatch(1);
	private SocketThread thread;

	/** Two connections ready at once: both connect, then both read. */
	@Test
	public void socketThreadHandsConnectAndReadToItsHandler() throws Exception {
		// A backlog of 2 lets both connects queue before any accept.
		ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		thread = new SocketThread();
		SocketChannel[] channels = new SocketChannel[2];
		for (int i = 0; i < 2; i++) {
			channels[i] = SocketChannel.open();
			channels[i].configureBlocking(false);
			channels[i].connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()));
			// Channels are registered before the thread starts; each connect is completed later in
			// onConnect.
			thread.register(channels[i], this);
		}
		// Accepting both before start means both connects are ready on the thread's first pass.
		Socket[] peers = { server.accept(), server.accept() };
		thread.start();
		assertTrue(connected.await(5, TimeUnit.SECONDS));
		for (Socket peer : peers)
			peer.getOutputStream().write("ping".getBytes());
		// Data is written only after both connects were seen, so both "read" entries come after
		// both "connect" ones.
		assertTrue(read.await(10, TimeUnit.SECONDS));
		thread.shutdown();
		for (int i = 0; i < 2; i++) {
			peers[i].close();
			channels[i].close();
		}
		server.close();
		assertEquals(Arrays.asList("connect", "connect", "read ping", "read ping"), events);
	}

	/** A server channel's new connection reaches onConnect, and the accepted channel's write readiness onWrite. */
	@Test
	public void socketThreadHandsAcceptAndWriteToItsHandler() throws Exception {
		ServerSocketChannel server = ServerSocketChannel.open();
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		server.configureBlocking(false);
		thread = new SocketThread();
		// No interest set is passed here, yet the test expects an "accept" entry, which onConnect
		// records for a server channel's key.
		thread.register(server, this);
		thread.start();
		Socket client = new Socket(InetAddress.getLoopbackAddress(), server.socket().getLocalPort());
		assertTrue(written.await(5, TimeUnit.SECONDS));
		byte[] answer = new byte[4];
		// readFully blocks until all four bytes of "pong" arrive.
		new DataInputStream(client.getInputStream()).readFully(answer);
		thread.shutdown();
		client.close();
		server.close();
		assertEquals("pong", new String(answer));
		assertEquals(Arrays.asList("accept", "write"), events);
	}

	@Test
	public void connectionFiresItsListenersOnce() {
		AbstractConnection connection = new AbstractConnection() {};
		connection.addConnectListener(this);
		// Added twice, yet each event is recorded once.
		connection.addConnectListener(this);
		connection.fireConnectingEvent("host", 1);
		connection.fireConnectEvent(false, "host", 1, "refused");
		connection.fireDisconnectEvent("host", 1, "closed");
		// The expected list has nothing for port 2, so after this call the listener receives no
		// further event.
		connection.removePacketListener(this);
		connection.fireConnectingEvent("host", 2);
		assertEquals(Arrays.asList("connecting host:1", "connect false refused", "disconnect closed"), events);
	}

	public void onConnect(SelectionKey key) throws IOException {
		// A server channel's key means a new connection: it is accepted, made non-blocking and
		// registered for write so that onWrite sends the reply.
		if (key.channel() instanceof ServerSocketChannel) {
			SocketChannel peer = ((ServerSocketChannel) key.channel()).accept();
			peer.configureBlocking(false);
			thread.register(peer, SelectionKey.OP_WRITE, this);
			events.add("accept");
			return;
		}
		((SocketChannel) key.channel()).finishConnect();
		// After finishConnect the key is switched to read, so the next call for it is onRead with
		// the peer's data.
		key.interestOps(SelectionKey.OP_READ);
		events.add("connect");
		connected.countDown();
	}

	public void onRead(SelectionKey key) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(16);
		((SocketChannel) key.channel()).read(buffer);
		// position() is the number of bytes read, so only "ping" is turned into text.
		events.add("read " + new String(buffer.array(), 0, buffer.position()));
		read.countDown();
	}

	public void onDisconnect(SelectionKey key) { events.add("disconnect"); }
	public void onWrite(SelectionKey key) throws IOException {
		((SocketChannel) key.channel()).write(ByteBuffer.wrap("pong".getBytes()));
		// A connected channel is almost always writable; clearing the interest stops onWrite from
		// running again and adding more "write" entries.
		key.interestOps(0);
		events.add("write");
		written.countDown();
	}
	public void onError(Exception e) { events.add("error " + e); }

	public void onConnecting(String host, int port) { events.add("connecting " + host + ":" + port); }
	public void onConnect(boolean ok, String host, int port, String msg) { events.add("connect " + ok + " " + msg); }
	public void onDisconnect(String host, int port, String msg) { events.add("disconnect " + msg); }
}
