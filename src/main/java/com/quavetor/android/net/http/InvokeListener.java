/*
 * Typed begin, cancel, fail-with-reason and complete callbacks, which the list activities
 * implement to react to a load.
 */
package com.quavetor.android.net.http;

public interface InvokeListener<T> {
	
	public void beginInvoke();
	
	public void cancelInvoke();
	
	public void failInvoke(Exception ex, String reason);
	
	public void completeInvoke(T result);

}
