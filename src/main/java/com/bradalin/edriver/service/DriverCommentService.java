/*
 * Declares the paged query for one driver's comments; results arrive as a ListResultWrapper of
 * DriverCommentEntry.
 */
package com.bradalin.edriver.service;

import com.bradalin.edriver.entry.DriverCommentEntry;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.entry.ListResultWrapper;

public interface DriverCommentService {
    void queryDriverCommentList(InvokeListener<ListResultWrapper<DriverCommentEntry>> listener, int pageNumer, String driverId);
}
