package com.bradalin.edriver.service;

import com.bradalin.edriver.entry.OperationResult;
import com.quavetor.android.net.http.InvokeListener;

/**
 * 订单服务.
 */
public interface OrderService {
    /**发送验证码
     * @param listener
     * @param mobile
     * @param areaId
     */
    void sendVerifyCode(InvokeListener<OperationResult> listener, String mobile, String areaId);

    /**检查验证码是否正确
     * @param listener
     * @param mobile
     * @param verifyCode
     * @param orderId
     */
    void checkVerifyCode(InvokeListener<OperationResult> listener, String mobile, String verifyCode, String orderId);

    /**
     * @param listener
     * @param areaId
     * @param mobile
     * @param verifyCode
     * @param contact
     * @param startTime
     * @param num
     * @param address
     */
    void commitOrder(InvokeListener<OperationResult> listener, String areaId, String mobile, String verifyCode, String contact, String startTime, String num, String address);
    
}
