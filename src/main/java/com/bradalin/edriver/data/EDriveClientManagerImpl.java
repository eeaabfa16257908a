/*
 * Sends the screens' requests to two server bases and turns each answer into a Handler Message.
 * Every request except checkVersion goes through post, which builds a parameter map from
 * name/value pairs and runs an HttpServiceAsyncTask with one Call as both its listener and its
 * callback. The Call takes the reply's resultData, or a made-up reply on failure, and its reply
 * method builds the Message. obj, arg and data build the three common Message shapes; the
 * remaining calls build their own.
 */
package com.bradalin.edriver.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bradalin.edriver.EDriverApplication;
import com.bradalin.edriver.entry.ApplicationVersion;
import com.bradalin.edriver.service.serviceimplement.ApplicatoinServiceImplement;
import com.bradalin.edriver.utils.Utils;
import com.quavetor.android.net.http.HttpServiceAsyncTaskCallback;
import com.quavetor.android.net.http.HttpServiceListener;
import com.quavetor.android.net.http.InvokeListener;
import com.quavetor.android.uicommon.task.HttpServiceAsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screens' client of the backend. Each call posts its arguments through the library's
 * HttpServiceAsyncTask and sends the caller's Handler the Message that screen reads. When the post
 * fails the reply is taken as code "-1" with a network message, so the screens show their failure
 * branch.
 */
public class EDriveClientManagerImpl implements IEDriveClientManager {

	private static final String SERVICE = "http://service.chauffeur.example/app";
	private static final String BACKEND = "http://backend.example/app";
	/**
	 * The code of the made-up reply, which screens treat as a failed request.
	 */
	private static final String FAIL = "-1";

	private static EDriveClientManagerImpl instance;

	/**
	 * The instance is made on the first call and shared afterwards; the context argument plays no
	 * part in it.
	 */
	public static synchronized EDriveClientManagerImpl getInstance(Context context) {
		if (instance == null) {
			instance = new EDriveClientManagerImpl();
		}
		return instance;
	}

	/**
	 * One post: turns the reply's resultData (or the failure reply) into the caller's Message;
	 * a null Message sends nothing.
	 */
	private abstract static class Call implements HttpServiceListener, HttpServiceAsyncTaskCallback {
		/**
		 * May be null only for a Call whose reply returns null, as in firstInstallActivation,
		 * because done sends nothing then.
		 */
		final Handler handler;

		Call(Handler handler) {
			this.handler = handler;
		}

		abstract Message reply(JSONObject r) throws JSONException;

