package com.bradalin.edriver.service;

/**
 * 定位服务.
 */
public interface LocationService {
    /**测试当前地区是否是服务地区
     * @param X  经度
     * @param Y  维度
     * @param cityName 城市名字
     */
    void queryCityServiceStatus(String X,String Y,String cityName);
}
