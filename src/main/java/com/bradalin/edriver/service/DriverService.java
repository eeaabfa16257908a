package com.bradalin.edriver.service;

import android.content.Context;

import com.bradalin.edriver.entry.DriverEntry;
import com.bradalin.edriver.entry.OperationResult;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.entry.ListResultWrapper;

/**
 * Results arrive through the InvokeListener rather than as return values. Latitude and longitude
 * are strings that the implementation sends as pointX and pointY.
 */
public interface DriverService {

    /**获取用户周围司机
     * @param listener
     * @param areaId
     * @param latitude
     * @param longitude
     */
    void queryDrivers(InvokeListener<ListResultWrapper<DriverEntry>> listener, String areaId, String latitude,
            String longitude);

    /**
     * 加载司机
     * @param listener
     * @param areaId
     * @param latitude
     * @param longitude
     * @param driverId
     */
    void loadDriver(InvokeListener<DriverEntry> listener, String areaId, String latitude, String longitude,
            String driverId);
    
   /**上传客户坐标信息
     * @param listener
     * @param areaId
     * @param driverId
     * @param mobile
     * @param latitude
     * @param longitude
     * @param location
     */
    void commitDriverLocation(InvokeListener<OperationResult> listener, String areaId, String driverId, String mobile, String latitude, String longitude, String location, Context mContext, String Str_Choose_id, String couponMoney);
}