		/**
		 * A JSONException thrown while building the Message is printed and nothing is sent, so
		 * that screen gets no answer.
		 */
		void done(JSONObject r) {
			try {
				Message msg = reply(r);
				if (msg != null) {
					handler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onComplete(JSONObject result) {
			// A reply without resultData goes down the failure path. Its errorMessage only names
			// the exception, which callHttpServiceDidFail does not read, so the screen sees code
			// "-1".
			JSONObject r = result.optJSONObject("resultData");
			if (r != null) {
				done(r);
			} else {
				callHttpServiceDidFail(new RuntimeException(result.optString("errorMessage")));
			}
		}

		public void callHttpServiceDidFail(Exception e) {
			// The made-up reply has the same code/msg keys as a real one, so obj, arg and data
			// build their Message from it unchanged.
			Map<String, String> r = new HashMap<String, String>();
			r.put("code", FAIL);
			r.put("msg", "网络连接失败，请稍后再试");
			done(new JSONObject(r));
		}

		/**
		 * The remaining lifecycle callbacks are ignored; screens learn only of completion or
		 * failure.
		 */
		public void callHttpServiceDidStart() {
		}

		public void callHttpServiceDidCancel() {
		}

		public void callHttpServiceDidDone(Object result) {
		}

		public void onBegin() {
		}

		public void onCancel() {
		}
	}

	/** Posts the name/value pairs; a null value is sent empty. */
	private void post(String url, Call call, String... pairs) {
		Map<String, String> params = new HashMap<String, String>();
		// Reads pairs two at a time, so a trailing name without a value is dropped: ("a", "1",
		// "b") gives {a=1}.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		// The Call is passed as both the listener and the task callback.
		new HttpServiceAsyncTask(call, url, params, call).execute();
	}

	/** Message what, obj = the reply. */
	private Call obj(Handler h, final int what) {
		return new Call(h) {
			Message reply(JSONObject r) {
				return handler.obtainMessage(what, r);
			}
		};
	}

	/** Message what, obj = the reply, arg1 = 20 when its code is "10". */
	private Call arg(Handler h, final int what) {
		return new Call(h) {
			Message reply(JSONObject r) {
				// The reply's code decides arg1: "10" gives 20, while any other code, including
				// "-1", gives 0.
				return handler.obtainMessage(what, "10".equals(r.optString("code")) ? 20 : 0, 0, r);
			}
		};
	}

	/** Message what with obj, and the reply's keys in its data ("" when missing). */
	private Call data(Handler h, final int what, final Object obj, final String... keys) {
		return new Call(h) {
			Message reply(JSONObject r) {
				// obj is a fixed caller tag, such as "getAuth", that lets a handler serving
				// several requests tell the answers apart.
				Message msg = handler.obtainMessage(what, obj);
				Bundle b = new Bundle();
				for (String key : keys) {
					// A key missing from the reply is stored as an empty string, never as null.
					b.putString(key, r.optString(key));
				}
				msg.setData(b);
				return msg;
			}
		};
	}

	@Override
	public void CheckLogin(String latitude, String longitude, String cityName, Handler mHandler) {
		// CheckLogin and geocoder post to the same path; geocoder sends no cityName and answers as
		// what 1 instead of 2.
		post(SERVICE + "/city/login", obj(mHandler, 2), "pointX", latitude, "pointY", longitude, "cityName", cityName);
	}

	@Override
	public void firstInstallActivation(String agencyId, String sn, String auth, String random) {
		post(SERVICE + "/device/activate", new Call(null) {
			Message reply(JSONObject r) {
				// A failed activation leaves the previously stored code in place; any other reply
				// code, success or not, replaces it.
				if (!FAIL.equals(r.optString("code"))) {
					EDriverApplication.getInstance().setCode(r.optString("code"));
				}
				return null;
			}
		}, "agencyId", agencyId, "sn", sn, "auth", auth, "random", random);
	}

	@Override
	public void DriverList(String areaId, String x, String y, Handler mHandler) {
		post(SERVICE + "/driver/newlist", obj(mHandler, 1), "areaId", areaId, "pointX", x, "pointY", y);
	}

	@Override
	public void searchcouponnouserd(String mobile, Handler mHandler) {
		post(SERVICE + "/coupon/usable", obj(mHandler, 12), "mobile", mobile);
	}

	@Override
	public void getAuthBinding(String agencyId, String mobile, String areaId, String auth, String sign,
			String referrer, Handler mHandler) {
		post(SERVICE + "/customer/bind", data(mHandler, 2, null, "code", "msg"), "agencyId", agencyId, "mobile", mobile,
				"areaId", areaId, "auth", auth, "sign", sign, "referrer", referrer);
	}

	@Override
	public void getAuth(String mobile, String areaId, Handler mHandler) {
		post(BACKEND + "/order/auth", data(mHandler, 1, "getAuth", "code", "msg", "customerFlag"), "mobile", mobile,
				"areaId", areaId);
	}

	@Override
	public void GetDriver(String areaId, String mobile, String latitude, String longitude, String address,
			String registrationId, Handler mHandler) {
		post(SERVICE + "/driver/call", data(mHandler, 1, null, "code", "msg"), "areaId", areaId, "mobile", mobile,
				"pointX", latitude, "pointY", longitude, "address", address, "registrationId", registrationId);
	}

	@Override
	public void OrderComments(String driverId, String orderId, String content, String level, String areaId,
			String driverTel, Handler mHandler) {
		post(SERVICE + "/order/review", arg(mHandler, 2), "driverId", driverId, "orderId", orderId, "content", content,
				"level", level, "areaId", areaId, "driverTel", driverTel);
	}

	/** Through the application service; only a found version is sent (what 1, data "version"). */
	@Override
	public void checkVersion(String callerTag, final Handler mHandler) {
		// Only a found version reaches the handler; failure and cancellation send nothing, so the
		// screen must not wait for a reply.
		new ApplicatoinServiceImplement().checkVersion(new InvokeListener<ApplicationVersion>() {
			public void completeInvoke(ApplicationVersion version) {
				Message msg = mHandler.obtainMessage(1);
				Bundle b = new Bundle();
				b.putSerializable("version", version);
				msg.setData(b);
				mHandler.sendMessage(msg);
			}

			public void failInvoke(Exception ex, String reason) {
			}

			public void beginInvoke() {
			}

			public void cancelInvoke() {
			}
		});
	}

	@Override
	public void geocoder(String x, String y, Handler mHandler) {
		post(SERVICE + "/city/login", obj(mHandler, 1), "pointX", x, "pointY", y);
	}

	@Override
	public void getorderdriver(String mobile, Handler mHandler) {
		post(SERVICE + "/order/current", data(mHandler, 3, null, "code", "msg", "driverX", "driverY", "driverNo",
				"driverName", "driverTel"), "mobile", mobile);
	}

	@Override
	public void CustomerorDerList(String page, String mobile, Handler mHandler) {
		post(SERVICE + "/order/list", new Call(mHandler) {
			Message reply(JSONObject r) throws JSONException {
				Message msg = handler.obtainMessage(4);
				// Only code "10" sets arg1 to 20 and fills obj. Otherwise arg1 stays 0 and obj
				// null, and an empty order list also leaves obj null.
				if ("10".equals(r.optString("code"))) {
					msg.arg1 = 20;
					// getJSONArray throws when "orders" is missing, so a success reply without it
					// sends no Message at all.
					JSONArray orders = r.getJSONArray("orders");
					msg.obj = orders.length() > 0 ? Utils.ParsingJSON(orders) : null;
				}
				return msg;
			}
		}, "page", page, "mobile", mobile);
	}

	@Override
	public void Getorderdetails(String orderId, Handler mHandler) {
		post(SERVICE + "/order/get", arg(mHandler, 1), "orderId", orderId);
	}

	@Override
	public void Getreviews(String page, String driverId, Handler mHandler) {
		post(SERVICE + "/driver/reviews", new Call(mHandler) {
			Message reply(JSONObject r) {
				// A missing or empty "reviews" array gives obj null, which the screen reads as no
				// reviews.
				JSONArray reviews = r.optJSONArray("reviews");
				return handler.obtainMessage(1,
						reviews != null && reviews.length() > 0 ? Utils.ParsingReviver(reviews) : null);
			}
		}, "page", page, "driverId", driverId);
	}

	@Override
	public void getBarCodeImages(String agencyId, String sn, String auth, String random, Handler mHandler) {
		post(SERVICE + "/invite/barcode", new Call(mHandler) {
			Message reply(JSONObject r) {
				// Any code other than "10", including the made-up failure reply, sends nothing.
				if (!"10".equals(r.optString("code"))) {
					return null;
				}
				Message msg = handler.obtainMessage(1);
				Bundle b = new Bundle();
				// The image address travels under the Bundle key "code", which is where the screen
				// reads it.
				b.putString("code", r.optString("imageUrl"));
				b.putString("message", r.optString("message"));
				msg.setData(b);
				return msg;
			}
		}, "agencyId", agencyId, "sn", sn, "auth", auth, "random", random);
	}

	@Override
	public void SaveMyMessage(String mobile, String emergencyPhone, String name, String sex, Handler mHandler) {
		// The emergencyPhone argument is sent as the customerInfo parameter.
		post(SERVICE + "/customer/save", obj(mHandler, 7), "mobile", mobile, "customerInfo", emergencyPhone,
				"customerName", name, "customerSex", sex);
	}

	@Override
	public void GetCouponsList(String mobile, Handler mHandler) {
		post(SERVICE + "/coupon/list", obj(mHandler, 3), "mobile", mobile);
	}

	@Override
	public void GetCustomercost(String mobile, Handler mHandler) {
		post(SERVICE + "/account/records", obj(mHandler, 1), "mobile", mobile);
	}

	@Override
	public void LowercuStomer(String mobile, Handler mHandler) {
		post(SERVICE + "/customer/referrals", obj(mHandler, 1), "mobile", mobile);
	}

	@Override
	public void GetMyMessage(String areaId, String mobile, Handler mHandler) {
		post(SERVICE + "/customer/get", obj(mHandler, 6), "areaId", areaId, "mobile", mobile);
	}

	@Override
	public void GetPirceList(String areaId, Handler mHandler) {
		post(BACKEND + "/city/price", obj(mHandler, 1), "areaId", areaId);
	}

	/** type "1" activates a coupon code (what 2), "3" tops up with a recharge card (what 1). */
	@Override
	public void Top_up(String areaId, String mobile, String code, String type, Handler mHandler) {
		// Only type "1" answers as what 2; any other type, such as "3", answers as what 1.
		post(SERVICE + "/card/recharge", obj(mHandler, "1".equals(type) ? 2 : 1), "areaId", areaId, "mobile", mobile,
				"code", code, "type", type);
	}

	@Override
	public void CheckQualification(String areaId, String mobile, String appVersion, Handler mHandler) {
		post(SERVICE + "/customer/check", obj(mHandler, 1), "areaId", areaId, "mobile", mobile, "appVersion", appVersion);
	}

	@Override
	public void BangdingYaoqing(String areaId, String invitationCode, String mobile, Handler mHandler) {
		post(SERVICE + "/invite/bind", obj(mHandler, 2), "areaId", areaId, "code", invitationCode, "mobile", mobile);
	}

	@Override
	public void CheckHuodong(String areaId, Handler mHandler) {
		// The answer is what 4, the promotion check that MainActivity's handler reads.
		post(SERVICE + "/promotion/get", data(mHandler, 4, null, "code", "msg", "title", "description"), "areaId", areaId);
	}

	@Override
	public void GetCountmoney(String mobile, Handler mHandler) {
		post(SERVICE + "/account/total", obj(mHandler, 6), "mobile", mobile);
	}
}
