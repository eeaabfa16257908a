/*
 * Callback for an asynchronous HTTP call that completes with a JSON object.
 */
package com.quavetor.android.net.http;

import org.json.JSONObject;

public interface HttpServiceAsyncTaskCallback extends BaseHttpServiceAsyncTaskCallback {
	
	void onComplete(JSONObject result);

}
