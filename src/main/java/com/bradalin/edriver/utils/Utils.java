/*
 * Static helpers for an Android driver app: app version lookup, a network check, two MD5 hex
 * digests, a six-digit code, text file write and read on external storage, a distance calculation,
 * and JSON parsing into maps and entries. getDriverAddres is the one path that chains methods: it
 * feeds the static coordinates in DriverMapActivity.X and Y, plus a driver's position, into
 * doubleVal and turns the kilometres into display text. Apart from those DriverMapActivity fields,
 * the methods share only the log tag and constants, so the order of calls doesn't matter.
 */
package com.bradalin.edriver.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.bradalin.edriver.entry.DriverCommentEntry;
import com.bradalin.edriver.entry.DriverEntry;
import com.bradalin.edriver.entry.PriceEntry;
import com.bradalin.edriver.ui.driver.DriverMapActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private static String TAG = Utils.class.getSimpleName();

	/**
	 * Returns the versionName of this app's own package, or an empty string when the package
	 * manager can't find it.
	 */
	public static String getVersionName(Context mContext) {
		String curVersion = "";
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			curVersion = pInfo.versionName;
			Logger.d(TAG, "curVersion:" + curVersion);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("update", e.getMessage());
		}
		return curVersion;
	}

	/**
	 * Same lookup as getVersionName but for the integer versionCode, which stays 0 when the lookup
	 * fails.
	 */
	public static int getVersionCode(Context mContext) {
		int curVersionCode = 0;
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			curVersionCode = pInfo.versionCode;
			Logger.d(TAG, " curVersionCode:" + curVersionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("update", e.getMessage());
		}
		return curVersionCode;
	}

	/**
	 * cehck network status
	 */
	public static boolean checkNetWorkStatus(Context context) {
		boolean result;

		// 得到连接管理器对象
		ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo gives null when no network is active, so the null case and the
		// not-connected case both report false.
		NetworkInfo netinfo = cm.getActiveNetworkInfo();
		if (netinfo != null && netinfo.isConnected()) {
			result = true;
			Logger.i("NetStatus", "The net was connected");
		} else {
			result = false;
			Logger.i("NetStatus", "The net was bad!");
		}
		return result;
	}

	/**
	 * generate md5 string
	 * 
	 * @param s
	 * @return 32 位小写十六进制字符串，出错时为 null
	 */
	public static String getMd5(String s) {
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// Bytes come from the platform default charset, and a null s throws here, so the
			// method returns null.
			byte[] strTemp = s.getBytes();
			// 使用MD5创建消息摘要
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			// MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			byte[] md = mdTemp.digest();
			// 把每一个字节用 16 进制表示的字符来表示， 16 个字节就是 32 个字符
			int j = md.length;
			char str[] = new char[j * 2];

			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte widens to a sign-extended int, so the shifted value is masked to keep
				// only the high nibble. For byte 0xAB (-85), 0xFFFFFFAB >>> 4 & 0xf is 0xA, giving
				// 'a', and the low nibble then gives 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获得由六个不重复整数组成的随机数
	 * 
	 * @return String (由0~8的随机数字的六位字符串)
	 */
	public static String getRandomNumber() {
		Random ran = new Random();
		StringBuffer sb = new StringBuffer();

		int t;
		// i advances only when the digit is new, so drawing goes on until six distinct digits from
		// 0 to 8 are found. Draws 3, 3, 7 add "3", skip the second 3, then add "7". The result can
		// begin with 0.
		for (int i = 0; i < 6;) {
			t = ran.nextInt(9);
			if (sb.indexOf(String.valueOf(t)) == -1) {
				sb.append(t);
				i++;
			}
		}
		return sb.toString();
	}

	public static void Write_Files(File file, String input) {// 写入文件函数

		FileOutputStream outStream = null;
		String Text_of_input = input;

		// When external storage isn't mounted, nothing is written and the caller gets no signal; a
		// failure to open the file returns the same way.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 如果外置存储环境可用

			try {

				// The stream is opened without append, so any existing file is truncated and each
				// call replaces the whole content.
				outStream = new FileOutputStream(file); // 获得文件输出流
			} catch (FileNotFoundException e) {
				return;

			}
			try {
				// Text is encoded in the default charset. A null input throws NullPointerException
				// here, which is caught like the I/O errors, and the finally block still closes
				// the stream.
				outStream.write(Text_of_input.getBytes()); // 写入文件
			} catch (FileNotFoundException e) { // 文件没有找到的错误处理
			} catch (IOException e) { // IO错误处理
			} catch (NullPointerException e) { // 输入为 null
			} finally {

				try {

					outStream.close();
				} catch (IOException e) {
				} // 流的关闭

			}

		} // if-外置存储结束
	}

	/**
	 * Great-circle distance in kilometres between (lat1, lon1) and (lat2, lon2), all in degrees,
	 * by the haversine formula. Example: two points one degree of latitude apart on one meridian
	 * give hsin of about 7.615e-5 and a result of about 111.19 km.
	 */
	public static double doubleVal(double lat1, double lon1, double lat2, double lon2) {
		Logger.i("经纬度：", "上一次："+lat1+"---"+lon1+"  本次："+lat2+"---"+ lon2);
		double lat2Rad = lat2 * Utils.DEGREES_TO_RADIANS;
		double lon2Rad = lon2 * Utils.DEGREES_TO_RADIANS;
		double diffLat = lat1 * Utils.DEGREES_TO_RADIANS - lat2Rad;
		double diffLon = lon1 * Utils.DEGREES_TO_RADIANS - lon2Rad;
		double hsinLat = Math.sin(diffLat * 0.5D);
		double hsinLon = Math.sin(diffLon * 0.5D);
		double cosLat1 = Math.cos(lat1 * Utils.DEGREES_TO_RADIANS);
		double cosLat2 = Math.cos(lat2Rad);
		// Haversine 公式
		double hsin = hsinLat * hsinLat + cosLat2 * cosLat1 * hsinLon * hsinLon;
		// Multiplying by the diameter folds the 2 of 2R·atan2 into one constant, 2 × 6371.009 =
		// 12742.018 km.
		return Utils.EARTH_MEAN_DIAMETER * Math.atan2(Math.sqrt(hsin), Math.sqrt(1.0D - hsin));
	}

	public static final double RADIANS_TO_DEGREES = 57.29577951308232D;
	public static final double DEGREES_TO_RADIANS = 0.017453292519943295D;
	public static final double EARTH_MEAN_RADIUS_KM = 6371.009D;
	private static final double EARTH_MEAN_DIAMETER = EARTH_MEAN_RADIUS_KM * 2D;

	/**
	 * 读取文本
	 * */
	public static String readUserPhone(File fiel) {
		String cont = ""; // 最后读出的字符串
		byte buffer[] = new byte[1024]; // 一个临时空间

		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		FileInputStream inStream = null; // 文件输入流
		// There are three outcomes: an empty string when external storage isn't mounted, "1111"
		// when the file can't be opened, and otherwise the file's bytes decoded in the default
		// charset.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 外置存储环境

			cont = "1111";

			try {
				inStream = new FileInputStream(fiel); // 获得文件输入流
				Log.v("Instance inStream", "\u02b5\ufffd\ufffdinStream\ufffd\ufffd");
			} catch (FileNotFoundException e) { // 文件找不到
				return cont;

			}

			try {
				Log.v("Read", "\ufffd\ufffd\ufffd\ufffd\u0763\ufffd");
				int len = 0; // 临时变量
				// Reads 1024-byte chunks until read returns -1. An IOException mid-read is
				// swallowed, so whatever was read before it is still returned.
				while ((len = inStream.read(buffer)) != -1) {
					ostream.write(buffer, 0, len); // 读取文件

				}
				Log.v("Read", "\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd");
			} catch (IOException e) { // IO错误处理
			}

			try {
				inStream.close();
				ostream.close(); // 关闭输入流和输出流
				Log.v("Read", "\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd");
			} catch (IOException e) {
			}
			cont = new String(ostream.toByteArray()); // 读取得到的字节流转为字符串
			Log.v("Disp", "\ufffd\u0131\ufffd\ufffd\ufffd\u02be\ufffd\ufffd");

		} // 外置存储结束

		return cont; // 此处返回非空字符串
	}

	public static String getModel() {
		return Build.MODEL; // 手机型号
	}

	/**
	 * Appends a fixed suffix before hashing and encodes in UTF-8, so the output differs from
	 * getMd5 for the same input; both give 32 lowercase hex digits.
	 */
	public static String md5(String string) {
		string = string + "MD5_SALT_PLACEHOLDER";
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// toHexString drops leading zeros, so bytes below 0x10 get a "0" first: 0x0A becomes
			// "0a" rather than "a".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Finds the driver whose number equals driverNo and fills "time", "dis" and "distance" from
	 * its distance to DriverMapActivity.X and Y. With no match, or a null list, the map comes back
	 * empty; if several drivers match, the last one's values remain.
	 */
	public static HashMap<String, Object> getDriverAddres(List<DriverEntry> driverEntrys, String driverNo) {
		double dis;
		HashMap<String, Object> has = new HashMap<String, Object>();
		if (driverEntrys != null) {
			for (int i = 0; i < driverEntrys.size(); i++) {
				DriverEntry driver = driverEntrys.get(i);
				if (driver.getDriverNo().equals(driverNo)) {

					// X and Y go into doubleVal's latitude and longitude slots, and so do
					// getDriverX and getDriverY, in that order.
					dis = Utils.doubleVal(DriverMapActivity.X, DriverMapActivity.Y, driver
							.getDriverX(), driver.getDriverY());
					// Rounding through "%.2f" and Float.parseFloat: the text is formatted with a dot
					// whatever the device's locale, as parseFloat reads it.
					String strxy = String.format(Locale.US, "%.2f", dis);

					float fla = Float.parseFloat(strxy);
					String arr;
					has.put("time", "-1");
					// Above 1 km the text shows kilometres to two decimals; otherwise it shows
					// metres. Example: 0.2512 km rounds to 0.25, "250.0" gives 250 metres, which
					// is within 300, so "time" is replaced. 0.504 km gives 500 metres, and "time"
					// stays "-1".
					if (fla > 1) {
						arr = "距离: " + fla + "公里";
						has.put("dis", "111111.0");
					}

					else {
						// fla is either 0 or at least 0.01, so the product is 0 or at least 10.
						// Float's text therefore always has a dot for substring to cut at, which
						// drops the fraction.
						String l = (fla * 1000) + "";
						String add = l.substring(0, l.indexOf("."));
						int aff = Integer.parseInt(add);
						arr = "距离: " + aff + "米";
						if (aff <= 300) {
							has.put("time", "10分钟之内赶到");

						}
						has.put("dis", fla * 1000);
					}

					has.put("distance", arr);
				}

			}
			return has;
		} else {
			return has;
		}
	}

	/**
	 * 判断手机号码是否合理
	 * 
	 * @param mobiles
	 */
	public static boolean isMobileNO(String mobiles) {
		/*
		 * 要求第一位为1，且共11位
		 */
		boolean flag = true;
		// Only the first character and the length are checked, so any 11 characters beginning with
		// "1" pass; a null argument throws.
		if (mobiles.startsWith("1")) {
			if (!(mobiles.length() == 11)) {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;

	}

	public static List<HashMap<String, Object>> ParsingJSON(JSONArray json) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		// One try spans the whole loop, so the first item missing a field stops parsing, and the
		// orders read before it are returned.
		try {
			for (int i = 0; i < json.length(); i++) {
				HashMap<String, Object> order = new HashMap<String, Object>();

				JSONObject item = json.getJSONObject(i);
				// The server's "timeStart" value is stored under the key "statetime".
				order.put("statetime", item.getString("timeStart"));
				order.put("driverFee", item.getString("driverFee"));
				order.put("orderId", item.getString("orderId"));
				order.put("reviewId", item.getString("reviewId"));
				order.put("driverNo", item.getString("driverNo"));
				order.put("reviewType", item.getString("reviewType"));
				list.add(order);

			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return list;

	}

	public static List<DriverCommentEntry> ParsingReviver(JSONArray json) {
		List<DriverCommentEntry> lis = new ArrayList<DriverCommentEntry>();
		for (int i = 0; i < json.length(); i++) {
			// Here the try sits inside the loop, so an item that fails is skipped and later items
			// are still parsed, unlike in ParsingJSON.
			try {
				JSONObject item = (JSONObject) json.get(i);
				DriverCommentEntry entryItem = new DriverCommentEntry();
				entryItem.setReviewStar(item.getString("reviewStar"));
				entryItem.setReviewContent(item.getString("reviewContent"));
				entryItem.setReviewTime(item.getString("reviewTime"));
				entryItem.setReviewTel(item.getString("reviewTel"));
				lis.add(entryItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return lis;
	}

	/**
	 * Reads the fee rules from the "ext" object, the area name, and the "prices" array of time_a,
	 * time_b and fee triples. A missing field returns the entry filled up to that point;
	 * setPriceItems runs only after every price item has been read.
	 */
	public static PriceEntry handleResult(JSONObject jsonResult) {
		PriceEntry entry = new PriceEntry();
		try {

			JSONObject data = jsonResult.getJSONObject("ext");
			entry.setFirstDistance(data.getString("start_dis"));
			entry.setDistanceFare(data.getString("ext_fee"));
			entry.setDistanceUnit(data.getString("ext_dis"));
			entry.setWaitingTime(data.getString("wait_time"));
			entry.setWaitingCharge(data.getString("wait_fee"));
			entry.setAreaName(jsonResult.getString("areaName"));
			JSONArray listItems = jsonResult.getJSONArray("prices");
			int itemCount = listItems.length();
			List<PriceEntry.PriceItem> list = new ArrayList<PriceEntry.PriceItem>(itemCount);
			for (int i = 0; i < itemCount; i++) {
				JSONObject item = listItems.getJSONObject(i);
				PriceEntry.PriceItem priceItem = new PriceEntry.PriceItem(item.getString("time_a"), item.getString("time_b"),
						item.getString("fee"));
				list.add(priceItem);
			}
			entry.setPriceItems(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return entry;
	}
}
