/*
 * Hosts the app's main screen, a five-tab TabHost whose tabs each run their own navigation-root
 * activity. On creation it starts the JPush SDK and caches a registration ID in shared
 * preferences. It then asks for a version check whose answer comes back on mHandler, opens a
 * SQLite file in the app's database directory, and reads the user's phone and agency from its user
 * table. Only after that does it build the progress dialog and the tabs. Results are published
 * through static fields so they outlive this instance, and maine is handed to SystemConstant so
 * other code can post alert messages. A broadcast receiver turns push messages into text for the
 * map screen's popup.
 */
package com.bradalin.edriver.ui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bradalin.edriver.EDriverApplication;
import com.bradalin.edriver.R;
import com.bradalin.edriver.common.SystemConstant;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.entry.ApplicationVersion;
import com.bradalin.edriver.jpushdemo.ExampleUtil;
import com.bradalin.edriver.ui.dialog.CustomDialog;
import com.bradalin.edriver.ui.driver.DriverMapActivity;
import com.bradalin.edriver.ui.driver.DriverNavigationRootItemActivity;
import com.bradalin.edriver.ui.order.OrderNavigationRootIemActivity;
import com.bradalin.edriver.ui.service.ServiceNavigationRootItemActivity;
import com.bradalin.edriver.ui.setting.SettingActivity;
import com.bradalin.edriver.ui.setting.SettingNavigationRootItemActivity;
import com.bradalin.edriver.ui.setting.UpdateManager;
import com.bradalin.edriver.ui.user.UserNavigationRootItemActivityextends;
import com.bradalin.edriver.utils.DataBaseHelper;
import com.bradalin.edriver.utils.Logger;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.uicommon.BradalinContext;
import com.quavetor.android.uicommon.utility.DialogUtility;

import java.io.File;
import java.io.IOException;

public class MainActivity extends TabActivity {

	/**
	 * Read once per instance during field initialisation; the folder under it is only created in
	 * onCreate, while the database file itself lives under getDatabasePath, not here.
	 */
	String mnt = Environment.getExternalStorageDirectory().toString();
	private File path = new File(mnt + "/daijia_client");
	private File f;
	/**
	 * Static, so the handle outlives the activity; onCreate closes any handle left by an earlier
	 * instance before opening a new one.
	 */
	public static SQLiteDatabase mysql;

	/**
	 * Set to the running instance in onCreate and cleared in onDestroy only if it still points at
	 * that instance, so an older instance's teardown cannot wipe a newer one's value. The static
	 * dialog helpers below build their dialogs on it.
	 */
	public static Context mian_context;

	public static String USERADDRESS;

	// 监听activity事件
	public static final int CHECKVERSION = 1;
	/**
	 * mHandler treats CHECKVERSION and this code the same way; DRIAVER and CHECKHUODONG are
	 * handled by maine, and any other what value is ignored by both handlers.
	 */
	public static final int CHECKVE = 2;
	public static final int DRIAVER = 3;
	public static final int CHECKHUODONG = 4;
	
	/**
	 * True between onResume and onPause.
	 */
	public static boolean isForeground = false;
	/**
	 * The receiver reacts only to intents with this action, even though it is registered with a
	 * high-priority filter.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	/**
	 * Holds the last push text built by MessageReceiver, kept even when the map popup cannot be
	 * updated.
	 */
	public static String str_jusp="";

	/**
	 * Static handle set in createTabHost; switchAndRefreshTab and other callers depend on it being
	 * built first.
	 */
	public static TabHost baseTabhost;

	/**
	 * Created in initProgressBar, so showProgressDialog must not run before onCreate reaches that
	 * call.
	 */
	public static ProgressDialog waittingProgressDialog;

	public static File saveFile;

	private Animation left_out;
	

	/**
	 * 更新软件
	 */
	private Handler mHandler = new Handler() {
		// Pulls the serialized ApplicationVersion stored under "version" and passes it to a new
		// UpdateManager with the caller tag "MainActivity"; both codes take this same path.
		public void handleMessage(Message msg) { 
			Bundle b = msg.getData();
			switch (msg.what) { 
			case CHECKVERSION:
				ApplicationVersion  v = (ApplicationVersion)b.getSerializable("version") ;
				UpdateManager updateManager = new UpdateManager(MainActivity.this);
				// 检查软件更新
				updateManager.checkUpdateInfo(v,"MainActivity");
				break; 
			case CHECKVE:
				v = (ApplicationVersion)b.getSerializable("version") ;
				UpdateManager updateManage = new UpdateManager(MainActivity.this);
				// 检查软件更新
				updateManage.checkUpdateInfo(v,"MainActivity");
				break; 
			}
		} 
	};


