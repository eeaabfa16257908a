/*
 * Shows the driving-service price screen for the current area, using a price list fetched by area
 * id whose JSON response and area id are cached in SharedPreferences. onCreate chooses between
 * drawing the cached JSON and requesting fresh data. onResume picks the screen from the session's
 * connection, initialization, location and city-support state. The handler caches successful
 * responses and draws them once layout_price is showing. Retry buttons on the error screens locate
 * again through locateComplete, which checks city support before showing prices and requesting
 * them. Three tabs switch between the server-driven hourly table and one panel filled with fixed
 * long-distance or business text.
 */
package com.bradalin.edriver.ui.price;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.common.SystemConstant;
import com.bradalin.edriver.core.LocationManager;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.entry.PriceEntry;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.uicommon.utility.DialogUtility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationCallback so the retry buttons can pass this activity to locate, and
 * OnClickListener so the three tab views share one click handler.
 */
public class PriceActivity extends Activity implements LocationManager.LocationCallback,View.OnClickListener{
	/**
	 * Set to true only in showCnotent and never reset here, so after the price layout is shown
	 * once, onResume leaves it in place.
	 */
	private boolean initialized;
	private LocationManager locationManager;
	/**
	 * Client that performs the price-list request and reports back through hander.
	 */
	IEDriveClientManager managers;
	/**
	 * The "eDriver" preferences file, holding "price_id_key" (the area id the cached prices belong
	 * to) and "priceactivty_key" (the JSON text of the last successful price response).
	 */
	SharedPreferences preferences ;
    /**
     * Message what-value that the handler acts on; any other message is ignored.
     */
    public static final int GETPRICELIST=1;  
    private TextView text_jiuhou,text_changtu,text_shangwu;
    /*商务*/
    String strshangwu="收费说明："+"\n"+
    		"代驾时长每满一个小时，加收40元，不足1小时按1小时计费，最晚至19:00"+"\n"+"\n"+
    		"备注事项："+"\n"+
    		"1.商务代驾服务在规定服务区域内，按上列对应服务价格收取费用。"+"\n"+"\n"+
    		"2.商务代驾服务中，每四个小时代驾人员有一小时休息时间，以保障安全驾驶。"+"\n"+"\n"+
    		"3.客人必须签署委托代驾协议，否则代驾员有权拒绝本次服务。 ";
    /*长途代驾收费说明*/
    String changtu=
    "收费说明："+"\n"+
    "1.不足300公里按300公里计算, 超过300公里，每增加50公里加收50元，不足50公里，按50公里计算。"+"\n"+"\n"+
    "2.中途等候时间：50元/1小时，代驾总时长每满24小时加收200元。"+"\n"+"\n"+
    "3.单程代驾需支付代驾员的返程交通费用（交通工具限火车硬座及长途汽车,8小时以上限硬卧）。"+"\n"+"\n"+
    "4.长途代驾过程中发生的燃油费，路桥费及代驾员的食宿费皆由委托代驾的客户方承担，客户方也可将食宿费以现金的形式直接支付给乙方"+"\n"+
    "（餐费30元/餐/人, 住宿费100元/宿/人）";
    /**
     * Last successful response as text, written only by the handler alongside the cached copy.
     */
    private String strjson="";
    /**
     * Area id read from preferences in onCreate, compared with the session's area to decide
     * whether the cached prices still apply.
     */
    String cachedPriceAreaId="";
    /**
     * Receives price-list responses from managers.
     */
    Handler hander = new Handler(){
    	 @Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) 
    		{
    		case GETPRICELIST:
				// Expects obj to be the parsed response object.
				JSONObject jsob= (JSONObject)msg.obj;
				try {
					// Only code "10" counts as success; any other code, or a missing "code" key
					// (JSONException, printed below), leaves both the cache and the screen
					// unchanged.
					if(jsob.getString("code").equals("10"))
					{
						// Records the session's area id with the response so the next onCreate can
						// tell whether this cache matches.
						preferences.edit().putString("price_id_key", SystemSession.getSession().getAreaId()).commit();
						strjson=jsob.toString();
						preferences.edit().putString("priceactivty_key", strjson).commit();
						PriceEntry ent=Utils.handleResult(jsob);
						// This handler runs on the main thread, so the list views can be filled
						// directly here, once layout_price is shown.
						if(findViewById(R.id.price_list) != null)
							completeInvoke(ent);
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				break;
			}
    	}
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = new LocationManager();
        /*初始化价格数据*/
        managers = EDriveClientManagerImpl.getInstance(this);
        preferences = getSharedPreferences("eDriver", Context.MODE_PRIVATE);
    	 /*获取定位区id判断，如果是默认的，就请求数据，不需要判断是否重新计算*/
    	cachedPriceAreaId = preferences.getString("price_id_key", SystemConstant.PIRCATE_ID_YAUE);
    	// The marker "price_id_yaue" means no area id has been cached yet, so prices are always
    	// requested.
    	if(cachedPriceAreaId.equals("price_id_yaue"))
    	{
    		// The area id is stored before the response arrives; the handler stores it again on
    		// success.
    		preferences.edit().putString("price_id_key", SystemSession.getSession().getAreaId()).commit();
    		managers.GetPirceList(SystemSession.getSession().getAreaId(), hander);
    	}
    	else
    	{
    		// Falls back to SystemConstant.PRIVCE_yaue when no price JSON has been cached.
    		String cachedPrices = preferences.getString("priceactivty_key", SystemConstant.PRIVCE_yaue);
    		// For example, a cached "A" and a session area "A" take this branch and may reuse the
    		// cache; a session area "B" goes to the else branch and requests again.
    		if(cachedPriceAreaId.equals(SystemSession.getSession().getAreaId()))
    		{
    			System.out.println(cachedPriceAreaId+"_________if_________"+SystemSession.getSession().getAreaId());
	    		 // The cached text equals the marker "priceactivty_yaue" when no JSON is stored,
	    		 // so prices are fetched instead.
	    		 if(cachedPrices.equals("priceactivty_yaue"))
	    		 {
	    			 managers.GetPirceList(SystemSession.getSession().getAreaId(), hander);
	    		 }
	    		 else
	    		 {
	    			 try {
						// Malformed cached text throws here; the exception is only printed, so no
						// content view is set in onCreate.
						JSONObject jsob=new JSONObject(cachedPrices);
						PriceEntry ent=Utils.handleResult(jsob);
						// showCnotent must run before completeInvoke: it inflates
						// layout_price, and the list and header views looked up there would
						// otherwise not exist.
						showCnotent();
	    				completeInvoke(ent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    		 }
    		}
    		else
    		{
    			System.out.println(cachedPriceAreaId+"_________else_________"+SystemSession.getSession().getAreaId());
    			// On an area change the old area's price JSON is dropped (the slot gets the
    			// "no JSON cached" marker); the handler stores real JSON once code "10" comes back.
    			preferences.edit().putString("priceactivty_key", SystemConstant.PRIVCE_yaue).commit();
    			managers.GetPirceList(SystemSession.getSession().getAreaId(), hander);
    		}
    	}
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(SystemSession.getSession().isConnected())
        {
            // 系统初始化
            if(!SystemSession.getSession().isInitialized())
            {
                // layout_initializing has no price_list, so a response arriving while it shows is
                // cached but not drawn.
                setContentView(R.layout.layout_initializing);
            }
            // 系统已连接
            else if(SystemSession.getSession().isConnected())
            {
                // 系统已经定位
                if(SystemSession.getSession().isLocated())
                {
                    // 系统定位在支持范围之内
                    if(SystemSession.getSession().isCitySupported())
                    {
                        // 未初始化过，显示主界面
                        if(!initialized)
                        {
                        	// The initialized guard keeps a later resume from inflating
                        	// layout_price again, which would discard a list already filled from
                        	// the cache or the handler.
                        	showCnotent();
                        }
                    }
                    // 所在城市未提供服务
                    else
                    {
                        showServiceNotAvailableActivity();
                    }
                }
                // 系统未定位，提供重新定位的按钮让用户在此定位
                else
                {
                    showLocationNotAvailableActivity();
                }
            }
            // 系统未连接到互联网，提供重新连接的按钮让用户在此定位
            else
            {
                showNetworkNotAvailableActivity();
            }
        }
        else
        {
            // 系统未连接到互联网，提供重新连接的按钮让用户在此定位
            showNetworkNotAvailableActivity();
        }
    }
   
    protected void showServiceNotAvailableActivity()
    {
        setContentView(R.layout.layout_service_not_available);

        View callButton = findViewById(R.id.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_CALL dials the hotline from the string resource directly, which Android
                // permits only when the app holds CALL_PHONE.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getResources().getString(R.string.common_call_hotline)));
                startActivity(intent);
            }
        });
    }

