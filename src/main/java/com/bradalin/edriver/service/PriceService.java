/*
 * Declares a price lookup for one area, returning a PriceEntry.
 */
package com.bradalin.edriver.service;

import com.bradalin.edriver.entry.PriceEntry;
import com.quavetor.android.net.http.InvokeListener;

public interface PriceService {

    void queryPrice(InvokeListener<PriceEntry> listener, String areaId);
}
