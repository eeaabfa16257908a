/*
 * Shows one order's details and lets the user rate the driver once. onCreate reads the order id
 * and total fee from the launching intent, wires the views and, when the network is up, asks the
 * client manager for the details. The shared Handler gets that reply as ORDER and fills the views,
 * then shows either the review form or the review already given. Submitting sends the text and
 * star level, and a COMMESTS success swaps the form for the submitted review.
 */
package com.bradalin.edriver.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Order_message extends Activity implements View.OnClickListener {
	IEDriveClientManager managers;
	String arerid;

	/**
	 * The what codes the Handler switches on: ORDER for the details reply and COMMESTS for the
	 * review reply.
	 */
	public static final int ORDER = 1;
	public static final int COMMESTS = 2;
	TextView text_gonghao;
	TextView text_name;
	TextView text_phone;
	TextView text_insurance;
	TextView text_statetime;
	TextView text_statepice;
	TextView text_km_pice;
	TextView text_time_pice;
	TextView text_kouchu;
	TextView text_preferential;
	TextView text_shifu;
	TextView text_zongjie;
	ImageView iamge_view;

	/**
	 * These stay empty until an ORDER reply succeeds, and the call button and Submiet read them.
	 */
	private String driverphone = "";
	private String driverid = "";
	private String drivername = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_message);

		// The order id is used for both the details request and the review submission.
		arerid = getIntent().getStringExtra("arerid");
		// The fee from the intent is what the total line shows, not a value from the details
		// reply.
		str_fee=getIntent().getStringExtra("fee");
		TextView tittle = (TextView) findViewById(R.id.top_bar_title);
		tittle.setText("我的订单");

		text_gonghao = (TextView) findViewById(R.id.order_message_gonghao);
		text_name = (TextView) findViewById(R.id.order_message_name);
		text_phone = (TextView) findViewById(R.id.order_message_phone);
		text_insurance = (TextView) findViewById(R.id.order_message_insurance);
		text_statetime = (TextView) findViewById(R.id.order_message_statetime);
		text_statepice = (TextView) findViewById(R.id.order_message_statepice);
		text_km_pice = (TextView) findViewById(R.id.order_message_km_pice);
		text_time_pice = (TextView) findViewById(R.id.order_message_time_pice);
		text_preferential = (TextView) findViewById(R.id.order_message_preferential);
		text_shifu = (TextView) findViewById(R.id.order_message_preferential_shifu);
		iamge_view = (ImageView) findViewById(R.id.order_message_state);
		text_kouchu = (TextView) findViewById(R.id.order_message_preferential_kouchu);
		text_zongjie = (TextView) findViewById(R.id.order_message_preferential_zongji);
		edit_text = (EditText) findViewById(R.id.order_editext);
		edit_text.setImeOptions(EditorInfo.IME_ACTION_SEND);
		findViewById(R.id.order_imager_call_driver).setOnClickListener(this);
		findViewById(R.id.order_out_seriver_submint).setOnClickListener(this);
		
		// The progress dialog shows only when a request is actually sent; the Handler or onStop
		// dismisses it.
		if (Utils.checkNetWorkStatus(Order_message.this)) {
			SystemSession.getSession().showProgressDialog("正在拼命加载订单信息");
			managers = EDriveClientManagerImpl
					.getInstance(Order_message.this);
			managers.Getorderdetails(arerid, hander);
		} else {
			Toast.makeText(Order_message.this, "加载失败，请您检查网络是否连接",
					23).show();
		}
		edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// The editor action is set to SEND; SEND, NEXT, DONE or a hardware Enter key
					// submits here. Returning false leaves the default handling in place.
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| actionId == EditorInfo.IME_ACTION_NEXT
							|| actionId == EditorInfo.IME_ACTION_DONE
							|| ((event != null) && (KeyEvent.KEYCODE_ENTER == event
									.getKeyCode()))) {							
						String cont = edit_text.getText().toString();
						Submiet(cont);
					}
					return false;
				}
			});
		ImageButton img_button = (ImageButton) findViewById(R.id.top_bar_button_back);
		img_button.setVisibility(View.VISIBLE);
		img_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ratinbar = (RatingBar) findViewById(R.id.ratingbar_Indicator);
		ratinbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast truncates, so a rating of 4.5 becomes level 4 and 0.5 becomes 0.
				level = (int) rating;

			}
		});
	}

	RatingBar ratinbar;
	/**
	 * The level is 5 if the user never touches the rating bar.
	 */
	private int level = 5;
	EditText edit_text;
	/**
	 * This Handler is created on the activity's main thread, so the replies it gets can update
	 * views directly.
	 */
	Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ORDER:
					// The dialog closes whatever arg1 is, but the views fill only when arg1 is 20.
					SystemSession.getSession().cancelProgressDialog();
				if (msg.arg1 == 20) {// 成功
					try {
						JSONObject ob=(JSONObject) msg.obj;
						System.out.println(ob.toString()+"___________________________ob");
						driverid = ob.getString("driverId");
						text_gonghao.setText(ob.getString("driverNo"));
						drivername = ob.getString("driverName");
						text_name.setText(drivername);
						driverphone = ob.getString("driverTel");
						text_phone.setText(driverphone);
						text_insurance.setText(ob.getString("policyRef"));
						text_statetime.setText(ob.getString("timeStart"));
						text_statepice.setText("￥"
								+ ob.getString("areastartprice"));
						text_km_pice.setText(ob.getString("driverDistance")
								+ "公里（￥" + ob.getString("agencyFeeTax") +"）");
						text_time_pice.setText(ob.getString("waitTime"));
						text_kouchu.setText("￥"+ob.getString("customercount"));
						// The match is exact, so "0" turns the text black while "0.00" keeps the
						// layout colour; couponMoney below works the same way.
						if(ob.getString("customercount").equals("0")){
							text_kouchu.setTextColor(Color.parseColor("#000000"));
						}
						text_preferential.setText("￥"+ob.getString("couponMoney"));
						if(ob.getString("couponMoney").equals("0")){
							text_preferential.setTextColor(Color.parseColor("#000000"));
						}
						text_shifu.setText("￥"+ob.getString("driverFee1"));
						// The total line shows str_fee, taken from the intent.
						text_zongjie.setText("￥"+str_fee);
						
						// An empty reviewType means no review yet, so the form shows. Otherwise
						// the stored review and its state image show.
						if (ob.getString("reviewType").length()<1) {							
							findViewById(R.id.order_out_seriver_submint).setVisibility(View.VISIBLE);
							findViewById(R.id.order_message_pinglun).setVisibility(View.VISIBLE);
							findViewById(R.id.order_editext).setVisibility(View.VISIBLE);
							ratinbar.setVisibility(View.VISIBLE);
							iamge_view.setVisibility(View.GONE);
						} else {
							findViewById(R.id.order_out_seriver_submint).setVisibility(View.GONE);
							findViewById(R.id.order_editext).setVisibility(View.GONE);
							findViewById(R.id.order_message_reviewContent).setVisibility(View.VISIBLE);
							((TextView)findViewById(R.id.order_message_reviewContent)).setText(ob.getString("reviewContent"));
							ratinbar.setVisibility(View.GONE);
							iamge_view.setVisibility(View.VISIBLE);
							// The drawable is found by name: reviewType "4" loads state_4.
							// getIdentifier returns 0 when no drawable has that name.
							iamge_view.setImageResource(getResources().getIdentifier("state_"+ob.getString("reviewType"), "drawable", "com.bradalin.edriver"));
						}
					} catch (JSONException  e) {
						e.printStackTrace();
					}
				}
				break;
			case COMMESTS:
				if (msg.arg1 == 20) {
					findViewById(R.id.order_out_seriver_submint).setVisibility(View.GONE);
					findViewById(R.id.order_editext).setVisibility(View.GONE);
					findViewById(R.id.order_message_reviewContent).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.order_message_reviewContent)).setText(submiet);
					ratinbar.setVisibility(View.GONE);
					iamge_view.setVisibility(View.VISIBLE);
					// The image uses the local level, so a rating of 3.5 that was sent as 3 shows
					// state_3.
					iamge_view.setImageResource(getResources().getIdentifier("state_"+level, "drawable", "com.bradalin.edriver"));
				} else {
					Toast.makeText(Order_message.this, "评论失败", Toast.LENGTH_LONG)
							.show();
				}
				break;
			default:
				break;
			}
		};
	};

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.order_imager_call_driver:
			// ACTION_CALL dials at once with driverphone. Before the details load, the URI is just
			// "tel:".
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ driverphone));
			startActivity(intent);
			break;
		case R.id.order_out_seriver_submint:
			String cont = edit_text.getText().toString();
			Submiet(cont);
		default:
			break;
		}

	}

	public static boolean IFPINGJIA = true;
	String submiet = "";

	public void Submiet(String cont) {
		// Both static flags are set to false here. This class never sets them back to true, so
		// they stay false for the rest of the process.
		IFPINGJIA = false;
		MyOrder.IFJIAZAI=false;
		// A rating of 0 would be sent as level 0, so it is raised to the lowest valid level: 0 is
		// sent as "1".
		if (level < 1) {
			level = 1;
		}
		// The text is saved so the COMMESTS branch can show it once the server accepts it.
		submiet=cont;
		managers.OrderComments(driverid, arerid, cont, "" + level,
				SystemSession.getSession().getAreaId(), driverphone, hander);
	}
	String str_fee="";
	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing the dialog here stops it from staying on screen when the activity leaves
		// before the details reply arrives.
		SystemSession.getSession().cancelProgressDialog();
	}
}