    protected void showNetworkNotAvailableActivity()
    {
        setContentView(R.layout.layout_network_not_available);

        View callButton = findViewById(R.id.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getResources().getString(R.string.common_call_hotline)));
                startActivity(intent);
            }
        });
        
        View retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Shows the locating dialog; locateComplete cancels it when the fix ends.
               SystemSession.getSession().showProgressDialog(getResources().getString(R.string.label_common_locating));
                // Passes this activity as both context and callback, so the result comes back to
                // locateComplete.
                locationManager.locate(PriceActivity.this, PriceActivity.this);
            }
        });
    }

    protected void showLocationNotAvailableActivity()
    {
        setContentView(R.layout.layout_location_not_available);
        View callButton = findViewById(R.id.call_button);
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getResources().getString(R.string.common_call_hotline)));
                startActivity(intent);
            }
        });

        View retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemSession.getSession().showProgressDialog(getResources().getString(R.string.label_common_locating));
                // Same retry path as on the network screen: the result arrives in locateComplete.
                locationManager.locate(PriceActivity.this, PriceActivity.this);
            }
        });
    }

	
	/**
	 * Shows the loading dialog that completeInvoke and failInvoke dismiss.
	 */
	public void beginInvoke() {
		SystemSession.getSession().showProgressDialog(getResources().getString(R.string.common_label_loading));
	}

	/**
	 * Fills layout_price from a parsed response; layout_price must already be the content view,
	 * since every view looked up here is taken from it.
	 */
	public void completeInvoke(PriceEntry t) {
		SystemSession.getSession().cancelProgressDialog();
		List<PriceEntry.PriceItem> liss=t.getPriceItems();
		Pircet_list_baseApter apte=new Pircet_list_baseApter(liss);
		ListView listView = (ListView) findViewById(R.id.price_list);
		TextView tv = (TextView)findViewById(R.id.list_empty_item);
		// The empty view takes the list's place when the response has zero price items.
		listView.setEmptyView(tv);
        listView.setAdapter(apte);
        apte.notifyDataSetChanged();
        TextView titleView = (TextView)findViewById(R.id.price_header_title);
        // The area name fills the placeholder in the price_label_header resource.
        titleView.setText(String.format(getResources().getString(R.string.price_label_header), t.getAreaName()));
        System.out.println(String.format(getResources().getString(R.string.price_label_description),
        		t.getFirstDistance(),
                t.getDistanceUnit(),
                t.getDistanceFare(),
                t.getDistanceUnit(),
                t.getDistanceUnit(),
                t.getWaitingTime(),
                t.getWaitingCharge(),
                t.getWaitingTime())+"_________________________________________priver");
        TextView descriptionView = (TextView)findViewById(R.id.price_description);
        // Eight arguments in a fixed order (distance unit three times, waiting time twice) that
        // must match the placeholders in price_label_description.
        descriptionView.setText(String.format(getResources().getString(R.string.price_label_description),
        		t.getFirstDistance(),
                t.getDistanceUnit(),
                t.getDistanceFare(),
                t.getDistanceUnit(),
                t.getDistanceUnit(),
                t.getWaitingTime(),
                t.getWaitingCharge(),
                t.getWaitingTime()));
	}
	@Override
	public void onBackPressed() {
		// Hands Back to the hosting activity; getParent() is non-null only when this activity is
		// embedded in another one.
		getParent().onBackPressed();
	}
	
	/**
	 * Cancels the dialog and reports the failure on the header title and in an alert, so it
	 * likewise needs layout_price to be showing.
	 */
	public void failInvoke(Exception e, String message) {
		SystemSession.getSession().cancelProgressDialog();
		TextView titleView = (TextView)findViewById(R.id.price_header_title);
		titleView.setText(R.string.common_label_load_failure);
		DialogUtility.alert(this,
                getResources().getString(R.string.label_common_alert),
                message,
               getResources().getString(R.string.label_common_ok));
	}

	
	/**
	 * Empty, so a cancelled call leaves the screen and any open dialog as they are.
	 */
	public void cancelInvoke() 
	{
	}
	/**
	 * After a retry, a successful fix is followed by a second query asking whether the city is
	 * served; only a positive answer shows the price screen and asks for its prices.
	 */
	@Override
	public void locateComplete(boolean result, String description,BDLocation aLocation) 
	{
		 // 取消进度框
        SystemSession.getSession().cancelProgressDialog();
		 // 系统定位成功
        if(result)
        {
            // 继续判断其所在城市是否在服务范围之内
            String currentLatitude = String.valueOf(aLocation.getLatitude());
            String currentLongitude = String.valueOf(aLocation.getLongitude());
            // Sends the fix's latitude, longitude and city name to the city-support query; its
            // result arrives in the callback below.
            locationManager.queryCityServiceStatus(currentLatitude, currentLongitude, aLocation.getCity(), new LocationManager.CityServiceCallback() {
				
				@Override
				public void completeInvoke(boolean result) {
					// 取消进度框
					SystemSession.getSession().cancelProgressDialog();
					// 特定城市已开通服务，则展示价格界面
					if(result)
					{
						// showCnotent runs first so that price_list exists when the handler
						// receives the response; this path always requests and never reads the
						// cache.
						showCnotent();
						managers.GetPirceList(SystemSession.getSession().getAreaId(), hander);
					}
					// 特定城市并未开通服务，则展示服务不可用的界面
					else
					{
						// An unsupported city replaces the screen and does not request prices.
						showServiceNotAvailableActivity();
					}
				}
				// Shows the loading dialog while the city query runs; the callback's
				// completeInvoke cancels it.
				@Override
				public void beginInvoke() {
					// 显示进度框
					SystemSession.getSession().showProgressDialog(getResources().getString(R.string.common_label_loading));
				}
			});
        }
        else
        {
            // On a failed fix before the session is initialized, connectivity decides between the
            // network and location screens; after initialization the location screen is shown
            // along with the failure description.
            if(!SystemSession.getSession().isInitialized())
            {
                if(!SystemSession.getSession().isConnected())
                {
                    showNetworkNotAvailableActivity();
                }
                else
                {
                    showLocationNotAvailableActivity();
                }
            }
            else
            {
                showLocationNotAvailableActivity();
                Toast.makeText(this, description, Toast.LENGTH_LONG).show();
            }
        }
	}
	 /**
	  * Inflates layout_price and wires its controls; completeInvoke and failInvoke both depend on
	  * it having run.
	  */
	 protected void showCnotent()
	 {
         // Set before inflating so onResume will not repeat this.
         initialized = true;
         setContentView(R.layout.layout_price);
         text_jiuhou=(TextView)findViewById(R.id.layout_price_jiuhou);
         text_changtu=(TextView)findViewById(R.id.layout_changtu);
         text_shangwu=(TextView)findViewById(R.id.layout_shangwu);
         // The return button goes through onBackPressed and so to the parent activity.
         View returnButton = findViewById(R.id.layout_guanyu_return);
         returnButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 onBackPressed();
             }
         });
         // All three tabs route to onClick, which selects by view id.
         text_jiuhou.setOnClickListener(this);
         text_changtu.setOnClickListener(this);
         text_shangwu.setOnClickListener(this);
     }
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.layout_price_jiuhou:
			JIUhoudaijia();
			break;
		case R.id.layout_shangwu:
			shangwudaijia();
			break;
		case R.id.layout_changtu:
			changtudaijia();
			break;
		}
	}
	/***
	 * 就后代驾
	 */
	private void JIUhoudaijia()
	{
		/*就后代驾红色*/
		text_jiuhou.setBackgroundResource(R.drawable.jiuhou_off); 
		// The selected tab takes its *_off background with white text, and the other two take *_on
		// with black text.
		text_jiuhou.setTextColor(Color.parseColor("#ffffff"));
		/*长途代驾白色*/
		text_changtu.setBackgroundResource(R.drawable.changtu_on); 
		text_changtu.setTextColor(Color.parseColor("#000000"));
		/*商务代驾白色*/
		text_shangwu.setBackgroundResource(R.drawable.shangwu_on); 
		text_shangwu.setTextColor(Color.parseColor("#000000"));
		// The server-driven hourly table is shown and the shared fixed-price panel hidden.
		findViewById(R.id.layout_price_table).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_shangwu_linearlayout).setVisibility(View.GONE);
	}
	/*长途代驾*/
	private void changtudaijia()
	{
		/*就后代驾白色*/
		text_jiuhou.setBackgroundResource(R.drawable.jiuhou_on); 
		text_jiuhou.setTextColor(Color.parseColor("#000000"));
		/*长途代驾红色*/
		text_changtu.setBackgroundResource(R.drawable.changtu_off); 
		text_changtu.setTextColor(Color.parseColor("#ffffff"));
		/*商务代驾白色*/
		text_shangwu.setBackgroundResource(R.drawable.shangwu_on); 
		text_shangwu.setTextColor(Color.parseColor("#000000"));
		findViewById(R.id.layout_price_table).setVisibility(View.GONE);
		// The long-distance and business tabs share this panel and its view ids, so each one
		// rewrites all of its texts on every click.
		findViewById(R.id.layout_shangwu_linearlayout).setVisibility(View.VISIBLE);
		TextView strTitle_changtu=(TextView)findViewById(R.id.price_header_changtu_title);
		strTitle_changtu.setText("长途代驾服务价格表");
		TextView tv_shijian=(TextView)findViewById(R.id.layout_price_shangwu_time);
		tv_shijian.setText("公里数");
		TextView tv_feiyong=(TextView)findViewById(R.id.layout_price_shangwu_feiyong);
		tv_feiyong.setText("费用");
		TextView tv_shijianduan=(TextView)findViewById(R.id.layout_price_shangwu_shijianduan);
		// Distance, fee and notes here are fixed strings and do not come from the price response.
		tv_shijianduan.setText("300公里");
		TextView tv_changtu_feiyong=(TextView)findViewById(R.id.layout_price_shangwu_feiyongxiaoshi);
		tv_changtu_feiyong.setText("280元");
		TextView tv_shuoming=(TextView)findViewById(R.id.layout_privte_messages);
		// Shows the long-distance charging notes held in the changtu field.
		tv_shuoming.setText(changtu);
	}
	
	/*商务代驾*/
	 private void shangwudaijia()
	{
		/*就后代驾白色*/
		text_jiuhou.setBackgroundResource(R.drawable.jiuhou_on); 
		text_jiuhou.setTextColor(Color.parseColor("#000000"));
		/*长途代驾白色*/
		text_changtu.setBackgroundResource(R.drawable.changtu_on); 
		text_changtu.setTextColor(Color.parseColor("#000000"));
		/*商务代驾红色*/
		text_shangwu.setBackgroundResource(R.drawable.shangwu_off); 
		text_shangwu.setTextColor(Color.parseColor("#ffffff"));
		findViewById(R.id.layout_price_table).setVisibility(View.GONE);
		findViewById(R.id.layout_shangwu_linearlayout).setVisibility(View.VISIBLE);
		TextView strTitle_changtu=(TextView)findViewById(R.id.price_header_changtu_title);
		strTitle_changtu.setText("商务代驾服务价格表");
		TextView tv_shangwu_time=(TextView)findViewById(R.id.layout_price_shangwu_time);
		tv_shangwu_time.setText("时间段");
		TextView tv_shangwu_feiyong=(TextView)findViewById(R.id.layout_price_shangwu_feiyong);
		tv_shangwu_feiyong.setText("费用");
		TextView tv_shangwu_shijianduan=(TextView)findViewById(R.id.layout_price_shangwu_shijianduan);
		// Fixed business hours and hourly rate; the notes come from strshangwu.
		tv_shangwu_shijianduan.setText("7:00——19:00");
		TextView tv_shangwu_feiyongxiaoshi=(TextView)findViewById(R.id.layout_price_shangwu_feiyongxiaoshi);
		tv_shangwu_feiyongxiaoshi.setText("40元/小时");
		TextView tv_shuoming_shangwu=(TextView)findViewById(R.id.layout_privte_messages);
		tv_shuoming_shangwu.setText(strshangwu);
	}
	/**
	 * Adapter over the price items of one response, one row per item.
	 */
	class Pircet_list_baseApter extends BaseAdapter
	{
		List<PriceEntry.PriceItem> list;
		public Pircet_list_baseApter(List<PriceEntry.PriceItem> ls)
		{
			list=ls;
		}
		@Override
		public int getCount() {
			// The list passed to the constructor must be non-null, since its size is read here
			// directly.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 
			// A recycled row is reused, and a new one is inflated only when none is supplied.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(PriceActivity.this).inflate(R.layout.price_list_view_item, null);
			}
			
			PriceEntry.PriceItem item = list.get(position);
			TextView timeView = (TextView)convertView.findViewById(R.id.price_time);
			// A start of 22:00 and an end of 23:00 show as "22:00-23:00".
			timeView.setText(item.getStartTime()+"-"+item.getEndTime());
			TextView feeView = (TextView)convertView.findViewById(R.id.price_fee);
			// The fee is followed by the price-unit string resource.
			feeView.setText(item.getFee()+getResources().getString(R.string.label_common_price_unit));

			return convertView;
		}

	}
}
