package com.bradalin.edriver.ui.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The invite panel over WXEntryActivity; its content is declared in layout_invite.
 */
public class LoginView extends FrameLayout {

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * INVISIBLE and GONE both count as not shown.
	 */
	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		// GONE, so the hidden panel takes no space.
		setVisibility(View.GONE);
	}
}
