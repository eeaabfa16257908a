/*
 * Sends three kinds of order request to the backend: request a verification code, check a code,
 * and submit a multi-passenger booking. Each method puts form fields into a string map and passes
 * it to the inherited invoke together with a URL and an anonymous HttpServiceHandler. The handler
 * turns the JSON reply into an OperationResult, and the caller's InvokeListener receives it. The
 * only shared state is the session's area id, which checkVerifyCode and commitOrder read when they
 * are called.
 */
package com.bradalin.edriver.service.serviceimplement;

import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.core.net.HttpServiceHandler;
import com.bradalin.edriver.entry.OperationResult;
import com.bradalin.edriver.service.OrderService;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.net.AbstractHttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServiceImplement extends AbstractHttpService<OperationResult> implements OrderService {

    @Override
    public void sendVerifyCode(InvokeListener<OperationResult> invokeListener,
            String phoneNumber, String areaId) {
        // The area id comes from the caller here and is sent as "areaId"; the phone number is sent
        // as "mobile".
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("areaId", areaId);
        requestMap.put("mobile", phoneNumber);
        invoke(new HttpServiceHandler<OperationResult>(invokeListener) {

            @Override
            protected OperationResult handleResult(JSONObject item) throws JSONException {
                // getString throws JSONException when "code" or "msg" is absent, so a reply
                // missing either field produces no OperationResult.
                return new OperationResult(item.getString("code"), item.getString("msg"));
            }
        }, "http://backend.example/app/order/auth", requestMap);
    }

    @Override
    public void checkVerifyCode(InvokeListener<OperationResult> invokeListener,
            String phoneNumber, String verifyCode, String orderId) {
        Map<String, String> requestMap = new HashMap<String, String>();
        // Unlike sendVerifyCode, the area id is taken from SystemSession when the call is made, so
        // the session must already hold the city before this runs.
        requestMap.put("areaId", SystemSession.getSession().getAreaId());
        requestMap.put("mobile", phoneNumber);
        requestMap.put("auth", verifyCode);
        invoke(new HttpServiceHandler<OperationResult>(invokeListener) {

            @Override
            protected OperationResult handleResult(JSONObject item) throws JSONException {
                // The reply is parsed exactly as in sendVerifyCode: both "code" and "msg" are
                // required strings.
                return new OperationResult(item.getString("code"), item.getString("msg"));
            }
        }, "http://backend.example/app/order/check", requestMap);
    }
    
    
    /****
     * 这是多人服务的接口
        参数
        areaId 城市ID
        mobile 预约下单手机号
        auth 验证码
        contact 乘车人姓名
        startTime 上车时间
        num 上车人数
        address 上车地址
     */

    @Override
    public void commitOrder(InvokeListener<OperationResult> invokeListener,
            String areaId, String phoneNumber, String verifyCode, String contact, String time,
            String passengerNumber, String address) {
        // All seven values travel as strings under the keys listed in the comment above, for
        // example "num" for the passenger count; "areaId" again comes from the session.
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("areaId",SystemSession.getSession().getAreaId());
        requestMap.put("mobile", phoneNumber);
        requestMap.put("auth", verifyCode);
        requestMap.put("contact", contact);
        requestMap.put("startTime", time);
        requestMap.put("num", passengerNumber);
        requestMap.put("address", address);
        
        // Prints a readable copy of the request to standard output with the code shown as ***. The
        // request actually sent is built from requestMap.
        System.out.println("http://backend.example/app/order/newsave?areaId="+SystemSession.getSession().getAreaId()+"?mobile="+phoneNumber+"?auth=***"+"?contact="+contact +"?startTime="+ time+"?num="+passengerNumber+"?address="+address+"____________这是多人服务的接口");
        invoke(new HttpServiceHandler<OperationResult>(invokeListener) {
            @Override
            protected OperationResult handleResult(JSONObject item) throws JSONException {
                // The newsave reply is read the same way, as a code and message pair.
                return new OperationResult(item.getString("code"), item.getString("msg"));
            }
        }, "http://backend.example/app/order/newsave", requestMap);
    }

}
