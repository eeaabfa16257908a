package com.quavetor.android.uicommon.net;

import com.quavetor.android.net.http.HttpServiceAsyncTaskCallback;
import com.quavetor.android.net.http.HttpServiceListener;
import com.quavetor.android.uicommon.task.HttpServiceAsyncTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts form parameters and delivers the wrapped JSON result to the listener on the UI thread.
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractHttpService<T> extends AbstractService<T> implements HttpServiceAsyncTaskCallback
{
	protected void invoke(final HttpServiceListener listener, String url, Map<String, String> paramaters)
	{
		// The listener is stored on the service for the later callback. A second invoke replaces
		// it, and each call puts its own back before its result is delivered.
		this.listener = listener;
		HttpServiceAsyncTask task = new HttpServiceAsyncTask(listener, url, paramaters, this)
		{
			@Override
			protected void onPostExecute(JSONObject result)
			{
				AbstractHttpService.this.listener = listener;
				super.onPostExecute(result);
			}
		};
		task.execute();
	}

	@Override
	public void onComplete(JSONObject result)
	{
		// A null result is turned into a failure so the listener always gets either done or fail.
		if (result == null)
			listener.callHttpServiceDidFail(new RuntimeException("Return a null JSONObject from httpService."));
		else
			listener.callHttpServiceDidDone(result);
	}
}
