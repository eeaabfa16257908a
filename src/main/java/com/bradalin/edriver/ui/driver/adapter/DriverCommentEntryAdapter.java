/*
 * Fills each comment row with the review text, phone and time from its DriverCommentEntry, and
 * shows a star drawable chosen by the entry's star value; UniversalListAdapter inflates
 * driver_comment_list_view_item and calls render for each row.
 */
package com.bradalin.edriver.ui.driver.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.entry.DriverCommentEntry;
import com.quavetor.android.uicommon.adapter.UniversalListAdapter;

/**
 * 司机评论列表适配器
 *
 */
public class DriverCommentEntryAdapter extends UniversalListAdapter<DriverCommentEntry>
{
	
	public DriverCommentEntryAdapter(Context context)
	{
		super(context, R.layout.driver_comment_list_view_item);
	}

	@Override
	protected void render(DriverCommentEntry entry, final View view, int position) 
	{
	
		((TextView)view.findViewById(R.id.commnet_content)).setText(entry.getReviewContent());//评论内容
		((TextView)view.findViewById(R.id.commnet_mobile)).setText(entry.getReviewTel());//评论电话
		((TextView)view.findViewById(R.id.commnet_time)).setText(entry.getReviewTime());//评论时间
		ImageView view2=(ImageView) view.findViewById(R.id.driver_star);
		// The drawable is found by name, so a star value of 3 looks up star_gold_3 in the app
		// package; getIdentifier returns 0 when no such drawable exists.
		int d_id=context.getResources().getIdentifier("star_gold_"+entry.getReviewStar(),"drawable", "com.bradalin.edriver");
		view2.setImageResource((d_id));	
		
		
	}

}
