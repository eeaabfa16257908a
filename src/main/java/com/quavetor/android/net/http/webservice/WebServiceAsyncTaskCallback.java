/*
 * Callback for an asynchronous SOAP web service call that completes with a ksoap2 SoapObject.
 */
package com.quavetor.android.net.http.webservice;

import com.quavetor.android.net.http.BaseHttpServiceAsyncTaskCallback;

import org.ksoap2.serialization.SoapObject;

public interface WebServiceAsyncTaskCallback extends BaseHttpServiceAsyncTaskCallback{
    void onComplete(SoapObject result);
}
