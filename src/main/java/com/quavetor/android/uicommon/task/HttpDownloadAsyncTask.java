/*
 * Downloads a URL with an HTTP GET to a local file on a background thread, then reports only true
 * or false to the callback. The body is written to targetFullName only for status 200, replacing
 * any file there.
 */
package com.quavetor.android.uicommon.task;

import android.os.AsyncTask;

import com.quavetor.android.net.http.HttpDownloadAsyncTaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloadAsyncTask extends AsyncTask<Object, Integer, Boolean>
{

	private String url;
	private String targetFullName;
	private HttpDownloadAsyncTaskCallback callback;
	private Exception currentException;

	public HttpDownloadAsyncTask(String url, String targetFullName, HttpDownloadAsyncTaskCallback callback)
	{
		this.url = url;
		this.targetFullName = targetFullName;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		Boolean result = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		try
		{
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			int httpResult = httpResponse.getStatusLine().getStatusCode();
			// Any other status returns false without recording an exception.
			if (httpResult == HttpStatus.SC_OK)
			{
				InputStream is = httpEntity.getContent();

				OutputStream fs = null;
				try
				{
					fs = new FileOutputStream(new File(targetFullName));

					byte[] buf = new byte[1024];
					while (true)
					{
						int ch = is.read(buf);
						// read returns -1 at the end of the stream, which ends the copy.
						if (ch <= 0)
							break;
						fs.write(buf, 0, ch);
					}
				}
				finally
				{
					// Both streams are closed when a read or write fails too.
					is.close();
					if (fs != null)
						fs.close();
				}
				// Set only after the whole body is copied and both streams are closed.
				result = true;
			}
		}
		catch (Exception e)
		{
			currentException = e;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * A cancelled task does not run onPostExecute, so the callback is not told.
	 */
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		// The cause of a failure stays in currentException and is not passed on.
		callback.onComplete(result);
	}
}
