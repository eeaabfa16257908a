/*
 * Shows one driver's profile, their paged customer reviews and the user's coupon choice, and lets
 * the user call the driver. onCreate adds the profile layout above the list, fills it from the
 * static DriverListActivity.driver_Entry and asks for the first page of reviews. Reviews and the
 * coupon query both reply through the Handler, with the REVIEWS and ONETOW message codes. Coupon
 * data is shared with Choose_coupons through its static fields, and onResume reads them back after
 * that screen closes. A call first reports the user's position and the chosen coupon, and dials
 * only once that report completes.
 */
package com.bradalin.edriver.ui.driver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.entry.DriverCommentEntry;
import com.bradalin.edriver.entry.DriverEntry;
import com.bradalin.edriver.entry.OperationResult;
import com.bradalin.edriver.service.DriverService;
import com.bradalin.edriver.service.serviceimplement.DriverServiceImplement;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.user.RegisteredActivity;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.activity.BatchLoadListViewActivity;
import com.quavetor.android.uicommon.entry.ListResultWrapper;
import com.quavetor.android.uicommon.task.AsyncImageLoadListener;
import com.quavetor.android.uicommon.task.ImageLoaderTask;
import com.quavetor.android.uicommon.utility.DialogUtility;
import com.quavetor.android.uicommon.view.AsyncImageLoaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机信息页面
 */
public class DriverInformationActivity extends BatchLoadListViewActivity<DriverCommentEntry> implements View.OnClickListener,InvokeListener<ListResultWrapper<DriverCommentEntry>>{

	/**
	 * Read from the intent extras in onCreate, but the views are filled from
	 * DriverListActivity.driver_Entry instead.
	 */
	private String driverId;//司机Id
	private String driverName;//司机名字
	/**
	 * Set in fillValues; onClick and the ONETOW branch read its app version and phone, so it must
	 * be set before either runs.
	 */
	private DriverEntry driver;//封装司机信息的实体类
	/**
	 * Message code for a page of reviews; msg.obj holds a List of DriverCommentEntry, or null.
	 */
	public static final int REVIEWS=1;//评论列表消息
	/**
	 * Filled with this app's version name at the end of onCreate.
	 */
	public static String banben="";//软件版本
	/**
	 * Message code for the unused-coupon reply; msg.obj holds a JSONObject.
	 */
	public static final int ONETOW=12;//优惠卷
	/**
	 * False when the driver's app version is too old or the user has no coupons; onResume and the
	 * coupon picker check it.
	 */
	public boolean IFONCLICK=true;//判断是否可以使用优惠券
	private ListView  listview;
	
