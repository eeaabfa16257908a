/*
 * Stands in for the designated-driver service's backend (service.chauffeur.example, backend.example,
 * www.chauffeur.example), which can't be had. It keeps its state in memory; runs load the seed file
 * beside this one (load), tests seed it with the add and set methods, and both read its public
 * fields. It knows no recharge card or coupon code until a call registers one. SMS go to the outbox
 * (and standard output). Each reply is a JSON object; "code" "10" means success, and any other code
 * comes with a "msg".
 */
package com.chauffeur.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackendServer {

	/** A served area: a circle of radiusKm around its centre; prices and promotion are optional. */
	public static class Area {
		public final String id, name;
		public final double lat, lng, radiusKm;
		/** start_dis, ext_fee, ext_dis, wait_time, wait_fee; null until setPrices. */
		public String[] ext;
		/** time_a, time_b (HH:mm, may wrap past midnight), fee. */
		public final List<String[]> prices = new ArrayList<String[]>();
		/** title, description, msg; null when there is none. */
		public String[] promotion;

		Area(String id, String name, double lat, double lng, double radiusKm) {
			this.id = id;
			this.name = name;
			this.lat = lat;
			this.lng = lng;
			this.radiusKm = radiusKm;
		}
	}

	public static class Driver {
		public final String id, no, name, tel, areaId;
		public double lat, lng, age = 1;
		/** 1 free, 2 on a job. */
		public int star = 5, status = 1, times;
		public String sex = "1", province = "", face = "", licence = "", appVersion = "2.2.0", signature = "";
		public final List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();

		Driver(String id, String no, String name, String tel, String areaId) {
			this.id = id;
			this.no = no;
			this.name = name;
			this.tel = tel;
			this.areaId = areaId;
		}
	}

	/** A customer bound by phone. */
	public static class Customer {
		public final String phone;
		public String name = "", sex = "1", emergency = "", referrer = "", agencyId = "0";

		Customer(String phone) {
			this.phone = phone;
		}
	}

	public static class Coupon {
		public final String id, code, money, expiry;
		/** null until the code is activated. */
		public String owner;
		/** 0 usable, 1 used, 3 in use; usable past expiry (yyyy-MM-dd) reads as 2, expired. */
		public int state;

		Coupon(String id, String code, String money, String expiry) {
			this.id = id;
			this.code = code;
			this.money = money;
			this.expiry = expiry;
		}
	}

	/** A call to a driver; finishOrder completes it. Money in whole yuan. */
	public static class Order {
		public final String id, phone, driverId, areaId, address, timeStart, pushId, couponId;
		public boolean done;
		public double km;
		public int waitMinutes, startFee, distanceFee, waitFee, couponMoney, fromAccount, cash;
		public String reviewType = "", reviewContent = "";

		Order(String id, String phone, Driver d, String areaId, String address, String pushId, String couponId) {
			this.id = id;
			this.phone = phone;
			this.driverId = d.id;
			this.areaId = areaId;
			this.address = address;
			this.timeStart = now("yyyy-MM-dd HH:mm");
			this.pushId = pushId;
			this.couponId = couponId;
		}
	}

	/** An account entry: kind "recharge", "referral" or "order" (negative). */
	public static class Record {
		public final String phone, kind, time = now("yyyy-MM-dd HH:mm");
		public final int money;

		Record(String phone, int money, String kind) {
			this.phone = phone;
			this.money = money;
			this.kind = kind;
		}
	}

	public final Map<String, Area> areas = new LinkedHashMap<String, Area>();
	public final Map<String, Driver> drivers = new LinkedHashMap<String, Driver>();
	public final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
	public final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public final List<Record> records = new ArrayList<Record>();
	/** recharge card number -> yuan; a used card is removed. */
	public final Map<String, Integer> cards = new HashMap<String, Integer>();
	/** invitation code -> agency id, and agency id -> invite text. */
	public final Map<String, String> invitations = new HashMap<String, String>(), inviteTexts = new HashMap<String, String>();
	/** activated device sn -> agency id. */
	public final Map<String, String> devices = new HashMap<String, String>();
	public final List<Map<String, String>> bookings = new ArrayList<Map<String, String>>(),
			feedback = new ArrayList<Map<String, String>>();
	/** SMS sent, oldest first: phone, text. */
	public final List<String[]> outbox = new ArrayList<String[]>();
	/** yuan credited to a referrer when a friend binds naming them. */
	public int referralReward;

	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private String[] version;
	private final HttpServer http;

	public BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	// ---- seeding and inspecting

	/** Area ids are numbers (the app reads areaId as an int). */
	public synchronized Area addArea(String id, String name, double lat, double lng, double radiusKm) {
		Area a = new Area(id, name, lat, lng, radiusKm);
		areas.put(id, a);
		return a;
	}

	public synchronized void setPrices(String areaId, String startDis, String extFee, String extDis, String waitTime, String waitFee) {
		areas.get(areaId).ext = new String[] { startDis, extFee, extDis, waitTime, waitFee };
	}

	public synchronized void addPrice(String areaId, String from, String to, String fee) {
		areas.get(areaId).prices.add(new String[] { from, to, fee });
	}

	public synchronized void setPromotion(String areaId, String title, String description, String msg) {
		areas.get(areaId).promotion = new String[] { title, description, msg };
	}

	public synchronized Driver addDriver(String id, String no, String name, String tel, String areaId, double lat, double lng) {
		Driver d = new Driver(id, no, name, tel, areaId);
		d.lat = lat;
		d.lng = lng;
		drivers.put(id, d);
		return d;
	}

	public synchronized void addReview(String driverId, int star, String content, String tel) {
		drivers.get(driverId).reviews.add(0, map("reviewStar", String.valueOf(star), "reviewContent", content,
				"reviewTime", now("yyyy-MM-dd HH:mm"), "reviewTel", mask(tel)));
	}

	/** A customer already bound. */
	public synchronized Customer addCustomer(String phone) {
		return customers.computeIfAbsent(phone, Customer::new);
	}

	/** owner null: the code must be activated first. */
	public synchronized Coupon addCoupon(String code, String money, String expiry, String owner) {
		Coupon c = new Coupon(String.valueOf(coupons.size() + 1), code, money, expiry);
		c.owner = owner;
		coupons.put(c.id, c);
		return c;
	}

	public synchronized void addCard(String number, int money) {
		cards.put(number, money);
	}

	public synchronized void addRecord(String phone, int money, String kind) {
		records.add(new Record(phone, money, kind));
	}

	public synchronized void addAgency(String agencyId, String invitationCode, String inviteText) {
		invitations.put(invitationCode, agencyId);
		inviteTexts.put(agencyId, inviteText);
	}

	public synchronized void setVersion(String version, String url) {
		this.version = new String[] { version, url };
	}

	/** Served as is to a request for path, e.g. "/qr/7.png" (an agency's QR image) or an apk. */
	public synchronized void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	/** The text of the last SMS sent to phone, or null. */
	public synchronized String lastSms(String phone) {
		for (int i = outbox.size() - 1; i >= 0; i--)
			if (outbox.get(i)[0].equals(phone))
				return outbox.get(i)[1];
		return null;
	}

	/**
	 * Adds the records of a seed file, one a line, fields split by tabs (see the file's comments);
	 * files it names are read beside it.
	 */
	public synchronized void load(Path seed) throws IOException {
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			switch (f[0]) {
			case "area":
				addArea(f[1], f[2], num(f[3]), num(f[4]), num(f[5]));
				break;
			case "prices":
				setPrices(f[1], f[2], f[3], f[4], f[5], f[6]);
				break;
			case "price":
				addPrice(f[1], f[2], f[3], f[4]);
				break;
			case "promotion":
				setPromotion(f[1], f[2], f[3], f[4]);
				break;
			case "driver": {
				Driver d = addDriver(f[1], f[2], f[3], f[4], f[5], num(f[6]), num(f[7]));
				d.status = Integer.parseInt(f[8]);
				d.star = Integer.parseInt(f[9]);
				d.age = num(f[10]);
				d.sex = f[11];
				break;
			}
			case "review":
				addReview(f[1], Integer.parseInt(f[2]), f[3], f[4]);
				break;
			case "agency":
				addAgency(f[1], f[2], f[3]);
				putFile("/qr/" + f[1] + ".png", Files.readAllBytes(seed.resolveSibling(f[4])));
				break;
			case "version":
				setVersion(f[1], "http://www.chauffeur.example/" + f[2]);
				putFile("/" + f[2], Files.readAllBytes(seed.resolveSibling(f[2])));
				break;
			}
		}
	}

	public synchronized int balance(String phone) {
		int sum = 0;
		for (Record r : records)
			if (r.phone.equals(phone))
				sum += r.money;
		return sum;
	}

	/**
	 * The driver ends the job: the fee is the start price for the order's time of day, ext_fee per
	 * started ext_dis beyond start_dis, and wait_fee per full wait_time; the coupon in use pays
	 * first, then the account balance, then cash. The driver is free again.
	 */
	public synchronized Order finishOrder(String orderId, double km, int waitMinutes) {
		Order o = orders.get(orderId);
		Area a = areas.get(o.areaId);
		o.km = km;
		o.waitMinutes = waitMinutes;
		if (a != null && a.ext != null) {
			String t = o.timeStart.substring(11);
			for (String[] s : a.prices)
				if (s[0].compareTo(s[1]) <= 0 ? t.compareTo(s[0]) >= 0 && t.compareTo(s[1]) < 0
						: t.compareTo(s[0]) >= 0 || t.compareTo(s[1]) < 0) {
					o.startFee = Integer.parseInt(s[2]);
					break;
				}
			double over = km - Double.parseDouble(a.ext[0]);
			o.distanceFee = over > 0 ? (int) Math.ceil(over / Double.parseDouble(a.ext[2])) * Integer.parseInt(a.ext[1]) : 0;
			o.waitFee = waitMinutes / Integer.parseInt(a.ext[3]) * Integer.parseInt(a.ext[4]);
		}
		int total = o.startFee + o.distanceFee + o.waitFee;
		Coupon c = coupons.get(o.couponId);
		if (c != null && c.state == 3) {
			o.couponMoney = Math.min(total, Integer.parseInt(c.money));
			c.state = 1;
		}
		o.fromAccount = Math.max(0, Math.min(balance(o.phone), total - o.couponMoney));
		if (o.fromAccount > 0)
			records.add(new Record(o.phone, -o.fromAccount, "order"));
		o.cash = total - o.couponMoney - o.fromAccount;
		o.done = true;
		Driver d = drivers.get(o.driverId);
		d.status = 1;
		d.times++;
		return o;
	}

	// ---- the service

	synchronized Map<String, Object> answer(String path, Map<String, String> p) {
		String phone = p.get("mobile");
		Customer me = phone == null ? null : customers.get(phone);
		double lat = num(p.get("pointX")), lng = num(p.get("pointY"));
		Area area = areas.get(p.get("areaId"));
		switch (path) {
		case "/apk_version.html":
			return version == null ? fail("暂无版本信息") : ok("", "version", version[0], "url", version[1]);
		case "/app/city/login":
			for (Area a : areas.values())
				if (km(lat, lng, a.lat, a.lng) <= a.radiusKm || p.get("cityName") != null && p.get("cityName").contains(a.name))
					return ok("", "areaId", a.id, "areaName", a.name);
			return fail("当前城市暂未开通服务");
		case "/app/city/price": {
			if (area == null || area.ext == null)
				return fail("该城市暂无价格信息");
			List<Object> prices = new ArrayList<Object>();
			for (String[] s : area.prices)
				prices.add(map("time_a", s[0], "time_b", s[1], "fee", s[2]));
			return ok("", "areaName", area.name, "ext", map("start_dis", area.ext[0], "ext_fee", area.ext[1], "ext_dis",
					area.ext[2], "wait_time", area.ext[3], "wait_fee", area.ext[4]), "prices", prices);
		}
		case "/app/promotion/get":
			return area == null || area.promotion == null ? fail("暂无活动")
					: reply("56", area.promotion[2], "title", area.promotion[0], "description", area.promotion[1]);
		case "/app/driver/newlist": {
			List<Driver> near = new ArrayList<Driver>();
			for (Driver d : drivers.values())
				if (area == null || d.areaId.equals(area.id))
					near.add(d);
			near.sort(Comparator.comparingDouble(d -> km(lat, lng, d.lat, d.lng)));
			List<Object> list = new ArrayList<Object>();
			for (Driver d : near.subList(0, Math.min(20, near.size())))
				list.add(json(d));
			return ok("", "drivers", list);
		}
		case "/app/driver/get": {
			Driver d = drivers.get(p.get("driverId"));
			return d == null ? fail("司机不存在") : ok("", "driver", json(d));
		}
		case "/app/driver/reviews": {
			Driver d = drivers.get(p.get("driverId"));
			return d == null ? fail("司机不存在") : ok("", "reviews", page(d.reviews, p.get("page")));
		}
		case "/app/driver/call": {
			if (me == null)
				return fail("请先注册会员");
			if (current(phone) != null)
				return reply("57", "您已呼叫司机，司机正在赶来");
			Driver best = null;
			for (Driver d : drivers.values())
				if (d.status == 1 && area != null && d.areaId.equals(area.id)
						&& (best == null || km(lat, lng, d.lat, d.lng) < km(lat, lng, best.lat, best.lng)))
					best = d;
			if (best == null)
				return reply("58", "附近暂无空闲司机，请稍后再试");
			newOrder(phone, best, p.get("areaId"), p.get("address"), p.get("registrationId"), "0");
			return ok("已为您通知" + best.name + "师傅，请稍候");
		}
		case "/app/location/upload": {
			Driver d = drivers.get(p.get("driverId"));
			if (d == null || d.status != 1 || phone == null)
				return fail("司机正在忙碌");
			Coupon c = coupons.get(p.get("couponId"));
			boolean use = c != null && phone.equals(c.owner) && state(c) == 0;
			if (use)
				c.state = 3;
			newOrder(phone, d, p.get("areaId"), p.get("location"), "", use ? c.id : "0");
			return ok("已通知司机");
		}
		case "/app/order/current": {
			Order o = current(phone);
			if (o == null)
				return fail("您还没有呼叫司机");
			Driver d = drivers.get(o.driverId);
			return reply("57", "司机正在赶来", "driverX", String.valueOf(d.lat), "driverY", String.valueOf(d.lng),
					"driverNo", d.no, "driverName", d.name, "driverTel", d.tel);
		}
		case "/app/order/list": {
			List<Object> done = new ArrayList<Object>();
			for (Order o : orders.values())
				if (o.done && o.phone.equals(phone))
					done.add(0, map("orderId", o.id, "timeStart", o.timeStart, "driverFee", String.valueOf(total(o)),
							"driverNo", drivers.get(o.driverId).no, "reviewType", o.reviewType,
							"reviewId", o.reviewType.isEmpty() ? "" : o.id));
			return ok("", "orders", page(done, p.get("page")));
		}
		case "/app/order/get": {
			Order o = orders.get(p.get("orderId"));
			if (o == null || !o.done)
				return fail("订单不存在");
			Driver d = drivers.get(o.driverId);
			return ok("", "driverId", d.id, "driverNo", d.no, "driverName", d.name, "driverTel", d.tel, "policyRef",
					"BX" + o.id, "timeStart", o.timeStart, "areastartprice", o.startFee, "driverDistance", o.km,
					"agencyFeeTax", o.distanceFee, "waitTime", o.waitFee, "customercount", o.fromAccount,
					"couponMoney", o.couponMoney, "driverFee1", o.cash, "reviewType", o.reviewType,
					"reviewContent", o.reviewContent);
		}
		case "/app/order/review": {
			Order o = orders.get(p.get("orderId"));
			if (o == null || !o.done || !o.reviewType.isEmpty() || !o.driverId.equals(p.get("driverId")))
				return fail("该订单不能评价");
			o.reviewType = p.get("level");
			o.reviewContent = p.get("content");
			addReview(o.driverId, Integer.parseInt(o.reviewType), o.reviewContent, o.phone);
			return ok("评价成功");
		}
		case "/app/order/auth": {
			if (phone == null || !phone.matches("1\\d{10}"))
				return fail("手机号码不正确");
			codes.put(phone, String.format("%04d", random.nextInt(10000)));
			outbox.add(new String[] { phone, "【代驾】您的验证码是" + codes.get(phone) + "，请在页面中输入" });
			System.out.println("SMS to " + phone + ": " + outbox.get(outbox.size() - 1)[1]);
			return ok("验证码已发送，请注意查收短信", "customerFlag", me != null && !me.referrer.isEmpty() ? "1" : "-1");
		}
		case "/app/order/check":
			return codeMatches(phone, p.get("auth")) ? ok("验证成功") : fail("验证码错误");
		case "/app/order/newsave":
			if (me == null && !codeMatches(phone, p.get("auth")))
				return fail("请先验证手机号码");
			bookings.add(p);
			return ok("预约成功，客服将尽快与您联系");
		case "/app/customer/bind": {
			String ref = p.get("referrer");
			boolean referred = ref != null && !ref.isEmpty() && !ref.equals("0");
			if (!codeMatches(phone, p.get("auth")))
				return fail("验证码错误");
			if (referred && (ref.equals(phone) || !customers.containsKey(ref)))
				return fail("推荐人不存在");
			codes.remove(phone);
			Customer c = addCustomer(phone);
			String agency = p.get("agencyId");
			if (agency != null && !agency.isEmpty() && !agency.equals("0"))
				c.agencyId = agency;
			if (referred && c.referrer.isEmpty()) {
				c.referrer = ref;
				if (referralReward > 0)
					records.add(new Record(ref, referralReward, "referral"));
			}
			return ok("绑定成功");
		}
		case "/app/customer/check":
			return me == null ? fail("请先注册会员") : ok("");
		case "/app/customer/get":
			return me == null ? fail("请先注册会员") : ok("", "customerName", me.name.isEmpty() ? "#customerName#" : me.name,
					"customerSex", me.sex, "customerInfo", me.emergency);
		case "/app/customer/save":
			if (me == null)
				return fail("请先注册会员");
			me.name = p.getOrDefault("customerName", "");
			me.sex = p.getOrDefault("customerSex", "1");
			me.emergency = p.getOrDefault("customerInfo", "");
			return ok("保存成功");
		case "/app/customer/referrals": {
			List<Object> friends = new ArrayList<Object>();
			for (Customer c : customers.values())
				if (c.referrer.equals(phone))
					friends.add(map("mobile", c.phone, "customerName", c.name));
			int money = 0;
			for (Record r : records)
				if (r.phone.equals(phone) && r.kind.equals("referral"))
					money += r.money;
			return ok("", "returnMoney", String.valueOf(money), "returnPersoncount", String.valueOf(friends.size()),
					"lowercustomerList", friends);
		}
		case "/app/coupon/usable":
		case "/app/coupon/list": {
			List<Object> list = new ArrayList<Object>();
			for (Coupon c : coupons.values())
				if (c.owner != null && c.owner.equals(phone) && (path.endsWith("list") || state(c) == 0))
					list.add(map("couponId", c.id, "couponMoney", c.money, "isUsed", String.valueOf(state(c)), "date2", c.expiry));
			return ok("", "couponList", list);
		}
		case "/app/account/total": {
			int count = 0;
			for (Coupon c : coupons.values())
				if (phone != null && phone.equals(c.owner) && state(c) == 0)
					count++;
			return ok("", "couponMoney", String.valueOf(balance(phone)), "couponCount", String.valueOf(count));
		}
		case "/app/account/records": {
			List<Object> list = new ArrayList<Object>();
			for (Record r : records)
				if (r.phone.equals(phone))
					list.add(0, map("rechargeMoney", String.valueOf(r.money), "addTime", r.time));
			return ok("", "customerPayList", list);
		}
		case "/app/card/recharge": {
			if (me == null)
				return fail("请先注册会员");
			String code = p.get("code");
			if ("1".equals(p.get("type"))) {
				for (Coupon c : coupons.values())
					if (c.owner == null && c.code.equals(code)) {
						c.owner = phone;
						return ok("优惠券激活成功");
					}
				return fail("优惠码无效或已被使用");
			}
			Integer money = "3".equals(p.get("type")) ? cards.remove(code) : null;
			if (money == null)
				return fail("充值卡无效或已被使用");
			records.add(new Record(phone, money, "recharge"));
			return ok("充值成功，已充值" + money + "元");
		}
		case "/app/invite/bind": {
			String agency = invitations.get(p.get("code"));
			if (agency == null)
				return fail("邀请码不存在");
			if (me != null && agency.equals(me.agencyId))
				return reply("12", "您已绑定该邀请码", "agency_id", agency);
			if (me != null)
				me.agencyId = agency;
			return ok("邀请码绑定成功", "agency_id", agency);
		}
		case "/app/invite/barcode": {
			String agency = p.get("agencyId"), text = inviteTexts.get(agency);
			return text == null ? fail("服务商不存在")
					: ok("", "imageUrl", "http://www.chauffeur.example/qr/" + agency + ".png", "message", text);
		}
		case "/app/device/activate": {
			String sn = p.get("sn");
			if (sn == null || sn.isEmpty())
				return fail("设备号为空");
			return devices.putIfAbsent(sn, p.getOrDefault("agencyId", "0")) == null ? ok("激活成功") : reply("12", "设备已激活");
		}
		case "/app/location/advice":
			feedback.add(p);
			return ok("感谢您的反馈");
		default:
			return null;
		}
	}

	private void newOrder(String phone, Driver d, String areaId, String address, String pushId, String couponId) {
		Order o = new Order(String.valueOf(1001 + orders.size()), phone, d, areaId, address, pushId, couponId);
		orders.put(o.id, o);
		d.status = 2;
	}

	private Order current(String phone) {
		for (Order o : orders.values())
			if (!o.done && o.phone.equals(phone))
				return o;
		return null;
	}

	private boolean codeMatches(String phone, String auth) {
		return codes.get(phone) != null && codes.get(phone).equals(auth);
	}

	private static int state(Coupon c) {
		return c.state == 0 && c.expiry.compareTo(now("yyyy-MM-dd")) < 0 ? 2 : c.state;
	}

	private static int total(Order o) {
		return o.startFee + o.distanceFee + o.waitFee;
	}

	private static Map<String, Object> json(Driver d) {
		return map("driverId", d.id, "driverNo", d.no, "driverName", d.name, "driverStar", String.valueOf(d.star),
				"status", String.valueOf(d.status), "driverTel", d.tel, "driverAge", String.valueOf(d.age),
				"driverProvince", d.province, "driverTimes", String.valueOf(d.times), "driverX", String.valueOf(d.lat),
				"driverY", String.valueOf(d.lng), "driverFace", d.face, "driverLicence", d.licence, "appVersion",
				d.appVersion, "driverSignature", d.signature, "driverSex", d.sex);
	}

	/** Ten a page, page numbers from 1. */
	private static <T> List<T> page(List<T> all, String page) {
		int from = Math.min(all.size(), (Math.max(1, (int) num(page)) - 1) * 10);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + 10)));
	}

	private static String mask(String tel) {
		return tel != null && tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel;
	}

	/** Great-circle distance in km; NaN (no position) compares as far. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> reply(String code, String msg, Object... kv) {
		Map<String, Object> m = map("code", code, "msg", msg);
		m.putAll(map(kv));
		return m;
	}

	static Map<String, Object> ok(String msg, Object... kv) {
		return reply("10", msg, kv);
	}

	static Map<String, Object> fail(String msg) {
		return reply("11", msg);
	}

	/** JSON text, non-ASCII escaped so the reply reads the same in any charset. */
	static String toJson(Object v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (v instanceof List) {
			for (Object o : (List<?>) v)
				b.append(b.length() == 0 ? "[" : ",").append(toJson(o));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (v instanceof Number)
			return String.valueOf(v);
		for (char c : String.valueOf(v == null ? "" : v).toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return "\"" + b + "\"";
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		synchronized (this) {
			body = files.get(path);
		}
		if (body == null) {
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Map<String, Object> r;
			try {
				r = answer(path, p);
			} catch (RuntimeException e) {
				r = null;
				status = 500;
			}
			if (r == null && status == 200)
				status = 404;
			body = (r == null ? "{}" : toJson(r)).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The seed file that runs load. */
	public static final Path SEED = Paths.get("stubs/com/chauffeur/backend/seed.txt");

	/** Runs the stand-in alone with the seed: java ... BackendServer [port]. */
	public static void main(String[] args) throws IOException {
		BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		s.load(SEED);
		s.start();
		System.out.println("Backend stand-in listening on 127.0.0.1:" + s.getPort());
	}
}
