package com.bradalin.edriver.service;

import com.bradalin.edriver.entry.ApplicationVersion;
import com.bradalin.edriver.entry.OperationResult;
import com.quavetor.android.net.http.InvokeListener;

/**
 * 应用程序服务接口
 */
public interface ApplicatoinService {

    /**
     * 意见反馈
     * @param areaId 城市ID
     * @param contact 联系方式
     * @param content 意见反馈内容
     */
    void feedback(InvokeListener<OperationResult> listener, String areaId, String contact, String content);

    /**检查新版本
     * @param listener
     */
    void checkVersion(InvokeListener<ApplicationVersion> listener);
}
