/*
 * Shows an invite screen that sends one invite text by SMS, WeChat, Weibo or a plain share, and
 * switches between two scan-code images. On creation the app's code image is loaded from a JPEG
 * cached on external storage. When that file is missing, or IFBANDING asks for a refresh,
 * getBarCodeImgaes requests the code from the client manager. The reply reaches handler, which
 * starts Down_asyatastk to save the image to the cache file and then show it. Because btp_code is
 * static, a decoded image outlives each instance and lets the handler skip the download, while
 * Weibo replies reach onResponse through onNewIntent or a recreated onCreate.
 */
package com.bradalin.edriver.ui.invite;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.orange.social.IOrangeSocialListener;
import cn.orange.social.OrangeSocial;

import com.bradalin.edriver.EDriverApplication;
import com.bradalin.edriver.R;
import com.bradalin.edriver.data.EDriveClientManagerImpl;
import com.bradalin.edriver.data.IEDriveClientManager;
import com.bradalin.edriver.ui.setting.SettingActivity;
import com.bradalin.edriver.utils.Utils;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.quavetor.android.uicommon.activity.TabNavigationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WXEntryActivity extends TabNavigationActivity implements
		OnClickListener, IWeiboHandler.Response {
	/**
	 * Decoded code image shared by all instances. While it is null, a code reply starts a
	 * download, and AppDownload shows the bundled drawable instead.
	 */
	private static Bitmap btp_code;
	/**
	 * Value of msg.what that handler treats as a code reply; it ignores any other value.
	 */
	public static final int WXENtry = 1;

	private final String APPID = "YOUR_WECHAT_APP_ID";
	/**
	 * Text sent by every share path; it is reloaded from resources on each onCreate.
	 */
	public static String inviteContent;
	/**
	 * Set from the "message" field of each code reply handled by handler.
	 */
	public static String user_inviteContent = "";
	public static boolean IFBANDING = true;
	private LoginView mLoginView;
	private SsoHandler mSsoHandler;
	private TextView text_appDowlan;
	private TextView text_weixinpublic;
	private TextView text_tishi;
	private ImageView image_code;
	private View view_mask;
	// 微博分享的接口实例
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_invite);

		findViewById(R.id.layout_invite_return).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();

					}
				});

		mLoginView = (LoginView) findViewById(R.id.mLoginView);
		text_appDowlan = (TextView) findViewById(R.id.app_down);
		text_weixinpublic = (TextView) findViewById(R.id.weixinpublic);
		text_appDowlan.setOnClickListener(this);
		text_weixinpublic.setOnClickListener(this);

		// Each id registered here is dispatched by the switch in onClick.
		findViewById(R.id.invite_by_message).setOnClickListener(this);
		findViewById(R.id.text_view_more).setOnClickListener(this);
		findViewById(R.id.diver_sengweixin_fends).setOnClickListener(this);
		findViewById(R.id.invite_by_message).setOnClickListener(this);
		findViewById(R.id.invite_by_wechat).setOnClickListener(this);
		findViewById(R.id.invite_by_sina).setOnClickListener(this);
		findViewById(R.id.diver_list_view_item_text_gome).setOnClickListener(
				this);
		findViewById(R.id.diver_list_view_item_text_bacgroud_gome)
				.setOnClickListener(this);

		image_code = (ImageView) findViewById(R.id.layout_inclite_iamges);
		text_tishi = (TextView) findViewById(R.id.invite_text);

		inviteContent = getResources().getString(R.string.invite_content);
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		// 获取微博客户端相关信息，如是否安装、支持 SDK 的版本
		mWeiboShareAPI.isWeiboAppInstalled();
		mWeiboShareAPI.getWeiboAppSupportAPI(); // 获取微博客户端支持的SDK

		// 判断微博是否安装，未安装时注册下载监听
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			// Registered only when Weibo is not installed; the listener only shows a toast when
			// the download is cancelled.
			mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {

						@Override
						public void onCancel() {
							Toast.makeText(
									WXEntryActivity.this,
									R.string.weibosdk_demo_cancel_download_weibo,
									Toast.LENGTH_SHORT).show();
						}
					});
		}

		// A Weibo response is handled here when the activity is recreated from saved state, using
		// the intent it was started with, and in onNewIntent when it comes to the running activity.
		if (savedInstanceState != null) {

			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// mnt is set by a field initializer, so it already holds a value here even though it is
		// declared further down. The download writes this same file and onPostExecute reads it.
		file_jpg = new File(mnt + "/daijia_client", "aaaaafff.jpg");
		if (file_jpg.exists()) {
			// A file that exists but cannot be decoded leaves btp_code null, so the view is
			// cleared. In that case nothing is fetched unless IFBANDING is false.
			btp_code = BitmapFactory.decodeFile(mnt
					+ "/daijia_client/aaaaafff.jpg");
			image_code.setImageBitmap(btp_code);
			
			// IFBANDING is static and outlives this activity. When it is false, the cached code is
			// still shown, but one refresh is requested, and btp_code is cleared so that the reply
			// downloads the new code. It is set back to true first, so later creations reuse the
			// cache without fetching again.
			if (!IFBANDING) {
				IFBANDING = true;
				btp_code = null;
				getBarCodeImgaes();
			}
		} else {
			// No cached file: request the code. image_code keeps its current content until
			// onPostExecute runs.
			getBarCodeImgaes();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A Weibo share reply can return to this running activity as a new intent; the SDK passes
		// it on to onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_by_message:
			inviteByMessage();
			break;
		case R.id.diver_sengweixin_fends:
			shareToFriend(inviteContent);

			break;
		case R.id.invite_by_wechat:
			inviteByWechat();

			break;
		case R.id.invite_by_sina:
			inviteBySinaWeibo();
			break;
		case R.id.diver_list_view_item_text_gome:
			More();
			break;
		case R.id.diver_list_view_item_text_bacgroud_gome:
			More();
			break;

		case R.id.app_down:
			AppDownload();
			break;

		case R.id.weixinpublic:
			Weixingongzhuanghao();

			break;
		case R.id.text_view_more:
			More();
			break;

		}

	}

	@Override
	public void onBackPressed() {

		// Back does the same as the return button: it just finishes the activity.
		finish();
	}

	File file_jpg;
	String mnt = Environment.getExternalStorageDirectory().toString();
	// 二维码图片本地缓存目录：本地存在则使用本地图片，否则通过 Down_asyatastk 下载
	private File path = new File(mnt + "/daijia_client");

	/**
	 * Three different ids route here. Each call flips the LoginView between shown and dismissed.
	 */
	private void More() {
		if (mLoginView.isShow()) {
			mLoginView.dismiss();
		} else {
			mLoginView.show();
		}

	}

	private void inviteBySinaWeibo() {
		// 注册第三方应用
		mWeiboShareAPI.registerApp();

		try {
			// checkEnvironment(true) may throw WeiboShareException, which the catch shows as a
			// long toast with its message. If it returns false, nothing more happens.
			if (mWeiboShareAPI.checkEnvironment(true)) {

				// 查询微博客户端是否支持发送多媒体消息
				if (mWeiboShareAPI.isWeiboAppSupportAPI()) {

					int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();

					System.out.println("supportApi：" + +supportApi);
					// If the supported API level is below this threshold, nothing is sent and no
					// message is shown.
					if (supportApi >= 10351) {

						SendWeibo();
					}
				} else {

					Toast.makeText(this,
							R.string.weibosdk_demo_not_support_api_hint,
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	private void SendWeibo() {
		System.out.println("SendWeibo");
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = inviteContent;
		weiboMessage.textObject = textObject;

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	private void inviteByMessage() {

		// "smsto:" with no number opens the SMS composer with no recipient, and the sms_body extra
		// fills in the invite text.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);

		intent.putExtra("sms_body", inviteContent);
		startActivity(intent);
	}

	private void AppDownload() {
		// Selects the left segment. Its colours and backgrounds are the opposite of
		// Weixingongzhuanghao's, so only one segment looks active. It shows the held code image,
		// or the bundled fallback when none is held.
		text_appDowlan.setTextColor(Color.parseColor("#ffffff"));
		text_weixinpublic.setTextColor(Color.parseColor("#007aff"));
		text_appDowlan.setBackgroundResource(R.drawable.segment_left_active);
		text_weixinpublic.setBackgroundResource(R.drawable.segment_right_inactive);
		text_tishi.setText("扫一扫下载第一代驾软件，随时随地叫代驾");
		if (btp_code != null) {
			image_code.setImageBitmap(btp_code);
		} else {
			image_code.setImageResource(R.drawable.daijia3g_500);
		}

	}

	/**
	 * Mirror of AppDownload for the right segment. The image here always comes from the bundled
	 * resource, never from the download.
	 */
	private void Weixingongzhuanghao() {
		text_appDowlan.setTextColor(Color.parseColor("#007aff"));
		text_weixinpublic.setTextColor(Color.parseColor("#ffffff"));
		text_appDowlan.setBackgroundResource(R.drawable.segment_left_inactive);
		text_weixinpublic.setBackgroundResource(R.drawable.segment_right_active);
		text_tishi.setText("扫一扫关注第一代驾微信公众账号，微信叫代驾");
		image_code.setImageResource(R.drawable.weixinpublic);
	}

	private void inviteByWechat() {

		// Decodes the bundled icon on each call and passes it with the text to OrangeSocial. Only
		// onInstall reacts, with a toast when WeChat is missing; the share result is ignored.
		OrangeSocial.share(this, inviteContent,
				BitmapFactory.decodeResource(getResources(), R.drawable.icons),
				new IOrangeSocialListener() {

					@Override
					public void onShareResult(boolean pSucceed) {
					}

					@Override
					public void onInstall(boolean boolInstall) {
						if (!boolInstall) {
							Toast.makeText(WXEntryActivity.this, "没有安装微信", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}

	private void shareToFriend(String conte) {

		try {
			Intent intent = new Intent();
			// Targets the WeChat share activity by component name. If that app or activity is
			// absent, startActivity throws ActivityNotFoundException and the catch shows the
			// not-installed toast.
			ComponentName componentName = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareImgUI");
			intent.setComponent(componentName);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, conte);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(WXEntryActivity.this, "没有安装微信", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void onCancel() {

		Toast.makeText(this, R.string.invite_result_cancel, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {

		// Codes 0, 1 and 2 show the success, cancel and failure toasts; any other code shows
		// nothing.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG).show();

			break;
		case 2:
			Toast.makeText(
					this,
					getString(R.string.weibosdk_demo_toast_share_failed)
							+ "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();

			break;
		}

	}

	/**
	 * Downloads the URL in params[0] into file_jpg on a background thread. The image view is
	 * refreshed on the UI thread afterwards. The cache folder is created when missing; on an error
	 * a partial file is deleted, so a later creation fetches the code again.
	 */
	public class Down_asyatastk extends AsyncTask<String, ImageView, Bitmap> {
		private ImageView img_view;

		public Down_asyatastk(ImageView img) {
			img_view = img;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			Bitmap bitmap = null;
			// The URL taken from the "code" field of the reply handled in handler.
			String path = params[0];
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			FileOutputStream fiout = null;
			try {
				URL url = new URL(path);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				inputStream = conn.getInputStream();

				// The folder is created before opening the stream, because FileOutputStream fails
				// when the daijia_client folder does not exist.
				file_jpg.getParentFile().mkdirs();
				fiout = new FileOutputStream(file_jpg);

				// Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte image
				// is written as 1024, 1024 and 452 bytes.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					fiout.write(buffer, 0, len);
				}
				inputStream.close();
				fiout.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					if (inputStream != null) inputStream.close();
					if (fiout != null) fiout.close();
				} catch (IOException e1) {
				}
				// Removes a partly written file, so that onCreate's exists() check does not take
				// it for a valid cache.
				file_jpg.delete();
			} finally {
				// Runs on every path, so the connection is always released.
				if (conn != null) conn.disconnect();
			}
			// The value returned stays null; onPostExecute decodes the saved file instead of using
			// it.
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			super.onPostExecute(result);
			try {
				// Runs on the UI thread. Because the file is decoded rather than the result, a
				// failed download (whose file was deleted) gives null and shows the fallback
				// drawable. A success is stored in the static btp_code, so later AppDownload
				// clicks reuse it.
				btp_code = BitmapFactory.decodeFile(mnt
						+ "/daijia_client/aaaaafff.jpg");
				if (btp_code == null) {
					image_code.setImageResource(R.drawable.daijia3g_500);
				} else {
					image_code.setImageBitmap(btp_code);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the request: the agency id from manifest meta-data, the device id, and a random
	 * number. The auth value is the MD5 of a fixed prefix followed by that number, and the reply
	 * is delivered to handler.
	 */
	public void getBarCodeImgaes() {

		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			String agencyId = ai.metaData.get("agencyId").toString();
			System.out.println("agencyId：" + agencyId);

			String sn = EDriverApplication.getInstance().getDeviceId_2();
			System.out.println("sn：" + sn);
			String random = Utils.getRandomNumber();
			System.out.println("random：" + random);
			String auth = "YOUR_AUTH_SALT" + random;

			// A manifest agency of "0" defers to SettingActivity.agency_id, so "0" in the manifest
			// and "12" in settings sends a request for "12". If both are "0", no request is sent
			// and the image stays as onCreate left it.
			if (agencyId.equals("0")) {
				if (!SettingActivity.agency_id.equals("0")) {
					agencyId = SettingActivity.agency_id;
					IEDriveClientManager manager = EDriveClientManagerImpl
							.getInstance(this);
					manager.getBarCodeImages(agencyId, sn, Utils.getMd5(auth),
							random, handler);
				}
			} else {
				IEDriveClientManager manager = EDriveClientManagerImpl
						.getInstance(this);
				manager.getBarCodeImages(agencyId, sn, Utils.getMd5(auth), random,
						handler);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 跟服务器端进行连接的handler
	 */
	Handler handler = new Handler() {
		// The handler is built with the no-argument constructor while the activity is constructed,
		// so it runs on the main looper. That makes it safe to touch views here and to start an
		// AsyncTask.
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {
			case WXENtry:

				String strurl = b.getString("code");
				user_inviteContent = b.getString("message");
				System.out.println(strurl + "__________1___________________"
						+ user_inviteContent);
				// If a decoded image is already held, the download is skipped and that image is
				// shown again. Clearing btp_code in onCreate is what forces this branch to
				// download.
				if (btp_code == null) {
					new Down_asyatastk(image_code).execute(strurl);
				} else {
					image_code.setImageBitmap(btp_code);
				}

				break;
			}
		}
	};
	private boolean IFSHOW = true;

}
