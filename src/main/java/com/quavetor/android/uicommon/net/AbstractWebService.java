/*
 * Starts a SOAP call on a WebServiceAsyncTask and sends its SoapObject result on to the listener
 * passed to invoke.
 */
package com.quavetor.android.uicommon.net;

import com.quavetor.android.net.http.HttpServiceListener;
import com.quavetor.android.net.http.webservice.WebServiceAsyncTaskCallback;
import com.quavetor.android.uicommon.task.WebServiceAsyncTask;

import org.ksoap2.serialization.SoapObject;

@SuppressWarnings("rawtypes")
public abstract class AbstractWebService<T> extends AbstractService<T> implements WebServiceAsyncTaskCallback
{
	/**
	 * The task reports start, cancel and failure straight to the listener, and success through
	 * onComplete here, which reads the stored field.
	 */
	protected void invoke(final HttpServiceListener listener, Object parameter, String namespace, String url, String soapAction, String method)
	{
		this.listener = listener;
		WebServiceAsyncTask task = new WebServiceAsyncTask(listener, namespace, url, soapAction, method, this)
		{
			@Override
			protected void onPostExecute(SoapObject result)
			{
				// A later invoke replaced the listener: this call's result goes to its own.
				AbstractWebService.this.listener = listener;
				super.onPostExecute(result);
			}
		};
		task.execute(parameter);
	}

	@Override
	public void onComplete(SoapObject result)
	{
		// The task calls onComplete only with a non-null result, so this branch serves other
		// callers.
		if (result == null)
			listener.callHttpServiceDidFail(new RuntimeException("Return a null SoapObject from webservice."));
		else
			listener.callHttpServiceDidDone(result);
	}
}
