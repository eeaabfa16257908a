/*
 * Shows the list of nearby drivers, but only once the shared session is initialized, located and
 * in a supported city; otherwise it swaps the whole content view for an initializing,
 * service-unavailable, location-unavailable or network-unavailable screen. The retry buttons on
 * those screens start a new location lookup, and locateComplete then asks whether the city is
 * served before calling showList or the service-unavailable screen. Driver data is requested
 * asynchronously with this activity as the listener, so beginInvoke, completeInvoke and failInvoke
 * update the adapter and empty view. Separately, every resume requests the user's unused coupons
 * and stores the first one in Choose_coupons statics.
 */
package com.bradalin.edriver.ui.driver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.core.LocationManager;
import com.bradalin.edriver.core.LocationManager.CityServiceCallback;
import com.bradalin.edriver.core.LocationManager.LocationCallback;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.entry.DriverEntry;
import com.bradalin.edriver.service.DriverService;
import com.bradalin.edriver.service.serviceimplement.DriverServiceImplement;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.driver.DriverActivity.OnTabReselectListener;
import com.bradalin.edriver.ui.driver.adapter.DriverEntryAdapter;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.adapter.UniversalListAdapter;
import com.quavetor.android.uicommon.entry.ListResultWrapper;
import com.quavetor.android.uicommon.view.PullToRefreshListView;
import com.quavetor.android.uicommon.view.PullToRefreshListView.OnRefreshListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverListActivity extends Activity implements
		InvokeListener<ListResultWrapper<DriverEntry>>, LocationCallback,
		OnTabReselectListener {
	/**
	 * Drives the retry-triggered location lookups and, after a fix, the city service query; it is
	 * created in onCreate before init so that every retry button can use it.
	 */
	private LocationManager locationManager;
	private boolean initialized;
	private UniversalListAdapter<DriverEntry> listAdapter;
	ListView listView;
	/**
	 * Static handoff of the tapped driver to the detail screen: enterDetail sets it just before
	 * starting that screen, and it keeps the last tapped entry afterwards.
	 */
	public static DriverEntry driver_Entry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationManager = new LocationManager();
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		IEDriveClientManager manager = EDriveClientManagerImpl
				.getInstance(this);
		// Runs on every resume, whichever screen is showing; the reply arrives on handler as
		// message 12.
		manager.searchcouponnouserd(MainActivity.USERPHONT, handler);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 12:
				JSONObject jsob = (JSONObject) msg.obj;
				JSONArray jsonarr;
				try {
					// Only response code "10" with a non-empty couponList changes the coupon
					// statics, and any other reply leaves their previous values in place; for
					// example, a list of three coupons stores the money and id of index 0 only.
					if (jsob.getString("code").equals("10")) {
						jsonarr = jsob.getJSONArray("couponList");
						if (jsonarr.length() > 0) {
							JSONObject ob = jsonarr.getJSONObject(0);
							Choose_coupons.couponMoney = ob.getString(
									"couponMoney");
							Choose_coupons.Str_Choose_id = ob.getString(
									"couponId");
						}

					}
				} catch (JSONException e) {
					// A missing key, such as no "code" field, ends up here and the reply is
					// ignored.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};

	};

	/**
	 * Checks run in a fixed order (network, session initialized, located, city supported), and the
	 * first failing check picks the screen shown.
	 */
	private void init() {
		if (Utils.checkNetWorkStatus(this)) {
			if (!SystemSession.getSession().isInitialized()) {
				// Before the session finishes initializing, only a placeholder layout appears,
				// with no buttons wired and no list request.
				setContentView(R.layout.layout_initializing);
			} else {
				if (SystemSession.getSession().isLocated()) {
					if (SystemSession.getSession().isCitySupported()) {
						showList();
					} else {
						setContentView(R.layout.layout_service_not_available);
						// Same screen and hotline button as showServiceNotAvailableActivity.
						this.findViewById(R.id.call_button).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_CALL,
												Uri.parse("tel:"
														+ getResources()
																.getString(
																		R.string.common_call_hotline)));
										startActivity(intent);
									}
								});
					}
				} else {
					showLocationNotAvailableActivity();
				}
			}
		} else {
			showNetworkNotAvailableActivity();
		}
	}

	/**
	 * Must run before any list request, because beginInvoke, completeInvoke and failInvoke use the
	 * listAdapter and listView set here; loadList is started only from here and from the refresh
	 * and empty-view buttons wired here.
	 */
	private void showList() {
		initialized = true;
		setContentView(R.layout.driver_list);
		listAdapter = new DriverEntryAdapter(this);
		listView = (ListView) findViewById(R.id.list_view);
		((PullToRefreshListView) listView)
				.setOnRefreshListener(new OnRefreshListener() {

					@Override
					public void onRefresh() {
						loadList();
					}
				});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads through the list's own adapter rather than listAdapter, so the clicked
				// position is resolved in the list's numbering.
				DriverEntry entry = (DriverEntry) parent
						.getItemAtPosition(position);
				enterDetail(entry);
			}
		});
		this.findViewById(R.id.list_empty_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						loadList();
					}
				});
		this.findViewById(R.id.list_call_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ getResources().getString(
												R.string.common_call_hotline)));
						startActivity(intent);
					}
				});
		// The adapter is attached before the first loadList so that the results have rows to fill.
		listView.setAdapter(listAdapter);
		loadList();
	}

	/**
	 * Sends the session's area id and current coordinates; results come back later through the
	 * InvokeListener callbacks on this activity. Without network, even a pull-to-refresh replaces
	 * the whole screen with the network-unavailable layout.
	 */
	public void loadList() {
		if (Utils.checkNetWorkStatus(this)) {
			DriverService driverService = new DriverServiceImplement();
			driverService.queryDrivers(this, SystemSession.getSession()
					.getAreaId(), SystemSession.getSession()
					.getCurrentLatitude(), SystemSession.getSession()
					.getCurrentLongitude());
		} else {
			showNetworkNotAvailableActivity();
		}
	}
    
    @Override
	public void onBackPressed() {
		// Hands the back press to the activity two levels up the parent chain, so this activity
		// must be hosted at least that deep.
		getParent().getParent().onBackPressed();
	}

	@Override
	public void onTabReselect() {
	}

	protected void showServiceNotAvailableActivity() {
		setContentView(R.layout.layout_service_not_available);
		this.findViewById(R.id.call_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ getResources().getString(
												R.string.common_call_hotline)));
						startActivity(intent);
					}
				});
	}

	protected void showNetworkNotAvailableActivity() {
		setContentView(R.layout.layout_network_not_available);
		this.findViewById(R.id.call_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ getResources()
												.getString(
														R.string.common_call_hotline)));
						startActivity(intent);
					}
				});
		this.findViewById(R.id.retry_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SystemSession
								.getSession()
								.showProgressDialog(
										getResources()
												.getString(
														R.string.label_common_locating));
						// Location runs against the activity two levels up, and its result returns
						// to locateComplete here.
						locationManager.locate(getParent().getParent(),
								DriverListActivity.this);
					}
				});
	}

	protected void showLocationNotAvailableActivity() {
		setContentView(R.layout.layout_location_not_available);
		this.findViewById(R.id.call_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ getResources().getString(
												R.string.common_call_hotline)));
						startActivity(intent);
					}
				});
		this.findViewById(R.id.retry_button).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SystemSession
								.getSession()
								.showProgressDialog(
										getResources()
												.getString(
														R.string.label_common_locating));
						locationManager.locate(getParent().getParent(),
								DriverListActivity.this);
					}
				});
	}

	@Override
	public void beginInvoke() {
		// Called when a request starts; it only redraws the current rows, leaving the data
		// unchanged.
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * A total of zero empties the adapter and shows the empty view with a "no drivers nearby"
	 * message. Otherwise the adapter is replaced only when the item list is non-null and
	 * non-empty, so a non-zero total with no items keeps the old rows. The try blocks swallow
	 * failures for when the current layout lacks these views.
	 */
	@Override
	public void completeInvoke(ListResultWrapper<DriverEntry> listResultWrapper) {
		long totelItemCount = listResultWrapper.getItemTotalCount();
		TextView tv = (TextView) this.findViewById(R.id.list_empty_textview);
		TextView hint = (TextView) this.findViewById(R.id.list_hint_textview);
		if (totelItemCount == 0) {
			listAdapter.emptyDataCollection();
			listAdapter.notifyDataSetChanged();
			View v = this.findViewById(R.id.list_empty_item);
			// With the empty view set, list_empty_item shows only while the adapter holds no rows.
			listView.setEmptyView(v);
			try {
				tv.setText("很抱歉，您附近暂时没有代驾司机");
				hint.setText("请尝试重新刷新或拨打400客服电话咨询");
			} catch (Exception e) {
			}
		} else {
			try {
				tv.setText("");
			} catch (Exception e) {
			}
			List<DriverEntry> list = listResultWrapper.getItems();
			if (list != null && !list.isEmpty()) {
				listAdapter.setDataCollection(list);
				listAdapter.notifyDataSetChanged();
			}
		}
		// Ends the pull-to-refresh indicator in both branches, so a refresh never stays spinning
		// after a reply.
		try {
			((PullToRefreshListView) this.findViewById(R.id.list_view))
					.onRefreshComplete();
		} catch (Exception e) {
		}
	}

	/**
	 * The detail screen is started through the parent activity. The extra keyed "driverName" is
	 * filled from getDistance().
	 */
	protected void enterDetail(DriverEntry entry) {
		Intent intent = new Intent(this, DriverInformationActivity.class);
		driver_Entry = entry;
		intent.putExtra("driverId", entry.getDriverId());
		intent.putExtra("driverName", entry.getDistance());
		getParent().startActivity(intent);
	}

	@Override
	public void failInvoke(Exception e, String reason) {
		// The adapter is not cleared here, so old rows stay visible, and the empty view with the
		// disconnected message appears only if the list was already empty.
		View v = findViewById(R.id.list_empty_item);
		listView.setEmptyView(v);
		TextView tv = (TextView) this.findViewById(R.id.list_empty_textview);
		TextView hint = (TextView) this.findViewById(R.id.list_hint_textview);
		// As in completeInvoke, the current layout may lack these views.
		try {
			tv.setText("很抱歉，您当前网络已断开");
			hint.setText("请打开手机网络并重新连接或拨打400客服电话咨询");
			((PullToRefreshListView) this.findViewById(R.id.list_view))
					.onRefreshComplete();
		} catch (Exception ex) {
		}
	}

	@Override
	public void cancelInvoke() {
	}

	@Override
	public void locateComplete(boolean result, String description,
			BDLocation aLocation) {
		// Cancels the locating dialog that the retry buttons opened before any other step.
		SystemSession.getSession().cancelProgressDialog();
		if (Utils.checkNetWorkStatus(this)) {
			if (result) {
				String currentLatitude = String.valueOf(aLocation.getLatitude());
				String currentLongitude = String.valueOf(aLocation
						.getLongitude());
				// The city check reports through its own callback: beginInvoke shows a loading
				// dialog, and completeInvoke closes it and then shows either the list or the
				// service-unavailable screen.
				locationManager.queryCityServiceStatus(currentLatitude,
						currentLongitude, aLocation.getCity(),
						new CityServiceCallback() {
							@Override
							public void completeInvoke(boolean result) {
								SystemSession.getSession()
										.cancelProgressDialog();
								if (result) {
									showList();
								} else {
									showServiceNotAvailableActivity();
								}
							}

							@Override
							public void beginInvoke() {
								SystemSession.getSession().showProgressDialog(
										getResources().getString(
												R.string.common_label_loading));
							}
						});
			} else {
				// A failed fix before initialization picks the screen by connection state; after
				// initialization it always shows the location screen and toasts the description.
				if (!SystemSession.getSession().isInitialized()) {
					if (!SystemSession.getSession().isConnected()) {
						showNetworkNotAvailableActivity();
					} else {
						showLocationNotAvailableActivity();
					}
				} else {
					showLocationNotAvailableActivity();
					Toast.makeText(this, description, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			showNetworkNotAvailableActivity();
		}
	}
}
