package com.bradalin.edriver.core;

import com.bradalin.edriver.core.net.HttpServiceHandler;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.net.AbstractHttpService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the services that post to the application server: execute posts the parameters to
 * "http://service.chauffeur.example/app" + path; a reply whose resultData has code "10" goes to
 * handleComplete, and its result to the InvokeListener (other codes and failures to failInvoke).
 */
public abstract class CommonService<T> extends AbstractHttpService<T> {

	/**
	 * The path is appended as it is, so each must start with "/".
	 */
	private static final String SERVICE_URL = "http://service.chauffeur.example/app";

	/**
	 * Set before any execute, since the handler built there reads invokeListener.
	 */
	public CommonService(InvokeListener<T> listener) {
		setInvoketListener(listener);
	}

	/**
	 * Whatever handleComplete returns is the value the listener's completeInvoke gets.
	 */
	protected void execute(String path, Map<String, String> parameters) {
		invoke(new HttpServiceHandler<T>(invokeListener) {
			@Override
			protected T handleResult(JSONObject resultData) throws JSONException {
				return handleComplete(resultData);
			}
		}, SERVICE_URL + path, parameters);
	}

	protected abstract T handleComplete(JSONObject resultData) throws JSONException;
}
