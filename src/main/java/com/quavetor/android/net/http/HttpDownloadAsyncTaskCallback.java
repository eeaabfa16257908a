/*
 * Callback for an asynchronous download, adding completion with a Boolean result.
 */
package com.quavetor.android.net.http;

public interface HttpDownloadAsyncTaskCallback extends BaseHttpServiceAsyncTaskCallback {
	
	void onComplete(Boolean result);

}
