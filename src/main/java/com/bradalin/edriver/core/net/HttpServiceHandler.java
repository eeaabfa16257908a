/*
 * Turns a raw HTTP callback into either success or failure on an InvokeListener.
 * callHttpServiceDidDone checks three things in order: the result is not null, the outer
 * "statusCode" is "200", and the "code" inside "resultData" is "10". Only when all three pass does
 * it call the subclass's handleResult, passing it the "resultData" object, and send the typed
 * value to completeInvoke. Any JSONException is caught and sent to failInvoke with its message,
 * including one thrown by handleResult or by a missing "errorMessage" or "msg".
 */
package com.bradalin.edriver.core.net;

import com.quavetor.android.net.http.HttpServiceListenerAdapter;
import com.quavetor.android.net.http.InvokeListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http service handler which used to handle result returned as a single value.
 * Callback will be excuted inside this handlers with business information analyzed.
 */
public abstract class HttpServiceHandler<T> extends HttpServiceListenerAdapter<T>   {

    
    public HttpServiceHandler(InvokeListener<T> listener) {
        super.setInvoketListener(listener);
    }
    
    @Override
    public void callHttpServiceDidDone(Object result) {
        try {
        	
        	 if (result == null) {
        	        
        		 invokeListener.failInvoke(new RuntimeException("Result received from service is null!"),
                         "Result received from service is null!");
                } else {
                	// A result that is not a JSONObject throws ClassCastException here, and the
                	// catch below does not handle it.
                	JSONObject jsonObjectResult  = (JSONObject) result;
                    String statusCode = jsonObjectResult.getString("statusCode");
                if (!statusCode.equals("200")) {
                    invokeListener.failInvoke(
                            new RuntimeException("Fial to access. Status code:" + statusCode + ". Reason:"
                                    + jsonObjectResult.getString("errorMessage")),
                            "Fial to access. Status code:" + statusCode + ". Reason:"
                                    + jsonObjectResult.getString("errorMessage"));
                } else {
                    
                    JSONObject jsonResult = jsonObjectResult.getJSONObject("resultData");
                    // Only the string "10" counts as success. Any other code fails, using the
                    // server's "msg" text both as the exception message and as the description.
                    if("10".equals(jsonResult.getString("code"))){
                        invokeListener.completeInvoke(handleResult(jsonResult));          
                    }else{
                        invokeListener.failInvoke(
                                new RuntimeException(jsonResult.getString("msg")),jsonResult.getString("msg"));
                    }
                    
                    
                }
            }
        	
        } catch (JSONException e) {
            e.printStackTrace();
            invokeListener.failInvoke(e, e.getMessage());
        }
    }
    
    /**
     * Receives the inner "resultData" object, never the outer envelope.
     */
    protected abstract T handleResult(JSONObject jsonResult) throws JSONException;
}
