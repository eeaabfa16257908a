package com.bradalin.edriver.data;

import android.os.Handler;

/**
 * Every argument is a String, including coordinates, page numbers, fees and IDs, so formatting and
 * validation are left to implementations. Per the docs below, x or pointX is latitude and y or
 * pointY is longitude. Methods that take a Handler report back through it. firstInstallActivation
 * takes no Handler and returns nothing, so it gives the caller no result. Method names mix upper
 * and lower case and must be called exactly as spelled.
 */
public interface IEDriveClientManager {
    /**
     * 验证登陆
     * @param mobile      手机号码 
     * @param code
     * @param sn  手机IMEI
     * @param mHandler Handler
     */
    void CheckLogin(String mobile,String code,String sn,final Handler mHandler);
    /**
     * 获取注册时的code
     * @param sn  手机IMEI号
     * @param appVersion
     * @param areaId
     * @param mobile		手机号
     */
    void firstInstallActivation(String sn, final String appVersion,String areaId ,final String mobile);
    /**
     * 获取附近代驾司机
     * @param areaId 城市ID
     * @param x   当前纬度
     * @param y   当前经度
     * @param mHandler Handler
     */
    void DriverList(String areaId,final String x,final String y, final Handler mHandler);
    
    /**
     * 检查若是客户是通过优惠券进入应用，检查优惠券类型 
     * @param coupon_code
     * @param mHandler
     */
    void searchcouponnouserd(String coupon_code, final Handler mHandler);
    
    /**
     * 验证客户填写的验证码
     * @param customerId  客户id
     * @param code        用户填写的验证码
     * @param orderId     订单ID
     * @param referrer    推荐人电话（没有时为"0"）
     * @param mHandler    Handler
     */
    void getAuthBinding(String customerId,String code,String barcode,String orderId,String seccode,String referrer,final Handler mHandler);
    /**
     * 获取验证码
     * @param customerId  客户id
     * @param orderId     订单ID
     * @param mHandler    Handler
     */
    void getAuth(String customerId,String orderId, final Handler mHandler); 
    /**
     * 获取司机详细信息
     * @param areaId--城市ID
     * @param driverId--司机编号
     * @param pointX--当前客户纬度
     * @param pointY--当前客户经度
     * @param sn--手机IMEI
     * @param appVersion--当前APP版本号
     * @param mHandler Handler
     */
    void GetDriver(String areaId,String driverId,final String pointX,final String pointY, final String sn, final String appVersion,final Handler mHandler); 
    /**
     * 订单评价
     * @param OrderId ---- 订单ID
     * @param driver_id--司机编号 
     * @param mHandler Handler
     */
    void OrderComments(final String OrderId,final String driver_id,String Tstar_num,String problem,String customer_id,String other,final Handler mHandler);
    /**
     * 检查版本
     * @param driverId 司机编号
     * @param mHandler Handler
     */
    void checkVersion(String driverId, final Handler mHandler);
    
    /**查询常用地理位置信息
     * @param X  维度
     * @param Y  经度
     * @param mHandler Handler
     */
    void geocoder(String X, String Y, final Handler mHandler);
    /**查询订单
     * 
     * @param pointX 维度
     * @param mHandler Handler
     */
    void getorderdriver(String pointX, final Handler mHandler); 
    /**查看司机行程
     * 
     * @param customer_id  
     * @param order_state
     * @param mHandler Handler
     */
    void CustomerorDerList(String customer_id,String order_state,final Handler mHandler); 
    /**查看订单的明细----价格
     * 
     * @param order_id  --订单ID
     * @param mHandler Handler
     */
    void Getorderdetails(String order_id,final Handler mHandler); 
    /**
     * 获取司机评论列表
     * @param page 页码
     * @param driverId 司机编号
     * @param mHandler Handler
     */
    void Getreviews(String page,String driverId, final Handler mHandler); 
    /**
     * @param driver_iconimage  司机编号
     * @param order_id  --订单ID
     * @param TLL_Pot--订单起始位置
     * @param TLender_Pot--订单终点
     * @param mHandler Handler
     */
    void getBarCodeImages(String driver_iconimage,String order_id, String TLL_Pot,String TLender_Pot,final Handler mHandler) ;
    
    /**个人信息保存
     * 
     * @param customer_id  --客户ID
     * @param TName  -- 客户姓名
     * @param TPsw  --客户密码
     * @param TSex  --客户星别
     * @param mHandler Handler
     */
    void SaveMyMessage(String customer_id,String TName, String TPsw,String TSex, final Handler mHandler) ;
    /**查看优惠券列表
     * @param customerId      客户编号 
     * 
     * @param mHandler Handler
     */
    void GetCouponsList(String customerId,final Handler mHandler);
    
    /**积分价格查询
     * 
     * @param customerId      客户编号 
      * @param mHandler Handler
     */
    void GetCustomercost(String customerId,final Handler mHandler);
    
    /**
     * @param customer_id  客户编号
     * 
     * @param mHandler Handler
     */
    void LowercuStomer(String customer_id,final Handler mHandler);
    /**查看客户消息列表
     * @param customerId      客户编号 
     * @param curTime          
     * @param mHandler Handler
     */
    void GetMyMessage(String customerId,String curTime,final Handler mHandler);
    
    /**查看价格列表
     * @param curTime          
     * @param mHandler Handler
     */
    void GetPirceList(String curTime,final Handler mHandler);
    /**充值
     * @param customer_id          
     * @param TFee 
     * @param return_type          
     * @param order_id 
     * @param mHandler Handler
     */
    void Top_up( String customer_id  , String TFee  ,String return_type  ,String order_id  , final Handler mHandler);
    
    /**检查资格
     * @param appVersion      版本号 
     * @param mHandler Handler
     */
    void CheckQualification(String areaId ,String customerId, String appVersion, final Handler mHandler);
    
    
    /**
     * 绑定优惠码
     * @param uuid
     * @param phone
     * @param coupon_code
     * @param mHandler Handler  
     */
    void BangdingYaoqing(String uuid,String phone,String coupon_code,final Handler mHandler);
    
    /**
     * 加载活动
     * @param areaId
     * @param mHandler Handler  
     */
    void  CheckHuodong(String areaId,final Handler mHandler);
    
    /**
     * 加载积分
     * @param customerId
     * @param mHandler Handler  
     */
    void GetCountmoney(String customerId,final Handler mHandler);
}