	/**
	 * 调用主线程使用UI回调
	 */
	Handler handler=new Handler(){
		// Both request callbacks post here, so all view changes happen on the main thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REVIEWS:
				@SuppressWarnings("unchecked")
				List<DriverCommentEntry> lis=(List<DriverCommentEntry>)msg.obj;
				// A non-null page is appended to the same list object the adapter holds, and the
				// adapter is then told to redraw. A null page shows the no-reviews layout instead.
				if(lis!=null){
					list.addAll(lis);
					baseapder.notifyDataSetChanged();
				}else{
					findViewById(R.id.layout_driver_dioag).setVisibility(View.VISIBLE);
				}
				break;
			case ONETOW://优惠券使用情况
				JSONObject jsob=(JSONObject)msg.obj;
				try {
					// Only code "10" updates the coupon views; any other code leaves them as they
					// were.
					if(jsob.getString("code").equals("10")){//判断请求是否成功
						JSONArray jsonarr=jsob.getJSONArray("couponList");
						if(jsonarr.length()>0){
							System.out.println("_____________if________________");
							findViewById(R.id.chose_choose_coup).setVisibility(View.VISIBLE);//显示选择优惠券
							Choose_coupons.list.clear();//初始化优惠券数据集
							for (int i = 0; i < jsonarr.length(); i++) {//json解析
								JSONObject ob=jsonarr.getJSONObject(i);
								HashMap<String, String> hash=new HashMap<String, String>();
								// Only the first coupon sets the default choice and the shown face
								// value. Every coupon, including the first, is still added to the
								// picker list below.
								if(i==0){
									// The dots are stripped to get a number, e.g. "2.1.3" gives
									// 213, which is too old for coupons, while "2.2.0" gives 220,
									// which can use them.
									String version=driver.getAppVersion().replace(".", "");//软件版本
									if(Integer.parseInt(version)<=213){//判断软件版本是否支持调起优惠券使用
										findViewById(R.id.layout_driver_information_youhuiq_conte).setVisibility(View.GONE);//优惠券数量不显示
										findViewById(R.id.layout_driver_information_youhuiq).setVisibility(View.GONE);
										findViewById(R.id.layout_driver_images_infonf).setVisibility(View.GONE);//优惠券向下的箭头
										findViewById(R.id.driver_inmoin_money).setVisibility(View.GONE);//使用优惠券的面值
										((TextView)findViewById(R.id.layout_driver_information_youhuiq_keyong)).setText("亲，当前司机的版本不支持使用优惠券");//优惠券的类型
										IFONCLICK=false;//点击事件
									}else{//否则版本支持使用优惠券
										IFONCLICK=true;
										Choose_coupons.couponMoney=ob.getString("couponMoney");//优惠券面值
										Choose_coupons.Str_Choose_id=ob.getString("couponId");//优惠券id
										((TextView)findViewById(R.id.driver_inmoin_money)).setText(ob.getString("couponMoney"));//显示优惠券的面值
									}
								}
								// Each entry keeps the four fields Choose_coupons needs to list
								// and pick a coupon.
								hash.put("isUsed", ob.getString("isUsed"));
								hash.put("couponMoney", ob.getString("couponMoney"));
								hash.put("date2", ob.getString("date2"));
								hash.put("couponId", ob.getString("couponId"));
								Choose_coupons.list.add(hash);
							}
							((TextView)findViewById(R.id.layout_driver_information_youhuiq_conte)).setText(jsonarr.length()+"");//优惠券数量的显示
						}else{
							// An empty coupon list hides the count and arrow, shows a no-coupon
							// message and blocks the picker.
							System.out.println("____________else_______________");
							findViewById(R.id.layout_driver_information_youhuiq_conte).setVisibility(View.GONE);//优惠券的数量
							findViewById(R.id.chose_choose_coup).setVisibility(View.VISIBLE);
							findViewById(R.id.layout_driver_information_youhuiq_keyong).setVisibility(View.GONE);
							findViewById(R.id.layout_driver_information_youhuiq).setVisibility(View.GONE);
							findViewById(R.id.layout_driver_images_infonf).setVisibility(View.GONE);//向下箭头图标
							((TextView)findViewById(R.id.driver_inmoin_money)).setText("亲，您现在暂时还没有优惠券");//优惠券类型
							IFONCLICK=false;
						}
					}
				} catch (JSONException e) {
					// On a parse error the views keep whatever was set before the exception.
					System.out.println("____________printStackTrace_______________");
					e.printStackTrace();
				}
				break;
				

			default:
				break;
			}
		};
	};
	/**
	 * Shared with the adapter, which takes this same reference in fillValues, so appending here is
	 * enough to show new rows.
	 */
	List<DriverCommentEntry> list=new ArrayList<DriverCommentEntry>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title bar is added after super.onCreate, which sets up the base list layout that
		// holds list_view_container.
		addTopTitleBar(getResources().getString(R.string.driver_title_driver_information),true);

		LinearLayout container = (LinearLayout) findViewById(R.id.list_view_container);
		View view =  this.getLayoutInflater().inflate(R.layout.layout_driver_information, null);
		// Index 1 puts the profile layout after the container's first child, above the reviews
		// list.
		container.addView(view, 1);
		Intent intent = getIntent();
		driverId = intent.getStringExtra("driverId");
		driverName = intent.getStringExtra("driverName");
		fillValues(DriverListActivity.driver_Entry);
		// A phone shorter than 10 characters counts as a non-member. Setting true for them stops
		// onResume from querying coupons; members get false, so the first resume runs the query.
		Choose_coupons.IFINFORMATION=MainActivity.USERPHONT.length()<10;
		loadList();
		banben=Utils.getVersionName(this);//获取版本号
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//优惠券的选取后显示
		if (!Choose_coupons.Str_Choose_couponse.equals("true") && IFONCLICK) {
		((TextView) findViewById(R.id.driver_inmoin_money)).setText(Choose_coupons.Str_Choose_couponse);
		}
		// IFINFORMATION keeps the coupon query to once per visit; clearing it, as onCreate does for
		// a member and the registration path does, makes the next resume query again.
		if(!Choose_coupons.IFINFORMATION){
			IEDriveClientManager edriverManager=EDriveClientManagerImpl.getInstance(this);
			// The reply comes back to the handler as an ONETOW message.
			edriverManager.searchcouponnouserd(MainActivity.USERPHONT, handler);//优惠券
			Choose_coupons.IFINFORMATION=true;
		}
	}

	@Override
	protected void onStart() {

		super.onStart();
		
	}
	DriverInformaBase baseapder;
	private void fillValues(DriverEntry item) {

		driver = item;
		listview=(ListView)findViewById(R.id.layout_driver_list);
		 baseapder=new DriverInformaBase(list);
		listview.setAdapter(baseapder);
		
		// Only status "1" wires the call button. Any other status paints the button red and shows
		// a busy label, and clicks then do nothing.
		if (item.getStatus().equals("1")) {
			findViewById(R.id.call_button).setOnClickListener(this);
		}else{
			findViewById(R.id.call_button).setBackgroundColor(Color.parseColor("#EE5C42"));
			((TextView)findViewById(R.id.layout_driver_information_test)).setText("司机正在忙碌");
			((ImageView)findViewById(R.id.layout_driver_information_imgview)).setBackgroundResource(R.drawable.call_driver_no);
		}
		if (item.getDriverSex().equals("2")) {
			((TextView) findViewById(R.id.driver_number_sex)).setText("性别： 女");
		} else{
			((TextView)findViewById(R.id.driver_number_sex)).setText("性别： 男");
		}
		((TextView)findViewById(R.id.driver_number_sex)).append("  司机工号： " + item.getDriverNo());
		((TextView)findViewById(R.id.driver_name)).setText(item.getDriverName());
		TextView statusTextView = (TextView)findViewById(R.id.driver_status);
		if ("1".equals(item.getStatus()))
		{
			statusTextView.setBackgroundResource(R.drawable.driver_state_off);;
		}
		else
		{
			statusTextView.setBackgroundResource(R.drawable.driver_state_on);;
		}

		
		// The star count picks a drawable by name, e.g. "3" gives star_gold_3; getIdentifier
		// returns 0 if no such drawable exists.
		if (!TextUtils.isEmpty(item.getDriverStar()))
		{
			ImageView driverStar =(ImageView)findViewById(R.id.driver_star);
			int resId = getResources().getIdentifier("star_gold_" + item.getDriverStar(), "drawable", "com.bradalin.edriver");
			driverStar.setImageResource(resId);
		}
		
		// Rounded to two decimals through text so both the km and metre displays use the same
		// value, e.g. 1.2345 becomes 1.23; the text has a dot whatever the device's locale.
		double distadfnce=Utils.doubleVal(DriverMapActivity.X, DriverMapActivity.Y , item.getDriverX( ), item.getDriverY( ));
		String str=String.format(Locale.US, "%.2f", distadfnce);
		float fla=Float.parseFloat(str);
		// Distances over 1 km show in kilometres, e.g. 1.23 gives "1.23公里". Otherwise the value is
		// shown in metres with the decimal part cut off, e.g. 0.5 gives 500.0 and then "500米,";
		// exactly 1.0 gives "1000米,".
		if (fla > 1){
			((TextView)findViewById(R.id.driver_number)).setText(fla+"公里".trim());
		}else{
			String l=(fla*1000)+"";
			((TextView)findViewById(R.id.driver_number)).setText((l.substring(0, l.indexOf(".")))+"米,".trim());
		}
		((TextView)findViewById(R.id.driver_times)).setText(item.getDriverTimes().trim());
		// Only the whole-year part is shown, e.g. "5.5" shows "5年".
		String age=item.getDriverAge();
		((TextView)findViewById(R.id.text__signature)).setText(item.GetSignture());
		
		((TextView)findViewById(R.id.driver_years)).setText(age.split("\\.")[0]+"年");
		
		// Non-members see a sign-up prompt in place of the coupon count, type and arrow.
		if(MainActivity.USERPHONT.length()<10){
			findViewById(R.id.chose_choose_coup).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_driver_information_youhuiq_conte).setVisibility(View.GONE);
			findViewById(R.id.chose_choose_coup).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_driver_information_youhuiq_keyong).setVisibility(View.GONE);
			findViewById(R.id.layout_driver_information_youhuiq).setVisibility(View.GONE);
			findViewById(R.id.layout_driver_images_infonf).setVisibility(View.GONE);
			((TextView)findViewById(R.id.driver_inmoin_money)).setText("亲，您当前还不是会员,注册会员有机会免单噢");
		}
		findViewById(R.id.chose_choose_coup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing IFINFORMATION after sign-up makes the next onResume query coupons for
				// the new member.
				if(MainActivity.USERPHONT.length()<10){
					startActivity(new Intent(DriverInformationActivity.this,
							RegisteredActivity.class));
					Choose_coupons.IFINFORMATION=false;
				}else if(IFONCLICK){
				startActivity(new Intent(DriverInformationActivity.this,
						Choose_coupons.class));
				}
			}
		});

		((TextView)findViewById(R.id.driver_province)).setText(item.getDriverProvince());

		final ImageView driverImage =(ImageView)findViewById(R.id.driver_image);
		driverImage.setImageResource(R.drawable.icons);
		// A cached thumbnail keyed by driver id is tried first, then the entry's photo URL. If
		// both are null or empty, the placeholder icon stays.
		String imageUrl = SystemSession.getSession().getThumbnailCache().findThumbnail(SystemSession.getSession().getThumbnailCache().generatePhotoKey(item.getDriverId()));
		if (imageUrl == null)
		{
			imageUrl = item.getDriverPhoto();
		}
		if (imageUrl != null && ! imageUrl.equals(""))
		{
			AsyncImageLoaderView loaderView = new AsyncImageLoaderView(Uri.parse(imageUrl),new AsyncImageLoadListener() {
				@Override
				public void loadComplete(Bitmap bitmap) {
					driverImage.setImageBitmap(bitmap);
				}
				// On failure the placeholder icon set above stays in place.
				@Override
				public void loadFail(String error) {
								}
			});
			ImageLoaderTask imageLoaderTask = new ImageLoaderTask();
			imageLoaderTask.execute(loaderView);
		}
	}
	 /**
	  * Coupon id and money sent with the call report; onClick sets both before each report.
	  */
	 String conse_id="";
	String sonse_money="";
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_button:
			// Same version test as the ONETOW branch: drivers at 213 or below get "0" for both
			// values, newer ones get the coupon picked in Choose_coupons.
			String version=driver.getAppVersion().replace(".", "");
			if(Integer.parseInt(version)<=213){
				conse_id="0";
				sonse_money="0";
			}else{
				conse_id=Choose_coupons.Str_Choose_id;
				 sonse_money=Choose_coupons.couponMoney;
			}
			
			// With a network, the position is reported before dialing. Without one, the OK button
			// dials at once and nothing is reported.
			if (Utils.checkNetWorkStatus(this))
			{
				DialogUtility.alert( 
						this,
						getResources().getString(R.string.driver_button_call), 
						String.format(getResources().getString(R.string.driver_label_current_position), SystemSession.getSession().getCurrentPosition()),
						getResources().getString(R.string.label_common_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
								String phoneNumber = MainActivity.USERPHONT;
								// Phone numbers shorter than 10 characters are replaced by a fixed
								// 11-digit number before the report is sent.
								if (phoneNumber.length()<10){
									phoneNumber = "88888888888";
								}
								DriverService driverService = new DriverServiceImplement();
								driverService.commitDriverLocation(
										new InvokeListener<OperationResult>(){
											@Override
											public void beginInvoke() {
												SystemSession.getSession().showProgressDialog(getResources().getString(R.string.common_label_loading));									
											}
				
											@Override
											public void completeInvoke(OperationResult result) {
												SystemSession.getSession().cancelProgressDialog();
												Intent  intent  = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+driver.getDriverTel()));  
									            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
											}
				
											@Override
											public void cancelInvoke() {
												
											}
				
											@Override
											public void failInvoke(Exception ex,String msg) {
												SystemSession.getSession().cancelProgressDialog();
												DialogUtility.alert(DriverInformationActivity.this, 
														getResources().getString(R.string.label_common_alert), 
														msg, 
														getResources().getString(R.string.label_common_ok));
											}
										},
										SystemSession.getSession().getAreaId(),
										driver.getDriverId(),
										phoneNumber,
										SystemSession.getSession().getCurrentLatitude(),
										SystemSession.getSession().getCurrentLongitude(),
										SystemSession.getSession().getCurrentPosition(),
										DriverInformationActivity.this,
										conse_id,
										sonse_money);
							}


				});
			}
			else
			{
				DialogUtility.alert( 
						this,
						getResources().getString(R.string.driver_button_call),
						String.format(getResources().getString(R.string.driver_label_current_position), SystemSession.getSession().getCurrentPosition()),
						getResources().getString(R.string.label_common_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SystemSession.getSession().cancelProgressDialog();
								Intent  intent  = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+driver.getDriverTel()));  
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
			}

			break;
				
		default:
			break;
		}
	}
	@Override
	public void loadList() {
		IEDriveClientManager man=EDriveClientManagerImpl.getInstance(this);
		man.Getreviews(page+"", DriverListActivity.driver_Entry.getDriverId(),handler);
	}
	int page=1;
	 @Override
	public void onBackPressed() {
	 // Closes only this screen.
	 finish();
	}

	 /**
	  * 评论列表的适配器
	  */
	class DriverInformaBase extends BaseAdapter{

		
		public DriverInformaBase(List<DriverCommentEntry> lis) {
			list=lis;
		}
		List<DriverCommentEntry> list;
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup group) {
			// Recycled rows are reused, and every field is set again below so no stale data is
			// left from an earlier row.
			if (view == null)
			{
				view = LayoutInflater.from(DriverInformationActivity.this).inflate(R.layout.driver_comment_list_view_item, null);
			}
			
			DriverCommentEntry entry = list.get(position);
			
			ImageView driverStar =(ImageView)view.findViewById(R.id.cmment_driver_star);
			// Each review's star count picks its drawable by name, the same way as the driver's
			// own rating.
			int resId = getResources().getIdentifier("star_gold_" + entry.getReviewStar(), "drawable", "com.bradalin.edriver");
			driverStar.setImageResource(resId);
			
			((TextView)view.findViewById(R.id.commnet_time)).setText(entry.getReviewTime());
			((TextView)view.findViewById(R.id.commnet_mobile)).setText(entry.getReviewTel());
			((TextView)view.findViewById(R.id.commnet_content)).setText(entry.getReviewContent());
			
			return view;
		}
		
	}
	
	
	
	
	}
