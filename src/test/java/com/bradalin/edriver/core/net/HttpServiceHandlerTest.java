package com.bradalin.edriver.core.net;

import static org.junit.Assert.*;

import com.quavetor.android.net.http.InvokeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class HttpServiceHandlerTest {
	private final List<String> got = new ArrayList<String>();

	/** As HttpServiceAsyncTask wraps a reply with HTTP 200. */
	private static JSONObject ok(String resultData) throws JSONException {
		// Matches the handler's input shape: statusCode 200 with the reply object as resultData.
		return new JSONObject().put("statusCode", 200).put("resultData", new JSONObject(resultData));
	}

	@Test
	public void onlyCodeTenOfStatus200Completes() throws Exception {
		HttpServiceHandler<String> handler = new HttpServiceHandler<String>(new InvokeListener<String>() {
			public void beginInvoke() {
			}

			public void cancelInvoke() {
			}

			public void failInvoke(Exception ex, String reason) {
				got.add("fail " + reason);
			}

			public void completeInvoke(String result) {
				got.add("done " + result);
			}
		}) {
			protected String handleResult(JSONObject r) throws JSONException {
				// Throws JSONException when areaId is absent, and the handler reports that as a
				// failure.
				return r.getString("areaId");
			}
		};
		// Each call adds one line to got, in order. Code 10 completes. Another code, a non-200
		// status, a failing handleResult and null each fail.
		handler.callHttpServiceDidDone(ok("{\"code\":\"10\",\"areaId\":\"5\"}"));
		handler.callHttpServiceDidDone(ok("{\"code\":\"11\",\"msg\":\"当前城市暂未开通服务\"}"));
		handler.callHttpServiceDidDone(new JSONObject().put("statusCode", 404).put("errorMessage", "Not Found"));
		handler.callHttpServiceDidDone(ok("{\"code\":\"10\"}"));
		handler.callHttpServiceDidDone(null);
		// The expected reasons must match the handler's texts character for character.
		assertEquals(Arrays.asList("done 5", "fail 当前城市暂未开通服务",
				"fail Fial to access. Status code:404. Reason:Not Found", "fail No value for areaId",
				"fail Result received from service is null!"), got);
	}
}
