/*
 * Starts a loopback HTTP server that sends every request to one handler, builds URLs for it, and
 * writes complete replies.
 */
package com.quavetor.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** A server on 127.0.0.1 (any free port) for the library's network tests. */
public class TestHttp {
	public static HttpServer start(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		// The length goes out before the body, and closing the stream ends the exchange; an empty
		// body passes 0, which this server treats as a chunked reply.
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
