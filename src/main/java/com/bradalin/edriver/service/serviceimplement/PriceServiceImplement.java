/*
 * Fetches the fare rules for one area and turns the JSON reply into a PriceEntry for the caller's
 * listener. queryPrice sends only "areaId". The handler copies the base distance, the per-distance
 * fee and unit, and the waiting time and charge from the nested "ext" object, then takes
 * "areaName". It then converts each element of the "prices" array into a PriceItem made of two
 * time strings and a fee, keeping the array's order.
 */
package com.bradalin.edriver.service.serviceimplement;

import com.bradalin.edriver.core.net.HttpServiceHandler;
import com.bradalin.edriver.entry.PriceEntry;
import com.bradalin.edriver.entry.PriceEntry.PriceItem;
import com.bradalin.edriver.service.PriceService;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.net.AbstractHttpService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceServiceImplement extends AbstractHttpService<PriceEntry> implements
        PriceService {

    @Override
    public void queryPrice(InvokeListener<PriceEntry> invokeListener, String areaId) {
        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("areaId", areaId);
        invoke(new HttpServiceHandler<PriceEntry>(invokeListener) {

            @Override
            protected PriceEntry handleResult(JSONObject jsonResult) throws JSONException {
                PriceEntry newPriceEntry = new PriceEntry();
                // Every field is read with getString or getJSONObject, so any missing key throws
                // JSONException and no partial PriceEntry is returned.
                JSONObject priceExt = jsonResult.getJSONObject("ext");
                newPriceEntry.setFirstDistance(priceExt.getString("start_dis"));
                newPriceEntry.setDistanceFare(priceExt.getString("ext_fee"));
                newPriceEntry.setDistanceUnit(priceExt.getString("ext_dis"));
                newPriceEntry.setWaitingTime(priceExt.getString("wait_time"));
                newPriceEntry.setWaitingCharge(priceExt.getString("wait_fee"));
                newPriceEntry.setAreaName(jsonResult.getString("areaName"));
                JSONArray listItems = jsonResult.getJSONArray("prices");
                int itemCount = listItems.length();
                // The list is sized to the array length. An empty "prices" array gives an empty
                // list, not null.
                List<PriceItem> list = new ArrayList<PriceItem>(itemCount);
                for (int i = 0; i < itemCount; i++) {
                    JSONObject item = listItems.getJSONObject(i);
                    // Each element needs all three keys "time_a", "time_b" and "fee". The values
                    // are kept as strings, with no numeric parsing.
                    PriceItem newPriceItem = new PriceItem(item.getString("time_a") ,item.getString("time_b")
                            ,item.getString("fee"));
                    list.add(newPriceItem);
                }
                newPriceEntry.setPriceItems(list);
                return newPriceEntry;
            }
        }, "http://backend.example/app/city/price", requestMap);
    }

}
