/*
 * Fetches one page of a driver's reviews. It sends driverId and page parameters and uses a batch
 * list handler keyed on "reviews", so each array element becomes a DriverCommentEntry.
 */
package com.bradalin.edriver.service.serviceimplement;

import com.bradalin.edriver.core.net.HttpServiceBatchLoadListHandler;
import com.bradalin.edriver.entry.DriverCommentEntry;
import com.bradalin.edriver.service.DriverCommentService;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.entry.ListResultWrapper;
import com.quavetor.android.uicommon.net.AbstractHttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverCommentServiceImplement extends AbstractHttpService<DriverCommentEntry> implements DriverCommentService {

    @Override
    public void queryDriverCommentList(InvokeListener<ListResultWrapper<DriverCommentEntry>> listener, int pageNumer, String driverId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("driverId", driverId);
        // The page number is sent as a decimal string, so 2 becomes "2". There is no range check
        // here.
        params.put("page", String.valueOf(pageNumer));
        System.out.println("http://service.chauffeur.example/app/driver/reviews?driverId="+driverId+"&page="+pageNumer+"____________单个司机列表");
        // "reviews" replaces the default "list" array key.
        invoke(new HttpServiceBatchLoadListHandler<DriverCommentEntry>(listener,"reviews") {
                @Override
                protected  DriverCommentEntry parseItem(JSONObject item) throws JSONException {
                    DriverCommentEntry entryItem = new DriverCommentEntry();
                    // All four keys are required. If any one is missing, the JSONException fails
                    // the whole page through the base handler instead of skipping that review.
                    entryItem.setReviewStar(item.getString("reviewStar"));
                    entryItem.setReviewContent(item.getString("reviewContent"));
                    entryItem.setReviewTime(item.getString("reviewTime"));
                    entryItem.setReviewTel(item.getString("reviewTel"));
                    return entryItem;
                }
            }, "http://service.chauffeur.example/app/driver/reviews", params);
        
    }
 
}
