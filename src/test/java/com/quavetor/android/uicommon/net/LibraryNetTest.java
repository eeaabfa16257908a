/*
 * Exercises AbstractHttpService, AbstractWebService and HttpDownloadAsyncTask against a loopback
 * server that is started before each test and stopped after it. The test itself listens to every
 * call and records each callback in events: a string for start and cancel, otherwise the exception
 * or result. AsyncTask work runs at once on the calling thread, while results wait on the main
 * looper until finish idles it. So all the start entries of a batch come before the results, in
 * call order.
 */
package com.quavetor.android.uicommon.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavetor.android.TestHttp;
import com.quavetor.android.net.http.HttpDownloadAsyncTaskCallback;
import com.quavetor.android.net.http.HttpServiceListener;
import com.quavetor.android.uicommon.task.HttpDownloadAsyncTask;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** JSON, SOAP and download calls through the library against a server the test starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryNetTest implements HttpServiceListener, HttpDownloadAsyncTaskCallback {
	/** A SOAP 1.1 reply up to its body's content. */
	private static final String SOAP_BODY = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>";
	private final List<Object> events = new ArrayList<>();
	private HttpServer server;

	@Before
	public void start() throws Exception {
		// Routes by path. /json wraps the request body in a JSON object with code "10". /soap
		// answers with the SOAPAction header and whether the body held the typed echo element.
		// /fault sends a SOAP fault, and any other path sends "payload".
		server = TestHttp.start(exchange -> {
			String path = exchange.getRequestURI().getPath();
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String body = path.equals("/json") ? "{\"code\":\"10\",\"echo\":\"" + request + "\"}"
					: path.equals("/soap") ? SOAP_BODY + "<t:echoResponse xmlns:t=\"urn:t\"><return>" + exchange.getRequestHeaders().getFirst("SOAPAction") + " "
							+ request.contains("<echo i:type=\"d:string\">hi</echo>") + "</return></t:echoResponse></s:Body></s:Envelope>"
					: path.equals("/fault") ? SOAP_BODY + "<s:Fault><faultcode>s:Server</faultcode><faultstring>no such user</faultstring></s:Fault></s:Body></s:Envelope>"
					: "payload";
			// /gone and /fault reply with status 500, the rest with 200.
			TestHttp.reply(exchange, path.equals("/gone") || path.equals("/fault") ? 500 : 200, body.getBytes(StandardCharsets.UTF_8));
		});
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void finish() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void jsonCallWrapsStatusAndResult() throws Exception {
		AbstractHttpService<Object> service = new AbstractHttpService<Object>() {};
		service.invoke(this, TestHttp.url(server, "/json"), Collections.singletonMap("name", "bob"));
		service.invoke(this, TestHttp.url(server, "/gone"), null);
		// An address the test server does not answer, so this call ends in callHttpServiceDidFail.
		service.invoke(this, "http://127.0.0.1:1/json", null);
		finish();
		assertEquals("start", events.get(0));
		// Entries 0 to 2 are the three starts; entries 3 to 5 are the results in call order.
		JSONObject done = (JSONObject) events.get(3);
		assertEquals(200, done.getInt("statusCode"));
		assertEquals("10", done.getJSONObject("resultData").getString("code"));
		// The map is sent as the form body "name=bob".
		assertEquals("name=bob", done.getJSONObject("resultData").getString("echo"));
		JSONObject gone = (JSONObject) events.get(4);
		assertEquals(500, gone.getInt("statusCode"));
		// A 500 reply still counts as done, with statusCode and errorMessage but no resultData.
		assertTrue(gone.has("errorMessage") && !gone.has("resultData"));
		assertTrue(events.get(5) instanceof Exception);

		// a 200 reply whose body is not a JSON object fails the call
		events.clear();
		service.invoke(this, TestHttp.url(server, "/file"), null);
		finish();
		// Entry 0 is the start; "payload" is not JSON, so the call fails with a JSONException.
		assertTrue(events.get(1) instanceof JSONException);
	}

	/** Two calls in flight on one service: each result goes to the listener of its own call. */
	@Test
	public void eachCallAnswersItsOwnListener() throws Exception {
		// A second instance with its own events list, used only as a listener.
		LibraryNetTest other = new LibraryNetTest();
		AbstractHttpService<Object> service = new AbstractHttpService<Object>() {};
		service.invoke(this, TestHttp.url(server, "/json"), null);
		service.invoke(other, TestHttp.url(server, "/gone"), null);
		AbstractWebService<Object> soap = new AbstractWebService<Object>() {};
		soap.invoke(this, "hi", "urn:t", TestHttp.url(server, "/soap"), "urn:t#echo", "echo");
		soap.invoke(other, "hi", "urn:t", TestHttp.url(server, "/soap"), "urn:t#echo", "echo");
		finish();
		assertEquals(200, ((JSONObject) events.get(2)).getInt("statusCode"));
		assertEquals(500, ((JSONObject) other.events.get(2)).getInt("statusCode"));
		// Each listener holds its two starts followed by its two results, so no result crossed
		// over.
		assertEquals(4, events.size());
		assertEquals(4, other.events.size());
	}

	@Test
	public void soapCallReturnsTheBody() {
		new AbstractWebService<Object>() {}.invoke(this, "hi", "urn:t", TestHttp.url(server, "/soap"), "urn:t#echo", "echo");
		finish();
		// The request carried "hi" as a typed echo element and the SOAPAction urn:t#echo; the
		// result prints as the echoResponse with its return text.
		assertEquals("[start, echoResponse{return=urn:t#echo true; }]", events.toString());

		// a Fault reply fails the call with the fault's text
		events.clear();
		new AbstractWebService<Object>() {}.invoke(this, "hi", "urn:t", TestHttp.url(server, "/fault"), "urn:t#echo", "echo");
		finish();
		assertEquals("start", events.get(0));
		// The faultstring becomes the exception's message.
		assertEquals("no such user", ((Exception) events.get(1)).getMessage());
	}

	@Test
	public void downloadWritesTheFile() throws Exception {
		File target = File.createTempFile("download", ".txt");
		new HttpDownloadAsyncTask(TestHttp.url(server, "/file"), target.getPath(), this).execute();
		finish();
		// The only entry is the true passed to onComplete.
		assertEquals(Collections.singletonList(true), events);
		// The file holds exactly what the server sent for /file.
		assertEquals("payload", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
	}

	public void callHttpServiceDidStart() { events.add("start"); }
	public void callHttpServiceDidCancel() { events.add("cancel"); }
	public void callHttpServiceDidFail(Exception e) { events.add(e); }
	public void callHttpServiceDidDone(Object result) { events.add(result); }
	public void onBegin() { events.add("begin"); }
	public void onCancel() { events.add("cancelled"); }
	public void onComplete(Boolean result) { events.add(result); }
}
