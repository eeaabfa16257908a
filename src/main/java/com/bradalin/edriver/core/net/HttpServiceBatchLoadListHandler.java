/*
 * Turns a successful service result into a ListResultWrapper. It reads a JSON array stored under a
 * configurable key and hands each element to the subclass's parseItem. HttpServiceHandler has
 * already checked the status and business code before handleResult runs.
 */
package com.bradalin.edriver.core.net;

import com.bradalin.edriver.utils.Logger;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.entry.ListResultWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http service handler which used to handle result returned as a JSON array type.
 */
public abstract class HttpServiceBatchLoadListHandler<T> extends HttpServiceHandler<ListResultWrapper<T>> {
	
	/**
	 * The only constructor overwrites this value, so the "list" default never takes effect.
	 */
	private   String   listKey  = "list";
	
	 public HttpServiceBatchLoadListHandler(InvokeListener<ListResultWrapper<T>> listener,String listKey) {
	        super(listener);
	        this.listKey=listKey;
	    }
    @Override
    protected ListResultWrapper<T> handleResult(JSONObject jsonResult) throws JSONException {
    	
		String code = jsonResult.optString("code");
		String areaId = jsonResult.optString("areaId");
		String msg = jsonResult.optString("msg");
		
		Logger.d("code：", code +"   areaId:"+areaId+"   msg:"+msg);
        // A missing key, or one that does not hold an array, throws JSONException here, and the
        // base handler turns that into a failInvoke call.
        JSONArray listItems = jsonResult.getJSONArray(listKey);
        int itemCount = listItems.length();
        
        Logger.d("itemCount：", itemCount);
        
        List<T> list = new ArrayList<T>(itemCount);
        for (int i = 0; i < itemCount; i++) {
            JSONObject item = listItems.getJSONObject(i);
            list.add(parseItem(item));
        }
        // The count is the array length, so three parsed elements give a wrapper with count 3 and
        // three items.
        return new ListResultWrapper<T>((long) itemCount, list);
    }
    
    protected abstract  T parseItem(JSONObject item) throws JSONException;
}
