/*
 * Renders each driver row of a list: a one-character name with a suffix, a status badge and call
 * button, a summary of distance, trip count and driving age, a star drawable, a signature and a
 * photo. Distance is measured from the static DriverMapActivity.X and Y position. Tapping the call
 * button reads the coupon kept in Choose_coupons' static fields. When online, it first sends
 * commitDriverLocation through DriverService and dials only after that request completes; offline
 * it dials at once. Session data such as area, position, progress dialog and thumbnail cache comes
 * from the SystemSession singleton.
 */
package com.bradalin.edriver.ui.driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalin.edriver.R;
import com.bradalin.edriver.SystemSession;
import com.bradalin.edriver.entry.DriverEntry;
import com.bradalin.edriver.entry.OperationResult;
import com.bradalin.edriver.service.DriverService;
import com.bradalin.edriver.service.serviceimplement.DriverServiceImplement;
import com.bradalin.edriver.ui.MainActivity;
import com.bradalin.edriver.ui.driver.Choose_coupons;
import com.bradalin.edriver.ui.driver.DriverMapActivity;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.adapter.UniversalListAdapter;
import com.quavetor.android.uicommon.task.AsyncImageLoadListener;
import com.quavetor.android.uicommon.task.ImageLoaderTask;
import com.quavetor.android.uicommon.utility.DialogUtility;
import com.quavetor.android.uicommon.view.AsyncImageLoaderView;

import java.util.Locale;

/**
 * 司机列表适配器
 * 
 * 
 */
public class DriverEntryAdapter extends UniversalListAdapter<DriverEntry> {
	/**
	 * Kept so the click and network callbacks can start activities, read resources and show
	 * dialogs after render has returned.
	 */
	private Context conte;

	public DriverEntryAdapter(Context context) {
		super(context, R.layout.driver_list_view_item);
		conte = context;
	}

