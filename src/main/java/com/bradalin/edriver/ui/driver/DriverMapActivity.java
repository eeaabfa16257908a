/*
 * Shows the driver map tab: it finds the user's position, checks whether the area is served, then
 * draws the current location and nearby drivers as custom markers on a map SDK MapView. Location
 * results arrive in locateComplete, which sends a check request whose reply reaches hander; the
 * driver query reports back through the InvokeListener methods, which call drawMarkers and
 * showAllDriver. A "call driver" request can start from a button or from six strong accelerometer
 * events, and IFJSUPE keeps only one request open at a time. When there is no network, location or
 * service, the content view is swapped for an error layout, and the flags record this so the map
 * layout can be restored later.
 */
package com.bradalin.edriver.ui.driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.common.SystemConstant;
import com.bradalin.edriver.core.LocationManager;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.entry.DriverEntry;
import com.bradalin.edriver.service.DriverService;
import com.bradalin.edriver.service.serviceimplement.DriverServiceImplement;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.dialog.SelectPicPopupWindow;
import com.bradalin.edriver.ui.user.RegisteredActivity;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.entry.ListResultWrapper;
import com.quavetor.android.uicommon.utility.DialogUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sits two levels inside parent activities: location, alerts and back presses are all routed
 * through getParent().getParent().
 */