	/** 加载之前先启动 核心程序 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("eDriver", "Application starting...");
        System.out.println(mnt+"________________________________________________mnt");

		BradalinContext.registerApplicationContext(this);

		
		setContentView(R.layout.layout_main);
		
		mian_context = this;
		
		// Publishes maine for code outside this class; onDestroy clears it again when this
		// instance is the current one.
		SystemConstant.mianhandler = maine;
		 
			// 注册消息接收器
		registerMessageReceiver();

		left_out=AnimationUtils.loadAnimation(this, R.anim.left_in);
		
		// 极光推送
		JPushInterface.init(getApplicationContext());
		
		SharedPreferences sp = getSharedPreferences("eDriver", Context.MODE_PRIVATE);
		// The ID is cached under "startkey", and SystemConstant.REGISTRATIONLD is the default when
		// nothing is stored yet.
		String savedRegistrationId = sp.getString("startkey", SystemConstant.REGISTRATIONLD);

		System.out.println(savedRegistrationId+"_________________这是ID");
		
		// An ID shorter than two characters counts as missing. The loop then polls the SDK up to
		// 100 times back to back and keeps the first ID longer than five characters. If none
		// arrives, nothing is saved and Registrationld keeps its previous value.
		if(savedRegistrationId.length()<2){
			
			for(int i=0;i<100;i++){
				String inld = JPushInterface.getRegistrationID(getApplicationContext());
				if(inld.length()>5){
					sp.edit().putString("startkey", inld).commit();
					Registrationld = inld;
					break;
				}
			}
			
		}else{
			// A stored ID is written back unchanged and published as Registrationld.
			sp.edit().putString("startkey", savedRegistrationId).commit();
			Registrationld = savedRegistrationId;
		}
		
		
		IEDriveClientManager manager = EDriveClientManagerImpl
				.getInstance(this);
		// The answer is delivered to mHandler, which starts the update check.
		manager.checkVersion("MainActivity_create", mHandler);

		// 开启数据库
		myOpenHelper = new DataBaseHelper(this);
		// The database file sits in the app's private database directory, apart from the external
		// folder created just below.
		f = getDatabasePath("daijia.db");
		// a recreated MainActivity replaces the handle the previous one opened
		if (mysql != null) mysql.close();
		// 创建目录
		
		if(!path.exists()){
			path.mkdirs();
		}
		   
		// A missing file is created and given the user table. An existing file is opened as is, so
		// the table is expected to exist already. If createNewFile throws, no table is created and
		// the handle is not reopened.
		if(!f.exists()){
			try {
				f.createNewFile();
				mysql = SQLiteDatabase.openOrCreateDatabase(f, null);

				mysql.execSQL("create table user(id int,name varchar(20),phone varchar(40),sex varchar(10) ,contact varchar(20))");
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}else{
			mysql = SQLiteDatabase.openOrCreateDatabase(f, null);
		}
		
		// Row id 1 supplies the phone, and when several rows match, the last one wins; if none
		// match, the phone stays empty. Row id 2 supplies the agency through its sex column. Any
		// exception here is printed and leaves the remaining fields unset.
		try {
			String phone="";
			// An empty column array makes SQLiteDatabase select every column.
			Cursor cursor = mysql.query("user", new String[]{}, "id=?",
					new String[]{"1"}, null, null, null);

			while(cursor.moveToNext()){
				phone =   cursor.getString(cursor.getColumnIndex("phone"));
				System.out.println(phone+"______这是用户手机号码");
			}
			cursor.close();
			
			USERPHONT = phone;
			
			
			 cursor = mysql.query("user", new String[]{}, "id=?",
					new String[]{"2"}, null, null, null);
			String arid = "";
			// Keeps the last non-empty value among matching rows; for example, rows with sex ""
			// and then "17" leave arid as "17".
			while(cursor.moveToNext()){
				 // a booking address is a row with id 2 and an empty sex; it keeps the bound agency
				 if(cursor.getString(cursor.getColumnIndex("sex")).length()>0)
				 arid =   cursor.getString(cursor.getColumnIndex("sex"));
			}
			cursor.close();
			SettingActivity.agency_id = arid;
			// With no stored agency, the agencyId entry from the manifest meta-data is used
			// instead.
			if(arid.length()<1){
				try {
			        ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			        SettingActivity.agency_id = ai.metaData.get("agencyId").toString();
			    } catch (PackageManager.NameNotFoundException e) {
			        e.printStackTrace();
			    }
			}
			
		} catch (Exception e) { 
			e.printStackTrace();
		}

		// 初始化菊花
		initProgressBar();

		// 显示tab
		createTabHost();
		
		
		// Activation runs only when the application code parses to exactly 53; a non-numeric code
		// leaves c at 0 and skips it.
		String code = EDriverApplication.getInstance().getCode();
		int c = 0 ;
		try {
			c = Integer.parseInt(code) ;
		} catch (Exception e) {}
		
		if(c>0){
			if(c==53){
				try {
			        ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			        String agencyId = ai.metaData.get("agencyId").toString();
			        System.out.println("agencyId："+agencyId);
			      
			        String sn = EDriverApplication.getInstance().getDeviceId_2();
			        System.out.println("sn："+sn);
			        String random = Utils.getRandomNumber();
			        System.out.println("random："+random);
			        // The request carries the manifest agency, the device id from getDeviceId_2,
			        // and the random number together with the MD5 of a fixed prefix followed by
			        // that same number.
			        String auth = "AUTH_SECRET_PLACEHOLDER"+random ;
			        IEDriveClientManager manage = EDriveClientManagerImpl
							.getInstance(this);
			        
			        manage.firstInstallActivation(agencyId,sn,Utils.getMd5(auth),random);
			        
			    } catch (PackageManager.NameNotFoundException e) {
			        e.printStackTrace();
			    }
			}
		}
		
	}

	/**
	 * USERPHONT comes from user row id 1, and Registrationld from the startkey logic in onCreate.
	 */
	public static  String USERPHONT="",Registrationld="";
	
