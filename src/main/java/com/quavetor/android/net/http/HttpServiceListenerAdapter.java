/*
 * Forwards the start, cancel and fail events of HttpServiceListener to an optional InvokeListener,
 * and skips each one when none is set. Subclasses must turn the raw result into the typed value
 * themselves.
 */
package com.quavetor.android.net.http;

public abstract class HttpServiceListenerAdapter<T> implements HttpServiceListener {
	
	protected InvokeListener<T> invokeListener;
	
	public void setInvoketListener(InvokeListener<T> invoketListener) {
		this.invokeListener = invoketListener;
	}

	public void callHttpServiceDidStart() {
		if (invokeListener != null)
			invokeListener.beginInvoke();
	}
	
	public void callHttpServiceDidCancel() {
		if (invokeListener != null)
			invokeListener.cancelInvoke();
	}
	
	public void callHttpServiceDidFail(Exception e) {
		if (invokeListener != null)
			invokeListener.failInvoke(e, e.getMessage());
	}
	
	public abstract void callHttpServiceDidDone(Object result);
	
}