public class DriverMapActivity extends Activity implements
		LocationManager.LocationCallback, InvokeListener<ListResultWrapper<DriverEntry>>,
		DriverActivity.OnTabReselectListener {
	private static final String TAG = "DriverMapActivity";
	// 定义百度地图MapView和BMapManager
	public static SelectPicPopupWindow menuWindow;
	private MapView mMapView = null;
	private BMapManager mBMapMan;
	private LocationManager locationManager;
	/**
	 * Set by showMap; until then mMapView is still null.
	 */
	private boolean initialized;
	/**
	 * Latitude (X) and longitude (Y) of the last successful fix, written in locateComplete and
	 * read by loadDrivers and showAllDriver.
	 */
	public static double X = 0;
	public static double Y = 0;
	private SlidingDrawer mSlidingDrawer;
	String id;
	String name;
	String phone;
	/**
	 * Shared with MyOverlay.onTap, which maps a tapped item's index straight into this list, so
	 * its order must match the overlay's item order.
	 */
	public static List<DriverEntry> driverEntries = new ArrayList<DriverEntry>();
	/**
	 * True while no call-driver request is pending: cleared before GetDriver is sent and set again
	 * only when hander receives message ONE.
	 */
	private boolean IFJSUPE = true;
	/**
	 * False while an error layout replaces the map, so a later successful check knows it must
	 * inflate driver_map again before showMap.
	 */
	private boolean IFSHOWMAP = true;
	/**
	 * Stays true until the first non-empty coupon list has made the tab badge visible.
	 */
	private boolean IFSHOWCONTE = true;
	/**
	 * 处理内容
	 */
	Handler hander = new Handler() {
		// Runs on the main thread and handles three replies: ONE for a call-driver request, TOW
		// for the area check, and 12 for the coupon list.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Closes the progress dialog and allows a new request. Code "10" opens
			// ToCallDriverActivity; "57" and "58" show the server message; any other code dials
			// the hotline.
			case ONE:
				SystemSession.getSession().cancelProgressDialog();
				IFJSUPE = true;
				Bundle bundle = msg.getData();
				String code = bundle.getString("code");
				if (code.equals("10")) {
					startActivity(new Intent(DriverMapActivity.this,
							ToCallDriverActivity.class));
				}else if(code.equals("57")){
					Toast.makeText(DriverMapActivity.this,
							bundle.getString("msg"), 23+0).show();
				}else if(code.equals("58")){
					Toast.makeText(DriverMapActivity.this,
							bundle.getString("msg"), 23+0).show();
				} else {
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ getResources().getString(
											R.string.common_call_hotline)));
					startActivity(intent);
				}
				break;
			case TOW:// 判断是否有服务
				JSONObject jsob = (JSONObject) msg.obj;
				try {
					// On code "10", the supported flag and area id are stored first, because
					// showMap and loadDrivers read the area id from the session.
					if (jsob.getString("code").equals("10")) {
						SystemSession.getSession().setCitySupported(true);
						SystemSession.getSession().setAreaId(
								jsob.getString("areaId"));
						SystemSession.getSession().cancelProgressDialog();
						// setContentView must come before showMap, because showMap looks up its
						// views in the current layout.
						if(!IFSHOWMAP){
							setContentView(R.layout.driver_map);
						}
						IFSHOWMAP = true;
						 showMap();
						 loadDrivers(String.valueOf(X), String.valueOf(Y));
					} else {
						showServiceNotAvailableActivity();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Coupon reply: the count is shown on the badge of the fourth tab, and the first
			// coupon becomes the preselected one in Choose_coupons.
			case 12:
				JSONObject jsobss = (JSONObject) msg.obj;
				try {
					if (jsobss.getString("code").equals("10")) {
						JSONArray jsonarr = jsobss.getJSONArray("couponList");
						TextView t = (TextView) MainActivity.baseTabhost
								.getTabWidget().getChildAt(3)
								.findViewById(R.id.layout_mian_tab_tiem_text);
						if (jsonarr.length() > 0) {
							JSONObject ob = jsonarr.getJSONObject(0);
							Choose_coupons.Str_Choose_id = ob.getString(
									"couponId");
							Choose_coupons.couponMoney = ob.getString(
									"couponMoney");
							// After the first non-empty list, later lists only update the count
							// and no longer change visibility.
							if (IFSHOWCONTE) {
								t.setVisibility(View.VISIBLE);
							}
							t.setText(String.valueOf(jsonarr.length()));
							IFSHOWCONTE = false;
						} else {
							// With no coupons, "0" is stored as both the chosen id and the amount,
							// and the badge is hidden.
							Choose_coupons.Str_Choose_id = "0";
							Choose_coupons.couponMoney = "0";
							t.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}

		}
	};

	/**
	 * Marker overlay whose items carry the driver id as their snippet; a tap on a driver opens its
	 * detail screen.
	 */
	class MyOverlay extends ItemizedOverlay<OverlayItem> {
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		/**
		 * A snippet equal to the current-location label is skipped. Otherwise the entry at the
		 * same index in driverEntries is placed in DriverListActivity and the detail screen is
		 * started through the parent activity.
		 */
		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			String driverId = item.getSnippet();
			if (!driverId.equals(getResources().getString(
					R.string.label_common_current_location))) {
				if (driverId != null) {
					// 打开司机信息界面
					Intent intent = new Intent(DriverMapActivity.this,
							DriverInformationActivity.class);
					DriverListActivity.driver_Entry = driverEntries.get(index);
					String driverName = driverEntries.get(index).getDistance();

					intent.putExtra("driverId", driverId);
					intent.putExtra("driverName", driverName);
					getParent().startActivity(intent);
				}
			}

			return true;
		}

		/**
		 * Taps on empty map space go to the superclass, and returning false leaves the event
		 * unconsumed.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			super.onTap(pt, mMapView);
			return false;
		}
	}

	/**
	 * The map manager is created and initialised before setContentView inflates the MapView. The
	 * steps that follow choose between locating, drawing from the stored fix, or showing an error
	 * layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBMapMan = new BMapManager(this.getApplication());
		mBMapMan.init(null);
		locationManager = new LocationManager();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		setContentView(R.layout.driver_map);
		// Any exception thrown during this setup is caught and ignored, so the activity stays on
		// whatever layout was last set.
		if (Utils.checkNetWorkStatus(DriverMapActivity.this)) {
			try {
				if (mBMapMan != null) {
					mBMapMan.start();
				}
				// If the session is not yet initialised, a fresh location fix is requested; its
				// result later arrives in locateComplete.
				if (!SystemSession.getSession().isInitialized()) {
					SystemSession.getSession().showProgressDialog(
							getResources().getString(
									R.string.label_common_locating));
					locationManager.locate(getParent().getParent(), this);
				} else {
					if (SystemSession.getSession().isConnected()) {
						if (SystemSession.getSession().isLocated()) {
							if (SystemSession.getSession().isCitySupported()) {
								// In onCreate initialized is still false, so the map is set up here from the session's
								// fix; a start meets an initialized session only in a process that leaving the app did
								// not end.
								if (initialized) {
									mMapView.onResume();
									mMapView.getOverlays().clear();
									((TextView) findViewById(R.id.driver_layout_my_address))
											.setText(R.string.label_common_locating);
									locationManager.locate(this, this);
								} else {
									showMap();
									loadDrivers(String.valueOf(X), String.valueOf(Y));
									mMapView.onResume();
								}
							} else {
								showLocationNotAvailableActivity();
							}
						} else {
							showLocationNotAvailableActivity();
						}
					} else {
						showNetworkNotAvailableActivity();
					}
				}
			} catch (Exception E) {
			}
		} else {
			showNetworkNotAvailableActivity();
		}
	}

	/**
	 * Binds the MapView from the current layout at zoom level 14 and wires the locate and call
	 * buttons. The first call on an instance also sends the activity check to
	 * SystemConstant.mianhandler.
	 */
	private void showMap() {
		initialized = true;
		mMapView = (MapView) findViewById(R.id.mapsView);
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		View locateButton = findViewById(R.id.locate_button);
		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextView) findViewById(R.id.driver_layout_my_address))
						.setText(R.string.label_common_locating);
				locationManager.locate(getParent().getParent(),
						DriverMapActivity.this);
			}
		});
		findViewById(R.id.driver_map_call_hujiao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A stored phone string shorter than 10 characters opens registration in
						// place of the request.
						if(MainActivity.USERPHONT.length()<10){
							Intent itn = new Intent(DriverMapActivity.this,
									RegisteredActivity.class);
							startActivity(itn);
						}else{
						// The guard is cleared here and set again in hander case ONE, so repeated
						// taps send no second request while one is pending.
						if (IFJSUPE) {
							SystemSession.getSession().showProgressDialog("正在拼命加载");
							IFJSUPE = false;
							IEDriveClientManager manager = EDriveClientManagerImpl
									.getInstance(DriverMapActivity.this);
							manager.GetDriver(SystemSession.getSession()
									.getAreaId(), MainActivity.USERPHONT,
									SystemSession.getSession()
											.getCurrentLatitude(),
									SystemSession.getSession()
											.getCurrentLongitude(),
									MainActivity.USERADDRESS,
									MainActivity.Registrationld, hander);
						}}
					}
				});
		if (IFCHEK) {
			IEDriveClientManager manager = EDriveClientManagerImpl
					.getInstance(DriverMapActivity.this);
			manager.CheckHuodong(SystemSession.getSession().getAreaId(),
					SystemConstant.mianhandler);
			IFCHEK = false;
		}
	}

	/**
	 * Keeps the activity check to one send per activity instance.
	 */
	boolean IFCHEK = true;
	/**
	 * Rebuilds the driver overlay from the given list and stores the list for onTap. The default
	 * marker is a placeholder view built from "Unknown" with star 0.
	 */
	public void drawMarkers(List<DriverEntry> driverEntry) {
		System.out.println("drawMarkers");
		driverEntries = driverEntry;
		MyOverlay mOverlay = new MyOverlay(new BitmapDrawable(
				getViewBitmap(getMarkerView("Unknown", "1", 0, 0))), mMapView);
		for (DriverEntry driver : driverEntry) {
			// Driver X is used as latitude and Y as longitude, scaled to integer microdegrees; for
			// example 31.2304 becomes 31230400 after truncation.
			GeoPoint point = new GeoPoint((int) (driver.getDriverX() * 1E6),
					(int) (driver.getDriverY() * 1E6));
			Geometry geometry = new Geometry();
			geometry.setCircle(point, 3);
			OverlayItem item = new OverlayItem(point, driver.getDriverName(),
					driver.getDriverId());
			// Star and status must be integer strings, since Integer.parseInt throws on anything
			// else.
			View view = getMarkerView(driver.getDriverName(),
					driver.getDriverSex(),
					Integer.parseInt(driver.getDriverStar()),
					Integer.parseInt(driver.getStatus()));
			item.setMarker(new BitmapDrawable(getViewBitmap(view)));
			mOverlay.addItem(item);
		}
		// Added on top of the location overlay that loadDrivers placed just before.
		mMapView.getOverlays().add(mOverlay);
		showAllDriver(mOverlay);
	}

	/**
	 * Centres the map between the current position and all drivers, then zooms to the overlay's
	 * span and redraws.
	 */
	private void showAllDriver(MyOverlay mOverlay) {
		ArrayList<OverlayItem> items = mOverlay.getAllItem();
		// items.get(0) needs at least one item; completeInvoke only calls drawMarkers with a
		// non-empty list.
		GeoPoint gp = items.get(0).getPoint();
		int max_latitu = (int) (X * 1E6);
		int min_latitu = (int) (X * 1E6);
		int max_long = (int) (Y * 1E6);
		int min_long = (int) (Y * 1E6);
		// The bounds are seeded from the current position X, Y and then take in every driver. The
		// names are reversed: max_* ends up holding the smallest value seen and min_* the largest.
		for (int i = 0; i < items.size(); i++) {
			gp = items.get(i).getPoint();
			if (max_latitu > gp.getLatitudeE6()) {
				max_latitu = gp.getLatitudeE6();
			}
			if (min_latitu < gp.getLatitudeE6()) {
				min_latitu = gp.getLatitudeE6();
			}
			if (max_long > gp.getLongitudeE6()) {
				max_long = gp.getLongitudeE6();
			}
			if (min_long < gp.getLongitudeE6()) {
				min_long = gp.getLongitudeE6();
			}
		}
		int center_latitu = (max_latitu + min_latitu) / 2;// 得到中心纬度
		int center_long = (max_long + min_long) / 2;// 得到中心经度
		int dlat = max_latitu - min_latitu;// 得到纬度差
		int dlong = max_long - min_long;// 得到经度差
		// Worked example: latitudes 31200000 and 31260000 give a centre latitude of 31230000.
		GeoPoint point = new GeoPoint(center_latitu, center_long);
		mMapView.getController().setCenter(point);// 设置中心经纬度
		// 设置适当的缩放等级，能显示到所有车辆。
		mMapView.getController().zoomToSpan(mOverlay.getLatSpanE6(),
				mOverlay.getLonSpanE6());
		mMapView.refresh();
	}

	/**
	 * Cleared in onStop so that the next onResume starts a fresh location fix.
	 */
	boolean IFONKEYDOWNHOME = true;

	@Override
	protected void onStop() {
		super.onStop();
		IFONKEYDOWNHOME = false;
	}
	/**
	 * Besides building the marker, this writes the address label with the text after the first
	 * "市"; an exception on the way is ignored.
	 */
	private View getCurrentLocationMarkerView(String title) {
		View view = getLayoutInflater().inflate(R.layout.current_location_marker, null); 
		try{
			TextView text_title = (TextView) view.findViewById(R.id.marker_name);
			((TextView) findViewById(R.id.driver_layout_my_address)).setText("我在:"+title.substring(title.indexOf("市") + 1, title.length())+"附近");
			text_title.setText(title);
		}catch(Exception e){}
		
		return view;
	}

	/**
	 * Builds one driver marker: status 1 keeps the default background and any other value uses the
	 * red one. The title's first character is followed by "师傅", so "Unknown" shows as "U师傅". Sex
	 * "2" selects the woman icon, and star n loads drawable star_gold_n.
	 */
	private View getMarkerView(String title, String sex, int star, int type) {
		System.out.println("getMarkerView");
		View view = getLayoutInflater().inflate(R.layout.marker, null);
		if (type != 1) {
			LinearLayout marker_container = (LinearLayout) view
					.findViewById(R.id.marker_container);
			marker_container
					.setBackgroundResource(R.drawable.search_annotation_red);
		}
		TextView text_title = (TextView) view.findViewById(R.id.marker_name);
		String strs = title.substring(0, 1);
		text_title.setText(strs + "师傅");
		ImageView image = (ImageView) view.findViewById(R.id.marker_sex);
		if (sex.equals("2")) {
			image.setImageResource(R.drawable.driver_woman);
		} else {
			image.setImageResource(R.drawable.driver_man);
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.marker_star);
		// The drawable is looked up by name at run time, so each star value used needs a matching
		// star_gold_ resource.
		imageView.setImageResource(getResources().getIdentifier(
				"star_gold_" + star, "drawable", "com.bradalin.edriver"));
		return view;
	}

	/**
	 * Measures the unattached view with unspecified specs, lays it out at its natural size and
	 * returns its drawing cache as the marker bitmap.
	 */
	public Bitmap getViewBitmap(View view) {
		System.out.println("getViewBitmap");
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * Same as getViewBitmap, but it drops any old cache first and enables caching before reading
	 * it.
	 */
	public Bitmap getBitmapFromView(View view) {
		System.out.println("getBitmapFromView");
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	/**
	 * Pausing the map and manager and removing the sensor listener means shakes are counted only
	 * while this screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		super.onPause();
	}

	/**
	 * Each resume restarts the map and the accelerometer listener and asks for the unused coupon
	 * list, whose reply is handled as message 12 by hander.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		if (mMapView != null) {
			mMapView.onResume();
		}
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener, sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			// 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
		}
		// After a call-driver flow has marked str_type_to_call as "true", the tab host switches to
		// the "price" tab.
		if (ToCallDriverActivity.str_type_to_call.equals("true")) {
			MainActivity.baseTabhost.setCurrentTabByTag("price");
		}
		if (Utils.checkNetWorkStatus(DriverMapActivity.this)) {
			IEDriveClientManager manager = EDriveClientManagerImpl
					.getInstance(DriverMapActivity.this);
			manager.searchcouponnouserd(MainActivity.USERPHONT, hander);

			// Only after an onStop: the address label is reset and a new fix is requested, and any
			// exception is ignored.
			if (!IFONKEYDOWNHOME) {
				IFONKEYDOWNHOME = true;
				try{
					((TextView) findViewById(R.id.driver_layout_my_address))
						.setText(R.string.label_common_locating);
				locationManager.locate(getParent().getParent(),DriverMapActivity.this);
				
				}catch(Exception e){}
			}
		} else {
			showNetworkNotAvailableActivity();
		}

	}

	/**
	 * The X and Y parameters hide the static fields of the same names and are sent as strings to
	 * the driver query.
	 */
	private void loadDrivers(String X, String Y) {
		System.out.println("loadDrivers");
		// This first sets MainActivity.USERADDRESS, which the label text below reads.
		addCurrentLocationMarkersToMap();
		DriverService driverService = new DriverServiceImplement();
		// Asynchronous; progress and results come back through beginInvoke, completeInvoke and
		// failInvoke on this activity.
		driverService.queryDrivers(this, SystemSession.getSession()
				.getAreaId(), X, Y);
		// USERADDRESS has already been cut after "市", and indexOf returns -1 when none is left, so
		// -1 + 1 = 0 keeps the whole string.
		String srr = MainActivity.USERADDRESS;
		((TextView) findViewById(R.id.driver_layout_my_address)).setText("我在:"
				+ srr.substring(srr.indexOf("市") + 1, srr.length()) + "附近");
	}

	/**
	 * The map view is destroyed before its manager, and the manager reference is set to null
	 * afterwards.
	 */
	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mMapView != null) {
			mMapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	boolean IFSHOUDIOLOG = true;

	/**
	 * Callback for every locate request. On success it stores the fix in X and Y and sends
	 * CheckLogin with the city name; the reply is delivered to hander.
	 */
	@Override
	public void locateComplete(boolean result, String description,
			BDLocation location) {
		SystemSession.getSession().cancelProgressDialog();
		if (Utils.checkNetWorkStatus(DriverMapActivity.this)) {
			if (result) {
				String currentLatitude = String.valueOf(location.getLatitude());
				String currentLongitude = String.valueOf(location
						.getLongitude());

				// Only the first successful fix on an instance shows the loading dialog.
				if (IFSHOUDIOLOG) {
					SystemSession.getSession().showProgressDialog(
							getResources().getString(
									R.string.common_label_loading));
				}

				IFSHOUDIOLOG = false;
				X = Double.parseDouble(currentLatitude);
				Y = Double.parseDouble(currentLongitude);
				IEDriveClientManager managers = EDriveClientManagerImpl
						.getInstance(DriverMapActivity.this);
				managers.CheckLogin(String.valueOf(location.getLatitude()),
						String.valueOf(location.getLongitude()), SystemSession
								.getSession().getCityName(), hander);
			} else {
				// Before the session is initialised, the error page depends on connectivity; after
				// that, the address label is hidden, the location page is shown and the failure
				// text appears as a toast.
				if (!SystemSession.getSession().isInitialized()) {
					// 没有定位成功
					if (!SystemSession.getSession().isConnected()) {
						showNetworkNotAvailableActivity();
					} else {
						showLocationNotAvailableActivity();
					}
				} else {
					if (findViewById(R.id.driver_layout_my_address) != null) {
						((TextView) findViewById(R.id.driver_layout_my_address))
								.setVisibility(View.INVISIBLE);
					}
					showLocationNotAvailableActivity();
					Toast.makeText(this, description, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			showNetworkNotAvailableActivity();
		}

	}

	/**
	 * Draws the user's position from the session's coordinates and stores the trimmed address in
	 * MainActivity.USERADDRESS for later requests.
	 */
	private void addCurrentLocationMarkersToMap() {
		System.out.println("addCurrentLocationMarkersToMap");
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mMapView);
		LocationData locData = new LocationData();
		locData.latitude = Double.valueOf(SystemSession.getSession()
				.getCurrentLatitude());
		locData.longitude = Double.valueOf(SystemSession.getSession()
				.getCurrentLongitude());
		locData.accuracy = 2000f;
		locData.direction = 2.0f;
		String srr = SystemSession.getSession().getAddress();
		myLocationOverlay.setData(locData);
		// A fix without an address (null) leaves USERADDRESS empty, as an empty address does.
		MainActivity.USERADDRESS = srr == null ? "" : srr.substring(srr.indexOf("市") + 1, srr.length());
		// With no address, the marker view is built only for its effect on the label and the
		// marker is then set to null. With an address, every earlier overlay is cleared before the
		// new one is added.
		if (SystemSession.getSession().getAddress() == null
				|| SystemSession.getSession().getAddress().equals("")) {
			myLocationOverlay
					.setMarker(new BitmapDrawable(
							getViewBitmap(getCurrentLocationMarkerView(getResources()
									.getString(
											R.string.label_common_current_location)))));
			myLocationOverlay.setMarker(null);
		} else {
			try{
			// Clearing here removes driver markers from the last query, so repeated loads do not
			// stack overlays; errors in this block are ignored.
			mMapView.getOverlays().clear();
			((TextView) findViewById(R.id.driver_layout_my_address))
					.setText("我在:"
							+ srr.substring(srr.indexOf("市") + 1, srr
									.length()) + "附近");
			myLocationOverlay.setMarker(null);
		}catch(Exception e){}
		}
		mMapView.getOverlays().add(myLocationOverlay);
		mMapView.refresh();
		// Session coordinates are strings; Double.valueOf parses them, then they are scaled to
		// microdegrees as in drawMarkers.
		mMapView.getController().animateTo(
				new GeoPoint((int) (Double.valueOf(SystemSession.getSession()
						.getCurrentLatitude()) * 1E6), (int) (Double
						.valueOf(SystemSession.getSession()
								.getCurrentLongitude()) * 1E6)));

	}

	/**
	 * 现在城市未被支持
	 */
	protected void showServiceNotAvailableActivity() {
		System.out.println("showServiceNotAvailableActivity");
		// Unlike the other two error pages, this one leaves IFSHOWMAP unchanged and only offers
		// the hotline call.
		setContentView(R.layout.layout_service_not_available);
		View callButton = findViewById(R.id.call_button);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ getResources().getString(
										R.string.common_call_hotline)));
				startActivity(intent);
			}
		});
	}

	/**
	 * 没有网络
	 * */
	protected void showNetworkNotAvailableActivity() {
		// The retry button requests a new fix, and the map layout is restored only when a later
		// check succeeds with IFSHOWMAP false.
		setContentView(R.layout.layout_network_not_available);
		IFSHOWMAP = false;
		View callButton = findViewById(R.id.call_button);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ getResources().getString(
										R.string.common_call_hotline)));
				startActivity(intent);
			}
		});

		View retryButton = findViewById(R.id.retry_button);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemSession.getSession().showProgressDialog(
						getResources().getString(R.string.label_common_locating));
				locationManager.locate(getParent().getParent(),DriverMapActivity.this);
			}
		});
	}

	/**
	 * 没有定位
	 * */
	protected void showLocationNotAvailableActivity() {
		// Retry here requests a fix and at once puts back the map layout and calls showMap,
		// without waiting for the result.
		IFSHOWMAP = false;
		setContentView(R.layout.layout_location_not_available);
		View callButton = findViewById(R.id.call_button);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"
								+ getResources().getString(
										R.string.common_call_hotline)));
				startActivity(intent);
			}
		});
		View retryButton = findViewById(R.id.retry_button);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemSession.getSession().showProgressDialog(
						getResources().getString(R.string.label_common_locating));
				locationManager.locate(getParent().getParent(),DriverMapActivity.this);
				setContentView(R.layout.driver_map);
				showMap();

			}
		});
	}

	/**
	 * Shows a loading text in the address label while the driver query runs; it does nothing if
	 * the label is absent.
	 */
	@Override
	public void beginInvoke() {
		try{
		((TextView) findViewById(R.id.driver_layout_my_address))
				.setText(R.string.common_label_loading);
		}catch(Exception e){}
	}

	/**
	 * An empty total shows a toast and keeps the current markers; otherwise a non-empty list is
	 * drawn.
	 */
	@Override
	public void completeInvoke(ListResultWrapper<DriverEntry> results) {
		if (results.getItemTotalCount() == 0) {
			Toast.makeText(this, R.string.label_common_no_driver,
					Toast.LENGTH_LONG).show();
		} else {
			List<DriverEntry> driverEntries = results.getItems();
			if (driverEntries != null && !driverEntries.isEmpty()) {
				drawMarkers(driverEntries);
			}
		}
	}

	@Override
	public void cancelInvoke() {

	}

	/**
	 * Hides the locate status view and shows the error detail in an alert owned by the grandparent
	 * activity.
	 */
	@Override
	public void failInvoke(Exception ex, String errorDetail) {
		((TextView) findViewById(R.id.locate_status))
				.setVisibility(View.INVISIBLE);
		DialogUtility.alert(getParent().getParent(), getResources()
				.getString(R.string.label_common_alert), errorDetail,
				getResources().getString(R.string.label_common_ok));

	}

	/**
	 * Back is handled by the outermost activity, not by this one.
	 */
	@Override
	public void onBackPressed() {
		getParent().getParent().onBackPressed();

	}

	@Override
	public void onTabReselect() {

	}

	/**
	 * Message id used only by handleryy; hander's own ids are ONE, TOW and 12.
	 */
	private static final int SENSOR_SHAKE = 10;
	public static final int ONE = 1;
	public static final int TOW = 2;

	/**
	 * 传感器对象
	 */
	private SensorManager sensorManager;

	/**
	 * 震动
	 */
	private Vibrator vibrator;

	/**
	 * Reads the accelerometer; a reading over the threshold on any axis counts as one shake event.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		/**
		 * 得到返回值
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			int medumValue = 19;// 摇一摇的加速度阈值
			// At rest the reading is about 9.8 m/s² on one axis, so a value must be nearly twice
			// that to count.
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				// Vibrates for 200 ms and posts the event so that counting and any request run on
				// the main thread.
				vibrator.vibrate(200);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handleryy.sendMessage(msg);
			}
		}

	};
	/**
	 * Counts shake events across time and is never reset by a timer, so six events spread over any
	 * period start a request.
	 */
	private int yao_coum = 0;
	/**
	 * 动作执行
	 */
	@SuppressLint("HandlerLeak")
	Handler handleryy = new Handler() {
		// On every sixth event it either opens registration or sends a call-driver request, then
		// resets the counter to 0.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				yao_coum++;
				if (yao_coum >= 6) {
					if (MainActivity.USERPHONT.length() < 10) {
						Intent itn = new Intent(DriverMapActivity.this,
								RegisteredActivity.class);
						startActivity(itn);
					} else {

						// Same guard as the call button, but this path shows no progress dialog.
						if (IFJSUPE) {
							IFJSUPE = false;
							IEDriveClientManager manager = EDriveClientManagerImpl
									.getInstance(DriverMapActivity.this);
							manager.GetDriver(SystemSession.getSession()
									.getAreaId(), MainActivity.USERPHONT,
									SystemSession.getSession()
											.getCurrentLatitude(),
									SystemSession.getSession()
											.getCurrentLongitude(),
									MainActivity.USERADDRESS,
									MainActivity.Registrationld, hander);
						}
					}
					// Reset whatever the outcome, even when the guard blocked a new request.
					yao_coum = 0;
				}
				break;

			default:
				break;
			}
		}
	};

}