	@Override
	protected void onStart() {
		super.onStart();

	}



	/** 初始化菊花 */
	private void initProgressBar() {

		// The spinner is not cancelable, so the back key cannot dismiss it; cancelProgressDialog
		// closes it.
		waittingProgressDialog = new ProgressDialog(this);
		waittingProgressDialog = new ProgressDialog(this);
		waittingProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		waittingProgressDialog.setMessage("Waiting");
		waittingProgressDialog.setIndeterminate(false); // 设置进度条是否不明确 
		waittingProgressDialog.setCancelable(false);
	}
	
	/**
	 * 初始化tab
	 * */
	private void createTabHost() {
		
		baseTabhost = getTabHost();
		baseTabhost.setup();
		// Passing the LocalActivityManager lets tabs host activities given as intents. The order
		// of addTab below fixes the indices: 0 driver, 1 service, 2 price, 3 invite, 4 setting.
		baseTabhost.setup(this.getLocalActivityManager());

		// 1 设置driver信息
		Intent intentDriver = new Intent(this,
				DriverNavigationRootItemActivity.class);
		baseTabhost
				.addTab(baseTabhost
						.newTabSpec("driver")
						.setIndicator(
								getTabItemView(R.string.tab_driver,
										R.drawable.main_tab_bar_item_driver))
						.setContent(intentDriver));

		// 2 设置server信息
		Intent intentServer = new Intent(this,
				ServiceNavigationRootItemActivity.class);
		baseTabhost.addTab(baseTabhost
				.newTabSpec("service")
				.setIndicator(
						getTabItemView(R.string.tab_service,
								R.drawable.main_tab_bar_item_service))
				.setContent(intentServer));

		// 3 设置price信息
		Intent intentPrice = new Intent(this,
				OrderNavigationRootIemActivity.class);
		baseTabhost.addTab(baseTabhost
				.newTabSpec("price")
				.setIndicator(
						getTabItemView(R.string.tab_price,
								R.drawable.main_tab_bar_item_price))
				.setContent(intentPrice));

		// 4 设置invite信息
		Intent intentInvite = new Intent(this,
				UserNavigationRootItemActivityextends.class);
		baseTabhost.addTab(baseTabhost
				.newTabSpec("invite")
				.setIndicator(
						getTabItemView(R.string.tab_invite,
								R.drawable.main_tab_bar_item_invite))
				.setContent(intentInvite));

		// 5 设置setting信息
		Intent intentSetting = new Intent(this,
				SettingNavigationRootItemActivity.class);
		baseTabhost.addTab(baseTabhost
				.newTabSpec("setting")
				.setIndicator(
						getTabItemView(R.string.tab_setting,
								R.drawable.main_tab_bar_item_setting))
				.setContent(intentSetting));

		// Animates the first tab's view when it appears, then offers the GPS settings when the GPS
		// provider is off.
		baseTabhost.getCurrentView().startAnimation(left_out);
		
		if(!isGpsEnable()){
			showOpenGps("亲，您的GPS未打开,可能会影响到定位服务噢","温馨提示");
		}
	
	}
	
	/**
	 * Opens the location settings screen, falls back to the general settings screen if that
	 * activity is missing, and silently gives up if both fail.
	 */
	public void opengps() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// The location settings activity may not be found.
			// In that case show the general settings.
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	
	

