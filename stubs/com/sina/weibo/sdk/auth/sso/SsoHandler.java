// Stand-in for the Sina Weibo SDK's SsoHandler (Weibo sign-in). Nothing signs in here, so there
// is never a sign-in result to take.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

/**
 * Empty in this stub; the real SsoHandler hands the sign-in result to its auth listener.
 */
public class SsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
