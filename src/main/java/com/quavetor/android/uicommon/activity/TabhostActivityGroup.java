/*
 * ActivityGroup base for tab screens. It builds a tab indicator view from a layout and a string
 * resource, and sends back presses to the current child activity.
 */
package com.quavetor.android.uicommon.activity;

import android.app.ActivityGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

public class TabhostActivityGroup extends ActivityGroup {

	protected TabHost tabhost;
	
	public View getTabHostTabView(int titleId, int layoutId, int textViewId) {
		
		View tabItemView = LayoutInflater.from(this).inflate(layoutId, null);
		TextView tabItemText = (TextView) tabItemView.findViewById(textViewId);
		tabItemText.setText(titleId);

		return tabItemView;
	}
	
	@Override
    public void onBackPressed() {
        // Back goes only to the current child. With no child the press is dropped, and this group
        // never finishes itself on back.
        if (getLocalActivityManager() != null && getLocalActivityManager().getCurrentActivity() != null) {
        	getLocalActivityManager().getCurrentActivity().onBackPressed();
        }
    }
}
