/*
 * Carries out the driver lookups and the location upload. queryDrivers uses a list handler keyed
 * on "drivers" and loadDriver reads a single "driver" object; both share parseDriverEntry to build
 * DriverEntry objects. commitDriverLocation collects the device IMEI from the given Context, a
 * random number with an MD5 auth value derived from it, and values held in static fields of
 * SettingActivity and DriverInformationActivity. It reports the server's code and message as an
 * OperationResult. Every response first passes HttpServiceHandler's status and code checks.
 */
package com.bradalin.edriver.service.serviceimplement;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradalin.edriver.core.net.HttpServiceBatchLoadListHandler;
import com.bradalin.edriver.core.net.HttpServiceHandler;
import com.bradalin.edriver.entry.DriverEntry;
import com.bradalin.edriver.entry.OperationResult;
import com.bradalin.edriver.service.DriverService;
import com.bradalin.edriver.ui.driver.DriverInformationActivity;
import com.bradalin.edriver.ui.setting.SettingActivity;
import com.bradalin.edriver.utils.Logger;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.entry.ListResultWrapper;
import com.quavetor.android.uicommon.net.AbstractHttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverServiceImplement extends AbstractHttpService<DriverEntry> implements DriverService {

    @Override
    public void queryDrivers(InvokeListener<ListResultWrapper<DriverEntry>> listener, String areaId,
            String latitude, String longitude) {

        Map<String, String> params = new HashMap<String, String>();
        // Latitude goes out as pointX and longitude as pointY, the same mapping used by loadDriver
        // and commitDriverLocation.
        params.put("pointX", latitude);
        params.put("pointY", longitude);
        params.put("areaId", areaId);
        
        Logger.d("pointX：", latitude);
        Logger.d("pointY：", longitude);
        Logger.d("areaId：", areaId);
        System.out.println("____________________http://service.chauffeur.example/app/driver/newlist?pointX="+latitude+"&pointY="+longitude+"&areaId="+areaId);
        Logger.d("url：", "http://service.chauffeur.example/app/driver/list?pointX="+latitude+"&pointY="+longitude+"&areaId="+areaId);
        // "drivers" replaces the default array key, and each element is parsed by
        // parseDriverEntry.
        invoke(new HttpServiceBatchLoadListHandler<DriverEntry>(listener,"drivers") {
            @Override
            protected DriverEntry parseItem(JSONObject item) throws JSONException {
            	// parseDriverEntry returns null for an item it cannot read. That null is added to
            	// the list while the wrapper's count still equals the array length, so consumers
            	// may meet null entries.
            	return parseDriverEntry(item);
            }

        }, "http://service.chauffeur.example/app/driver/newlist", params);
    }
    
   
	/**
	 * 将数据转化为为DriverEntry
	 * @param item
	 * @return
	 */
    
    private DriverEntry   parseDriverEntry(JSONObject  item){
    
    	// Every field is read with getString, so one missing key stops the whole item. Catching
    	// JSONException here means a bad item yields null instead of failing the entire response.
    	DriverEntry entryItem = new DriverEntry();
              
    	    try {
    	        entryItem.setDriverId(item.getString("driverId"));
    	        entryItem.setDriverNo(item.getString("driverNo"));
    	        entryItem.setDriverName(item.getString("driverName"));
    	        entryItem.setDriverStar(item.getString("driverStar"));
    	        entryItem.setStatus(item.getString("status"));
    	        entryItem.setDriverTel(item.getString("driverTel"));
    	        entryItem.setDriverAge(item.getString("driverAge"));
    	        entryItem.setDriverProvince(item.getString("driverProvince"));
    	        entryItem.setDriverTimes(item.getString("driverTimes"));
    	        // The coordinates arrive as strings. A non-numeric value throws
    	        // NumberFormatException, which neither this catch nor the base handler's
    	        // JSONException catch intercepts.
    	        entryItem.setDriverX(Double.parseDouble(item.getString("driverX")));
    	        entryItem.setDriverY(Double.parseDouble(item.getString("driverY"))); 
    	        // The photo comes from the "driverFace" key.
    	        entryItem.setDriverPhoto(item.getString("driverFace"));
    	        entryItem.setDriverLicence(item.getString("driverLicence"));
    	        entryItem.setAppVersion(item.getString("appVersion"));
    	        entryItem.setSignture(item.getString("driverSignature"));
    	        // The distance is fixed to "1" whatever the response holds.
    	        entryItem.setDistance("1");
    	        entryItem.setDriverSex(item.getString("driverSex"));
    	        
    	    } catch (JSONException e) {
    	        e.printStackTrace();
    	        return null;
    	    }
            
    	    Logger.d("driverId:",entryItem.getDriverId());
    	    return entryItem;
    	

    }
    
    

   /**
    * 加载单个司机
    */
    @Override
    public void loadDriver(InvokeListener<DriverEntry> listener,String areaId, String latitude,
            String longitude, String driverId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pointX", latitude);
        params.put("pointY", longitude);
        params.put("areaId", areaId);  
        params.put("driverId", driverId);
        System.out.println("http://service.chauffeur.example/app/driver/get?pointX="+latitude+"&pointY="+longitude+"&areaId="+areaId+"&driverId="+driverId+"____________________这是获取单个司机"); 
        
        invoke(new HttpServiceHandler<DriverEntry>(listener) {
            @Override
            protected DriverEntry handleResult(JSONObject resultObject) throws JSONException {
            	JSONObject item = resultObject.getJSONObject("driver");
				// getJSONObject throws if "driver" is missing. An empty object such as {} has
				// length 0 and makes this return null, which is then passed to completeInvoke as
				// the result.
				if (item.length() < 1) {
					return null;

				} else {
					return parseDriverEntry(item);
				}
        	 
            }
        }, "http://service.chauffeur.example/app/driver/get", params);
    }

  /**
   *
       接口参数:mobile:客户电话 
       pointX:客户维度 
       pointY:客户经度 
       location:目的地 
       agencyId:服务商ID 
   *random:随机数 
   *sn:手机IMIE号 
   *auth:md5(密钥 + random)通讯验证 
   *
   * @param listener
   * @param areaId
   * @param driverId
   * @param mobile
   * @param latitude
   * @param longitude
   * @param location
   */
    @Override
    public void commitDriverLocation(InvokeListener<OperationResult> listener, String areaId,
            String driverId, String mobile, String latitude, String longitude, String location, Context mContext,
            String Str_Choose_id,String couponMoney) {

    	
    	//获得手机的IMEI
    	TelephonyManager tm = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
		// mContext must not be null. The value read here is sent as the "sn" parameter.
		String szImei = tm.getDeviceId();
		
		//产生一个随机数，用来进行验证auth的生成
		String random =Utils.getRandomNumber();
        // The same random value must appear both in "random" and inside this hashed string.
        // Drawing a second random number for either one would make the two disagree.
        String  muth ="AUTH_SALT_PLACEHOLDER" +random;
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("areaId", areaId); 
        params.put("driverId", driverId); 
        params.put("mobile", mobile);    
        params.put("location", location);
        params.put("pointX", latitude);
        params.put("pointY", longitude);
        // These static fields must be set before this call. If one is null, a null value goes into
        // the parameter map.
        params.put("agencyId", SettingActivity.agency_id);
        params.put("sn", szImei);
        params.put("random", random);
        params.put("auth", Utils.getMd5(muth));
        params.put("appVersion", DriverInformationActivity.banben);
        params.put("couponId", Str_Choose_id);
        params.put("couponMoney", couponMoney);        
        System.out.println("...................."+SettingActivity.agency_id); 
        System.out.println("...................."+szImei); 
        System.out.println("...................."+random); 
        System.out.println("http://service.chauffeur.example/app/location/upload?areaId="+areaId+"&mobile="+mobile+"&location="+location+"&pointX="+latitude+"&pointY="+longitude+"&agencyId="+SettingActivity.agency_id+"&sn="+szImei+"&randomNumber="+random+"&auth="+Utils.getMd5(muth)+"&appVersion="+DriverInformationActivity.banben+"&couponId="+Str_Choose_id+"&couponMoney="+couponMoney); 
    

        Logger.d("agencyId:", SettingActivity.agency_id);
        Logger.d("sn:", szImei);
        Logger.d("random:", random);
        Logger.d("auth:", Utils.getMd5(muth));
        
        
        invoke(new HttpServiceHandler<OperationResult>(listener) {
            @Override
            protected OperationResult handleResult(JSONObject resultObject) throws JSONException {
                // The code and msg come from "resultData", which the base handler has already
                // required to carry code "10".
                return new OperationResult(resultObject.getString("code"),resultObject.getString("msg"));
            }
        }, "http://service.chauffeur.example/app/location/upload", params);
    }
}