	/**
	 * Only the GPS provider is checked, so network-based location being on does not count as
	 * enabled.
	 */
	private boolean isGpsEnable(){ 
		LocationManager 
			locationManager 
			= ((LocationManager) getSystemService(Context.LOCATION_SERVICE)); 
		return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER);
	} 
	
	
	
	

	/**
	 * 获取tab中item的view
	 * */
	private View getTabItemView(int titleId, int imageId) {
		View tabItemView = LayoutInflater.from(this).inflate(
				R.layout.layout_main_tab_item, null);
		ImageView tab_item_img = (ImageView) tabItemView
				.findViewById(R.id.tab_item_img);
		tab_item_img.setBackgroundResource(imageId);
		// The text container is hidden for every tab except invite, so only that tab shows a
		// label, although the text is set on all of them.
		if(titleId != R.string.tab_invite){
			tabItemView.findViewById(R.id.layout_mian_tab_tiem_text).setVisibility(View.GONE);
		}
		TextView tab_item_text = (TextView) tabItemView
				.findViewById(R.id.tab_item_text);
		tab_item_text.setText(titleId);

		return tabItemView;
	}

	/**
	 * The index follows the addTab order in createTabHost; postInvalidate asks for the selected
	 * indicator to be redrawn.
	 */
	public void switchAndRefreshTab(int index) {
		baseTabhost.setCurrentTab(index);
		baseTabhost.getCurrentTabView().postInvalidate();
	}

	
	
	public void showProgressDialog(String message) {
		waittingProgressDialog.setMessage(message);
		waittingProgressDialog.show();

	}

	public void cancelProgressDialog() {
		if (waittingProgressDialog != null) {
			waittingProgressDialog.cancel();
		}
	}

	/**
	 * 单击BACK时弹出退出确认
	 */
	@Override
	public void onBackPressed() {
		// Back does not leave directly; the shared utility asks the user to confirm exiting.
		DialogUtility.confirmExit(MainActivity.this);
	}

	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate, since every instance registers its own
		// receiver.
		unregisterReceiver(mMessageReceiver);
		if (mian_context == this) {
			mian_context = null;
			SystemConstant.mianhandler = null;
		}
		super.onDestroy();
	}
	
	private MessageReceiver mMessageReceiver;
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The message and extras are joined with no separator; for example, message "hi" with
			// extras "{k:1}" becomes "hiextras : {k:1}\n". Any exception from updating the map
			// popup is ignored, which leaves str_jusp as the only record.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(messge);
				
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				
				str_jusp= showMsg.toString(); 

				try {
					DriverMapActivity.menuWindow.setVisbView(showMsg.toString()) ;
				} catch (Exception e) {	}
			}
		}
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority lets this receiver run ahead of lower-priority receivers of the same
		// ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	
	private DataBaseHelper myOpenHelper;
	
	
	/**
	 * DRIAVER shows the bundle's "msg" under a fixed title. CHECKHUODONG shows a dialog only when
	 * "code" equals "56", joining the description (with "__n" turned into line breaks), a newline
	 * and "msg"; for example, "a__nb" with "c" gives "a\nb\nc".
	 */
	private Handler maine = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			Bundle  b = msg.getData();
			
			switch (msg.what) {
			case DRIAVER:
				

			    String msg_tilt = b.getString("msg");

				showAlertDialog(msg_tilt, "标题");
			
				break;
			case CHECKHUODONG:
				
				if(b.getString("code").equals("56")){
				String conte = b.getString("msg");
				
				String title = b.getString("title");
				String description = b.getString("description");
				
				showAlertDialog(description.replace("__n", "\n")+"\n"+conte, title);
				}
				
				
				
				break;
			}
			
		}
		
	};
	

	/**
	 * Builds the dialog on mian_context, so a MainActivity must be alive; its single button only
	 * dismisses the dialog.
	 */
	public static void showAlertDialog(String message,String title){
		
		CustomDialog.Builder builder = new CustomDialog.Builder(mian_context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setNegativeButton("确    认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}
	
	/**
	 * 这是为注册用户的活动提的诶的 功能 
	 * */
	public static void showHuodongAlertDialog(String message,String title){
		
		// The positive button only dismisses. The negative button places a call straight to the
		// hotline string with ACTION_CALL, which Android allows only with the call-phone
		// permission.
		CustomDialog.Builder builder = new CustomDialog.Builder(mian_context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton("下次呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("呼叫客服中心",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mian_context.getResources().getString(R.string.common_call_hotline)));
						mian_context.startActivity(intent);

					}
				});

		builder.create().show();
	}
	

	/**
	 * The positive button postpones the prompt; the negative button dismisses the dialog and calls
	 * opengps.
	 */
	public void showOpenGps(String message,String title){
		
		CustomDialog.Builder builder = new CustomDialog.Builder(mian_context);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton("下次吧", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("去打开GPS",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						opengps();
					}
				});
		builder.create().show();
	}
	
}
