/*
 * Shows price items in a list, each row as a time range plus a fee followed by the localized
 * price-unit label.
 */
package com.bradalin.edriver.ui.price.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.entry.PriceEntry;
import com.quavetor.android.uicommon.adapter.UniversalListAdapter;

public class PriceItemAdapter extends UniversalListAdapter<PriceEntry.PriceItem> {

    public PriceItemAdapter(Context context) {
        // Rows use price_list_view_item, which must contain the price_time and price_fee TextViews
        // that render looks up.
        super(context, R.layout.price_list_view_item);
    }

    @Override
    protected void render(PriceEntry.PriceItem item, View view, int position) {
        TextView priceTime = (TextView) view.findViewById(R.id.price_time);
        // Start and end are joined with a hyphen, so start 8 and end 18 show "8-18".
        priceTime.setText(item.getStartTime() + "-" + item.getEndTime());
        TextView priceFee = (TextView) view.findViewById(R.id.price_fee);
        priceFee.setText(item.getFee() + context.getResources().getString(R.string.label_common_price_unit));
        // Echoes the range, fee and row position to standard output.
        System.out.println(item.getStartTime() + "-"
                + item.getEndTime() + "----------------------------"  + item.getFee() + "________position__" + position);
    }

}
