/*
 * Checks whether a location lies in a served city. queryCityServiceStatus sends the coordinates
 * and city name to the "/city/login" path through CommonService.execute. handleComplete then
 * extracts the integer "areaId" from the response as the typed result.
 */
package com.bradalin.edriver.service.serviceimplement;

import com.bradalin.edriver.core.CommonService;
import com.bradalin.edriver.service.LocationService;
import com.quavetor.android.net.http.HttpServiceListener;
import com.quavetor.android.net.http.InvokeListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationServiceImplement extends CommonService<Integer> implements LocationService, HttpServiceListener {
 
    
    public LocationServiceImplement(InvokeListener<Integer> listener) {
        super(listener);
    }
  
    @Override
    public void queryCityServiceStatus(String  X, String Y,String cityName) {

     	Map<String, String> params = new HashMap<String, String>();           	
        params.put("pointX", X);
        params.put("pointY", Y);
        params.put("cityName", cityName); 
        System.out.println("http://service.chauffeur.example/app/city/login?pointX="+X+"&pointY="+Y+"&cityName="+cityName+"__________________________________________-查询城市状态");
        
        // The request path is relative, unlike the full URLs used by the AbstractHttpService
        // implementations.
        execute("/city/login", params);
        
    }
    
    
    @Override
    //查询当前地区有无代驾司机，
    protected Integer handleComplete(JSONObject resultObject) throws JSONException {
        // A missing or non-numeric areaId throws JSONException instead of returning a value.
        return   resultObject.getInt("areaId");
    }




}
