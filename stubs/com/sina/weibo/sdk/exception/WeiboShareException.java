// Stand-in for the Sina Weibo SDK's WeiboShareException: sharing with Weibo is not possible.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {
	public WeiboShareException(String message) {
		super(message);
	}
}
