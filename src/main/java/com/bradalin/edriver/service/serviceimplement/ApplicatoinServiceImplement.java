/*
 * Sends feedback and version-check requests through AbstractHttpService.invoke. Each call uses an
 * anonymous HttpServiceHandler that maps the already-validated "resultData" object to the typed
 * value the caller's listener expects.
 */
package com.bradalin.edriver.service.serviceimplement;

import com.bradalin.edriver.core.net.HttpServiceHandler;
import com.bradalin.edriver.entry.ApplicationVersion;
import com.bradalin.edriver.entry.OperationResult;
import com.bradalin.edriver.service.ApplicatoinService;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.net.AbstractHttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicatoinServiceImplement extends AbstractHttpService<OperationResult> implements ApplicatoinService {
    
	@Override
    public void feedback(InvokeListener<OperationResult> listener, String areaId, String contact, String content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaId", areaId);
        // The contact argument is sent under the "email" parameter name, whatever kind of contact
        // it holds.
        params.put("email", contact);
        params.put("content", content);
        invoke(new HttpServiceHandler<OperationResult>(listener) {
            @Override
            protected OperationResult handleResult(JSONObject item) throws JSONException {
            	// This runs only after the base handler has matched code "10", so the code stored
            	// in the result is always "10".
            	return new OperationResult(item.getString("code"),item.getString("msg"));
            }
             
        }, "http://service.chauffeur.example/app/location/advice", params);
    }

    @Override
    public void checkVersion(InvokeListener<ApplicationVersion> listener) {
        // No parameters are passed. Both "version" and "url" must be present, or the JSONException
        // reaches the listener as a failure.
        invoke(new HttpServiceHandler<ApplicationVersion>(listener) {
            @Override
            protected ApplicationVersion handleResult(JSONObject item) throws JSONException {
                return new ApplicationVersion(item.getString("version"), item.getString("url"));
            }
        }, "http://www.chauffeur.example/apk_version.html", null);
    }
    
    
}
