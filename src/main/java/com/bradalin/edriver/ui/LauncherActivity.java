/*
 * Splash screen that fills the session's driver-status labels, fades in the logo and picks the
 * next screen when the fade ends. If the "eDriver" preferences hold "agree_license" = "true", it
 * goes straight to MainActivity. Otherwise it reads the channel id from the manifest, collects a
 * device id and a random number, and requests first-install activation. It then opens
 * AgreementActivity, which sets that flag when the user accepts. The static context field refers
 * to this activity until onDestroy clears it.
 */
package com.bradalin.edriver.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bradalin.edriver.EDriverApplication;
import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.utils.Utils;

import java.util.AbstractMap;

@SuppressLint("NewApi")
public class LauncherActivity extends Activity {
	
	/**
	 * Banben holds the version name from Utils.getVersionName. It is reset on every onCreate and
	 * is static, so other classes can read it.
	 */
	public static String Banben = ""; 
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_launcher);
		Banben = Utils.getVersionName(this);
		// context is static even though it is assigned through this. The status map filled next
		// maps code 1 to the free label and codes 2 and 3 both to the working label.
		this.context = LauncherActivity.this; 
		// 初始化司机状态中文字符串
		SystemSession.getSession().initializeStatusMap(
				new AbstractMap.SimpleEntry<Integer, String>(1,
						getResources().getString(R.string.driver_label_free)),
				new AbstractMap.SimpleEntry<Integer, String>(2,
						getResources().getString(R.string.driver_label_working)),
				new AbstractMap.SimpleEntry<Integer, String>(3,
						getResources().getString(R.string.driver_label_working)));
	}

	@Override
	protected void onStart() {
		super.onStart();
		ImageView logo = (ImageView) findViewById(R.id.launcher_image);
		// 显示动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		// At 10 ms the fade from 0.3 to full opacity is almost instant. Its end, not its look,
		// drives navigation.
		alphaAnimation.setDuration(10);// 设置动画显示时间
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Navigation runs only when the animation ends, so nothing moves on until the
				// logo's animation has played.
				initializeUserPreferences();

			}
		});
		logo.setAnimation(alphaAnimation);
	}

	private void initializeUserPreferences() {
		SharedPreferences userPreferences = getSharedPreferences("eDriver",
				Context.MODE_PRIVATE);
		// The default "false" sends a first run, or a run after app data is cleared, down the
		// activation and agreement path.
		String agreeLicense = userPreferences.getString("agree_license", "false");
		if ("true".equals(agreeLicense)) {
			startMainActivity();
		} else {
			// 在此处获取渠道号并初始化
			try {
	            ApplicationInfo ai = getPackageManager().getApplicationInfo(
	                getPackageName(), PackageManager.GET_META_DATA);
	            // agencyId is read from the application's manifest meta-data and turned into a
	            // string.
	            String agencyId = ai.metaData.get("agencyId").toString();
	            System.out.println("agencyId："+agencyId);
	            
	            
	            String sn = EDriverApplication.getInstance().getDeviceId_2();
	            System.out.println("sn："+sn);
	            
	            String random = Utils.getRandomNumber();
	            System.out.println("random："+random);
	            // The fixed prefix and the random number are joined and hashed with Utils.getMd5.
	            // The random number is also sent on its own next to the hash.
	            String auth = "AUTH_SALT_PLACEHOLDER"+random;

	            
	            
	            // The client manager is obtained as a shared instance for this context and asked
	            // to report the first-install activation.
	            IEDriveClientManager clientManager = EDriveClientManagerImpl.getInstance(this);
	            // 初次激活时接入激活服务
	            clientManager.firstInstallActivation(agencyId,sn,Utils.getMd5(auth),random);
	        } catch (PackageManager.NameNotFoundException e) {
	            // A NameNotFoundException skips activation, but the agreement screen below is
	            // still shown.
	            e.printStackTrace();
	        }
			
			
			// 显示许可协议
			Intent intent = new Intent(this, AgreementActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// finish follows at once, so the agreement screen replaces the launcher rather than
			// returning a result to it.
			startActivityForResult(intent, 0);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to super; no request code or result is handled here.
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		// Clearing the static field stops it from referring to this activity after it is
		// destroyed.
		context = null;
		super.onDestroy();
	}

	private void startMainActivity() {
		// The accepted path also clears the activities above MainActivity and closes the launcher.
		Intent intent = new Intent(this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
