/*
 * Posts form-encoded parameters to a URL on a background thread and wraps the response in a
 * JSONObject. The listener hears start and cancel, and failure when the request or its body fails;
 * any other result, including a non-200 status, goes to the callback. For a 404 the result is
 * {"statusCode":404,"errorMessage":"Not Found"}; for 200 it holds statusCode and resultData, the
 * parsed body.
 */
package com.quavetor.android.uicommon.task;

import android.os.AsyncTask;
import android.util.Log;

import com.quavetor.android.net.http.HttpServiceAsyncTaskCallback;
import com.quavetor.android.net.http.HttpServiceListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class HttpServiceAsyncTask extends AsyncTask<Object, Integer, JSONObject>
{

	private Map<String, String> parameters;
	private HttpServiceListener listener;
	private HttpServiceAsyncTaskCallback callback;
	private String url;
	/**
	 * Set on the background thread and read in onPostExecute; null when the request succeeded.
	 */
	private Exception currentException;

	public HttpServiceAsyncTask(HttpServiceListener listener, String url, Map<String, String> parameters, HttpServiceAsyncTaskCallback callback)
	{
		this.listener = listener;
		this.url = url;
		this.parameters = parameters;
		this.callback = callback;
	}

	@Override
	protected JSONObject doInBackground(Object... params)
	{
		JSONObject result = null;
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpPost httpPost = new HttpPost(url);

		try
		{
			httpPost.setHeader(new BasicHeader("content-type", "application/x-www-form-urlencoded"));

			// With null parameters the POST has no body. Pairs follow the map's iteration order
			// and are UTF-8 encoded.
			if (parameters != null)
			{
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				for (String key : parameters.keySet())
					list.add(new BasicNameValuePair(key, parameters.get(key)));

				Log.i("parameters", new UrlEncodedFormEntity(list, "utf-8").toString());
				httpPost.setEntity(new UrlEncodedFormEntity(list, "utf-8"));
			}

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();

			// The result is created after the request succeeds. Network errors and a bad body return
			// null.
			result = new JSONObject();
			int httpResult = httpResponse.getStatusLine().getStatusCode();
			result.put("statusCode", httpResult);

			if (httpResult == HttpStatus.SC_OK)
			{
				// The reader uses the platform default charset and readLine drops line breaks, so
				// the body is joined as one line.
				BufferedReader in = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
				String line = in.readLine();

				while (line != null)
				{
					builder.append(line);
					line = in.readLine();
				}

				Log.i("json_str", builder.toString());
				// A body that is not a JSON object throws here, and the call fails with that error.
				JSONObject jsonValue = new JSONObject(builder.toString());
				result.put("resultData", jsonValue);
			}
			else
				result.put("errorMessage", httpResponse.getStatusLine().getReasonPhrase());
		}
		catch (Exception e)
		{
			// The cause is kept for onPostExecute, which runs on the UI thread and hands it to the
			// listener.
			currentException = e;
			result = null;
		}

		return result;
	}

	/**
	 * Cancel goes to the listener directly, not through the callback.
	 */
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		listener.callHttpServiceDidCancel();
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		listener.callHttpServiceDidStart();
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		// Null only when the request or its body failed, and then currentException holds the cause.
		if (result == null)
			listener.callHttpServiceDidFail(currentException);
		else
			callback.onComplete(result);
	}
}
