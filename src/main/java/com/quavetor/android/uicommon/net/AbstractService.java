package com.quavetor.android.uicommon.net;

import com.quavetor.android.net.http.HttpServiceListener;
import com.quavetor.android.net.http.HttpServiceListenerAdapter;

/**
 * Shared base for the HTTP and SOAP services: subclasses store the caller's listener before
 * starting a task, and onBegin and onCancel forward to it.
 */
public abstract class AbstractService<T> extends HttpServiceListenerAdapter<T> implements HttpServiceListener
{
	protected HttpServiceListener listener;

	public void onBegin()
	{
		listener.callHttpServiceDidStart();
	}

	public void onCancel()
	{
		listener.callHttpServiceDidCancel();
	}

	/**
	 * A subclass that receives results as a listener must override both of these, or they throw.
	 */
	@Override
	public void callHttpServiceDidDone(Object result)
	{
		throw new RuntimeException("Subclass must implement this method!");
	}

	@Override
	public void callHttpServiceDidFail(Exception exception)
	{
		throw new RuntimeException("Subclass must implement this method!");
	}
}
