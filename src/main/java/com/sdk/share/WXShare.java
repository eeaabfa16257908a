package com.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 转发，分享工具
 * 微信api第三方使用方法
 * 
 * 使用方法：
 * 1 调用需要传递的参数：
 *  appId:当前app的id
 *  context:当前的Context
 *  intent:Activity获得的intent的内容
 *  handler:自己实现的在微信操作结束后的回调
 * 2 初始化
 *  wxShare=new WXShare("YOUR_APP_ID",context,getIntent(),handler);
 * 3 分享微信的调用方法的实例
 *  wxShare.shareWXInfo(bitmap,"https://share.example/page","文本","标题",true);
 */
public class WXShare {
	//缩略图的大小
	private final int THUMB_SIZE= 200;
	//微信的包名--用来判断当前用户是否已经安装了该软件
	private final  String WX_PACKAGE_NAME="com.tencent.mm";
	//appId
	private String appId;
	//context获取当前Activity
	private Context context;
	//当前Activity的intent
	private Intent intent;
	//实现微信的回调函数
	private IWXAPIEventHandler handler;
	//微信api对象
	private IWXAPI api;
	/**
	 * 构造方法用来调用使用微信分享的时候的初始化
	 * @param appId 微信分享用户开启应用的appId
	 * @param context 当前的context实例
	 * @param intent 当前Activity中的intent
	 * @param handler 微信操作结束后的回调
	 */
	public WXShare(String appId,Context context,Intent intent,IWXAPIEventHandler handler) {
		this.appId=appId;
		this.context=context;
		this.intent=intent;
		this.handler=handler;
		regisWX();
	}
	
	/**
	 * 注册当前用户的微信应用--初始化当前的微信接口
	 */
	private void regisWX() {
		//此处的true指的是调试环境是否开启，true为开启
		api=WXAPIFactory.createWXAPI(context, appId, true);
		// handleIntent runs before registerApp, so an intent that came back from WeChat reaches
		// the handler as soon as this object is built.
		api.handleIntent(intent, handler);
		api.registerApp(appId);
	}
	
	/**
	 * 分享文本或链接。
	 * @param bitmap 分享的图片
	 * @param strURL 分享的链接地址
	 * @param text 分享的文本
	 * @param title 标题
	 * @param isFriend 是否是朋友圈的
	 */
	public void shareWXInfo(Bitmap bitmap,String strURL,String text,String title,boolean isFriend) {
		// Only a missing package triggers the toast. Nothing here checks whether the installed
		// version supports sharing to the timeline.
		if(!isInstallWx(WX_PACKAGE_NAME)){
			Toast.makeText(context, "没有安装微信，请您安装微信!", Toast.LENGTH_SHORT).show();
		}else{
			if(isFriend){
				//分享到朋友圈
				SendMessageToWX.Req req=new SendMessageToWX.Req();
				// A null URL sends a plain text message and ignores the bitmap. Any non-null URL,
				// even an empty one, sends a webpage message.
				if(strURL==null){
					try {
						//文本
						WXTextObject textObject=new WXTextObject();
						textObject.text=text;
						
						//用WXTextObject对象初始化一个WXMediaMessage对象
						WXMediaMessage msg=new WXMediaMessage();
						msg.mediaObject=textObject;
						//发送文本类型消息时，title字段不起作用
						msg.description=text;
						
						//构造一个Req
						req.transaction=buildTransaction("text");
						req.message=msg;
					} catch (Exception e) {
						// If building the text message fails, req has no message but is still sent
						// below.
						e.printStackTrace();
					}
				}else{
					//初始化一个WXWebpageObject，填写url
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = strURL;
					//用WXWebpageObject对象初始化一个WXMediaMessage对象
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					// In the timeline branch, text goes into the title and the title parameter
					// goes into the description. This is the reverse of the friend branch.
					msg.title =text;
					msg.description = title;
					//缩略图的大小
					Bitmap newBitmap=Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
					//回收无用bitmap
					// A bitmap already of that size is its own scaled copy and is kept for the thumbnail.
					if(newBitmap!=bitmap)bitmap.recycle();
					// Passing true here recycles the scaled copy. The caller must not reuse the
					// bitmap it passed in.
					msg.thumbData=bmpToByteArray(newBitmap, true);
					
					//构造一个Req
					req.transaction=buildTransaction("webpage");
					req.message=msg;
				}
				//分享到朋友圈
				req.scene=SendMessageToWX.Req.WXSceneTimeline;
				
				// The same api registered in the constructor is reused. sendReq only hands the
				// request to WeChat, and the result comes back through the handler.
				api.sendReq(req);
			}else{
				//分享给好友
				SendMessageToWX.Req req=new SendMessageToWX.Req();
				if(strURL==null){
					//文本
					WXTextObject textObject=new WXTextObject();
					textObject.text=text;
					
					//用WXTextObject对象初始化一个WXMediaMessage对象
					WXMediaMessage msg=new WXMediaMessage();
					msg.mediaObject=textObject;
					//发送文本类型消息时，title字段不起作用
					msg.description=title;
					
					//构造一个Req
					req.transaction=buildTransaction("text");
					req.message=msg;
				}else{
					//初始化一个WXWebpageObject，填写url
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = strURL;
					//用WXWebpageObject对象初始化一个WXMediaMessage对象
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					msg.title =title;
					msg.description = text;
					// The thumbnail is always forced to 200x200 pixels, so a non-square source
					// image gets stretched.
					Bitmap newBitmap=Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
					//回收无用bitmap
					// A bitmap already of that size is its own scaled copy and is kept for the thumbnail.
					if(newBitmap!=bitmap)bitmap.recycle();
					msg.thumbData=bmpToByteArray(newBitmap, true);
					
					//构造一个Req
					req.transaction=buildTransaction("img");
					req.message=msg;
				}
				api.sendReq(req);
			}
		}
		
	}
	
	
	
	//********************工具服务
	/**
	 * 生成唯一标示
	 * @param type 消息的类型
	 * @return
	 */
	private String buildTransaction(String type){
		// The id is the type plus the current milliseconds, for example "text1700000000000". Two
		// calls within the same millisecond produce the same id.
		return type==null?String.valueOf(System.currentTimeMillis()):
			type+System.currentTimeMillis();
	}
	
	/**
	 * 将bitmap转化为要求的bytearray
	 * @param bmp 要转化的bitmap
	 * @param needRecycle 是否回收该图片
	 * @return
	 */
	private byte[] bmpToByteArray(Bitmap bmp,boolean needRecycle){
		ByteArrayOutputStream output=new ByteArrayOutputStream();
		//以JPEG最高质量压缩图片
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		// Recycling happens only after compress has finished writing, so the returned bytes stay
		// valid.
		if(needRecycle)bmp.recycle();
		byte[] result=output.toByteArray();
		try{
		output.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 判断当前的用户手机是否安装了微信
	 * @param packageName
	 * @return 返回true表示当前用户已经安装了微信
	 * false表示当前用户没有安装微信
	 */
	private boolean isInstallWx(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent. That
			// exception is caught below and turned into false.
			PackageInfo packageInfo=context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			if(packageInfo!=null){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
