/*
 * Shared start and cancel notifications for asynchronous HTTP task callbacks.
 */
package com.quavetor.android.net.http;

public interface BaseHttpServiceAsyncTaskCallback {
	
	void onBegin();
	
	void onCancel();

}