	@Override
	protected void render(final DriverEntry entry, final View view, int position) {

		((TextView) view.findViewById(R.id.driver_name)).setText(entry.getDriverName().substring(0, 1) + "师傅");// 司机名称

		TextView tv = ((TextView) view.findViewById(R.id.driver_status));
		// Status "1" shows the call button and the driver_state_off background; any other value,
		// including null, hides the button but keeps its space (INVISIBLE, not GONE) and uses
		// driver_state_on.
		if ("1".equals(entry.getStatus())) {
			view.findViewById(R.id.make_phone).setVisibility(View.VISIBLE);
			tv.setBackgroundResource(R.drawable.driver_state_off);
		} else {
			view.findViewById(R.id.make_phone).setVisibility(View.INVISIBLE);
			tv.setBackgroundResource(R.drawable.driver_state_on);
		}

		// 司机距离
		double distadfnce = Utils.doubleVal(DriverMapActivity.X,
				DriverMapActivity.Y, entry.getDriverX(), entry.getDriverY());
		// 司机距离保留小数点2位数, with the dot that parseFloat reads whatever the device's locale
		String dist = String.format(Locale.US, "%.2f", distadfnce);
		// Rounding to two decimals first means 0.254 km becomes 0.25, which goes to the metre
		// branch as "距离 250米", while 1.234 becomes "距离: 1.23公里"; exactly 1.00 counts as metres and
		// gives 1000米.
		float fdistance = Float.parseFloat(dist);
		if (fdistance > 1) {// 距离 >1
			dist ="距离: "+fdistance+"公里";// 公里
			dist=dist.trim();
		}else
		{//距离<1
			fdistance=1000*(fdistance);			
			dist=fdistance+"";
			// A float's string form such as "250.0" carries a dot, so cutting there drops the
			// fraction.
			dist =dist.substring(0, dist.indexOf("."));
			dist = "距离 " +dist+"米" ;
			dist=dist.trim();
		}

		// 评价图片
		ImageView view2 = (ImageView) view.findViewById(R.id.driver_star);
		// For a star value of 4 this looks up star_gold_4; getIdentifier gives 0 when no drawable
		// has that name.
		int d_id = context.getResources().getIdentifier(
				"star_gold_" + entry.getDriverStar(), "drawable",
				"com.bradalin.edriver");
		view2.setImageResource((d_id));

		// 拨打电话
		view.findViewById(R.id.make_phone).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// These "0" values are sent when the driver's app version is too old for
						// coupons.
						String conse_id = "0";// 选中优惠券类型
						String sonse_money = "0";// 选中优惠券金额
						// 判断客户端版本
						int p_version = Integer.parseInt(entry
								.getAppVersion().replace(".", ""));
						// 客户端版本大于这个版本时才使用优惠券
						int sub_version = 213;
						// The version has its dots removed before parsing, so "2.1.4" becomes 214
						// and gets coupons, while "2.1.3" (213) does not; any character other than
						// digits and dots makes parseInt throw.
						if (p_version > sub_version) {
							// These static fields hold whatever coupon was last stored there, so
							// the same choice applies to every row's call.
							conse_id = Choose_coupons.Str_Choose_id;// 选中优惠券
							sonse_money = Choose_coupons.couponMoney;// 选中优惠券金额
						}

						if (Utils.checkNetWorkStatus(conte)) {
							TelephonyManager tm = (TelephonyManager) conte
									.getSystemService(Context.TELEPHONY_SERVICE);
							// The caller's number comes from a static field on MainActivity, not
							// from the device.
							String mobile = MainActivity.USERPHONT;
							DriverService service = new DriverServiceImplement();

							// Arguments after the listener are area id, driver id, user mobile,
							// latitude, longitude, position text, context, coupon id and coupon
							// amount.
							service.commitDriverLocation(
									new InvokeListener<OperationResult>() {
										@Override
										public void beginInvoke() {

											SystemSession
													.getSession()
													.showProgressDialog(
															conte.getResources()
																	.getString(R.string.common_label_loading));

										}

										@Override
										public void completeInvoke(
												OperationResult result) {
											SystemSession.getSession()
													.cancelProgressDialog();

											// The call is placed only after the request succeeds.
											// NEW_TASK is required when conte is not an Activity.
											Intent intent = new Intent(
													Intent.ACTION_CALL,
													Uri.parse("tel:"
															+ entry.getDriverTel()));
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											conte.startActivity(intent);

										}

										@Override
										public void failInvoke(Exception arg0,
												String arg1) {
											// On failure the dialog is closed and the message from
											// arg1 is shown; no call is placed.
											SystemSession.getSession()
													.cancelProgressDialog();
											DialogUtility
													.alert(conte,
															conte.getResources()
																	.getString(
																			R.string.label_common_alert),
															arg1,
															conte.getResources()
																	.getString(
																			R.string.label_common_ok));

										}

										@Override
										public void cancelInvoke() {
										}
									},
									SystemSession.getSession().getAreaId(),
									entry.getDriverId(), mobile, SystemSession
											.getSession().getCurrentLatitude(),
									SystemSession.getSession()
											.getCurrentLongitude(),
									SystemSession.getSession()
											.getCurrentPosition(), conte,
									conse_id, sonse_money);
						} else {
							// With no network the call is placed directly, without sending the
							// driver's location or coupon.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + entry.getDriverTel()
											.toString()));
							conte.startActivity(intent);
						}

					}

				});

		// 司机驾龄
		String age = entry.getDriverAge();
		// The summary grows to a form such as "距离 250米,代驾12次,驾龄 5年".
		dist += ",代驾" + entry.getDriverTimes() + "次";
		// The driving age is cut at its first dot; a whole number is shown as it is.
		dist += ",驾龄 " + age.split("\\.")[0] + "年";
		((TextView) view.findViewById(R.id.driver_distance_label))
				.setText(dist);
		
		//个性签名
		((TextView) view.findViewById(R.id.text_signature)).setText(entry.GetSignture()+" ");

		// Final so the load callback can compare the row's current tag with this entry.
		final ImageView driverImage = (ImageView) view
				.findViewById(R.id.driver_image);
		// The placeholder is set first because list rows are reused and would otherwise show the
		// previous driver's photo; the tag names the driver whose photo the row may take.
		driverImage.setImageResource(R.drawable.icons);
		driverImage.setTag(entry.getDriverId());

		// The cache key is derived from the driver id; with no cached thumbnail, the photo URL
		// from the entry is used.
		String imagePath = SystemSession
				.getSession()
				.getThumbnailCache()
				.findThumbnail(
						SystemSession
								.getSession()
								.getThumbnailCache()
								.generatePhotoKey(
										entry.getDriverId()));
		if (imagePath == null) {
			imagePath = entry.getDriverPhoto();
		}

		// A null or empty path starts no load, and the row keeps the placeholder icon.
		if (imagePath != null && !imagePath.equals("")) {
			AsyncImageLoaderView loaderView = new AsyncImageLoaderView(
					Uri.parse(imagePath), new AsyncImageLoadListener() {
						@Override
						public void loadComplete(Bitmap bitmap) {
							// The bitmap is cached under the same driver id key that is looked up
							// above, so later renders find it. A row reused for another driver
							// since keeps its own photo.
							if (entry.getDriverId().equals(driverImage.getTag())) {
								driverImage.setImageBitmap(bitmap);
							}
							SystemSession
									.getSession()
									.getThumbnailCache()
									.cacheThumbnail(
											SystemSession
													.getSession()
													.getThumbnailCache()
													.generatePhotoKey(
															entry.getDriverId()),
											bitmap);
						}

						// A failed load leaves the placeholder in place and caches nothing.
						@Override
						public void loadFail(String url) {

						}
					});

			// A new task runs for every render, even when the path came from the cache.
			ImageLoaderTask task = new ImageLoaderTask();
			task.execute(loaderView);
		}

	}
}
