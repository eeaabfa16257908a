package com.bradalin.edriver.common;

import android.os.Handler;

/**
 * Static slots the screens and receivers share; a null handler means no screen is listening.
 */
public class SystemConstant {

	/** MainActivity's handler: what 3 (data "msg") and 4, the promotion check. */
	public static Handler mianhandler;

	/** The waiting ToCallDriverActivity's handler: what 1 with data "msg", a pushed message. */
	public static Handler handler;

	/** Default of the "startkey" preference: no push registration id yet. */
	public static final String REGISTRATIONLD = "";

	/** Defaults PriceActivity compares its stored preferences with. */
	public static final String PIRCATE_ID_YAUE = "price_id_yaue";
	/**
	 * These defaults are keys, not prices.
	 */
	public static final String PRIVCE_yaue = "priceactivty_yaue";
}
