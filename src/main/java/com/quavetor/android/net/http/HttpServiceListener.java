/*
 * Four notifications for an HTTP service call: started, cancelled, failed with an exception, and
 * done with an untyped result.
 */
package com.quavetor.android.net.http;

public interface HttpServiceListener {
	
	public void callHttpServiceDidStart();
	
	public void callHttpServiceDidCancel();
	
	public void callHttpServiceDidFail(Exception e);
	
	public void callHttpServiceDidDone(Object result);
	

}
