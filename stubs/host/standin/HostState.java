// Stand-in (not part of the app): the state of the host and cloud stand-ins. The shop and the cloud's
// members come from the data file (stubs/host/shop.json); orders, sessions, shifts, member balances
// and the serial number live in memory only.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostState {
	/** Keys of the data file that stay on the host (never sent to the app). */
	static final List<String> HOST_ONLY = List.of("_comment", "sync_password", "members");
	static final List<String> STAFF_HOST_ONLY = List.of("tel", "password");
	static final Gson GSON = new Gson();

	/** The data file as read; never changed. */
	final JsonObject shop;
	/** The cloud's members as in the data file; wallets go down as members pay. */
	public final JsonArray members;
	/** Every order of the day by order no, open or closed, in creation order. */
	public final Map<String, Order> orders = new LinkedHashMap<>();
	/** sessionid -> staff id. */
	final Map<String, String> sessions = new HashMap<>();
	/** staff id -> start of that staff's shift: the first login since the last hand-over. */
	final Map<String, String> shiftStart = new HashMap<>();
	/** The staff who logged in last: getShopInfo answers with that staff's id and permissions. */
	String lastStaffId;
	int lastSerialNo;
	private int seq;

	public HostState(Path dataFile) throws IOException {
		shop = json(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
		members = copy(shop.get("members")).getAsJsonArray();
		lastSerialNo = Integer.parseInt(str(shop, "last_serial_no"));
	}

	int shopId() {
		return shop.getAsJsonObject("shop").get("id").getAsInt();
	}

	String syncPassword() {
		return str(shop, "sync_password");
	}

	/** The staff whose tel or name is the login name, or null. */
	JsonObject staffByLogin(String login) {
		for (JsonElement e : shop.getAsJsonArray("staff_list")) {
			JsonObject s = e.getAsJsonObject();
			if (login.equals(str(s, "tel")) || login.equals(str(s, "name"))) return s;
		}
		return null;
	}

	JsonObject staffById(String id) {
		return find(shop.getAsJsonArray("staff_list"), "id", id);
	}

	JsonObject table(int id) {
		return find(shop.getAsJsonArray("table_list"), "id", String.valueOf(id));
	}

	JsonObject product(int id) {
		return find(shop.getAsJsonArray("prolist"), "id", String.valueOf(id));
	}

	/** The open order on a table, or null when the table is free. */
	public Order openOrderOn(int tableId) {
		for (Order o : orders.values()) {
			if (o.table_id == tableId && o.isOpen()) return o;
		}
		return null;
	}

	/** The open order with this no; refused when there is none. */
	Order open(String no) {
		Order o = orders.get(no);
		Wire.check(o != null && o.isOpen(), "订单不存在或已结束");
		return o;
	}

	/** A new open order on the table, taken by the staff, with the next serial no. */
	Order newOrder(JsonObject table, int people, String staffId) {
		Order o = new Order();
		do {
			o.no = "B1" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (10000 + (int) (Math.random() * 89999));
		} while (orders.containsKey(o.no));
		o.serial_no = String.valueOf(++lastSerialNo);
		o.create_time = now();
		o.people = people;
		o.staff_id = staffId;
		JsonObject staff = staffId == null ? null : staffById(staffId);
		if (staff != null) {
			o.staff = new JsonObject();
			o.staff.addProperty("id", staffId);
			o.staff.addProperty("name", str(staff, "name"));
		}
		o.moveTo(table);
		orders.put(o.no, o);
		return o;
	}

	/** A dish id as the app's OrderPro.generateOrderProId makes them: seed, milliseconds, 3-digit number. */
	String newId(String seed) {
		return seed + System.currentTimeMillis() + String.format("%03d", ++seq % 1000);
	}

	/** The tables of the data file with their occupancy computed from the open orders. */
	JsonArray tables() {
		JsonArray list = new JsonArray();
		for (JsonElement e : shop.getAsJsonArray("table_list")) {
			JsonObject t = copy(e).getAsJsonObject();
			Order o = openOrderOn(t.get("id").getAsInt());
			t.addProperty("occupy", o == null ? "空闲" : "占用");
			t.addProperty("occupy_time", o == null ? "0" : o.create_time);
			t.addProperty("pay_status", o == null ? "未支付" : o.payStatus());
			t.addProperty("people", o == null ? 0 : o.people);
			t.addProperty("order_no", o == null ? "" : o.no);
			t.addProperty("order_url", o == null ? "" : o.order_url);
			t.addProperty("call_status", o != null && o.isWaitCall ? "等叫" : "");
			list.add(t);
		}
		return list;
	}

	static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
		}
		return null;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonElement json(String text) {
		return new JsonParser().parse(text);
	}

	/** Deep copy (Gson 2.8.0 has no public deepCopy). */
	static JsonElement copy(JsonElement e) {
		return json(e.toString());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** As the app's DecimalUtil.trim: 2 decimals, half up. */
	static float trim(float f) {
		return new BigDecimal(f).setScale(2, RoundingMode.HALF_UP).floatValue();
	}

	/** An amount as text without trailing zeros: 38, 38.5. */
	static String money(float f) {
		return new BigDecimal(String.valueOf(trim(f))).stripTrailingZeros().toPlainString();
	}

	/** An order; the field names are the app's Order keys, so it can be sent as "order" as it is. */
	public static class Order {
		public String no, table_name, create_time, serial_no, staff_id, sale_staff_id;
		public String remark = "", finish_time = "", order_url = "", type = "客单";
		/** The pay status (未支付/有付款/已结账) while open; 已完成 once the table is cleared, 已撤单 once cancelled. */
		public String status = "未支付";
		public int table_id, people, op_ver = 1;
		public boolean isWaitCall;
		/** The table fee. */
		public float table_price;
		/** The staff who opened the order: {id, name}. */
		public JsonObject staff;
		public List<OrderPro> prolist = new ArrayList<>();
		public List<PayMethod> paymethod_list = new ArrayList<>();

		public boolean isOpen() {
			return !"已完成".equals(status) && !"已撤单".equals(status);
		}

		/** After a change: the next op_ver and, while open, the pay status. */
		void changed() {
			op_ver++;
			if (isOpen()) status = payStatus();
		}

		void moveTo(JsonObject table) {
			table_id = table.get("id").getAsInt();
			table_name = str(table, "name");
			table_price = table.get("price").getAsFloat();
		}

		OrderPro pro(String id) {
			for (OrderPro p : prolist) {
				if (p.id.equals(id)) return p;
			}
			return null;
		}

		/** As the app's Order.getTotalPrice: the cooked dishes at price × num, plus the table fee. */
		public float total() {
			float sum = 0;
			for (OrderPro p : prolist) {
				if (p.cooked()) sum += trim(p.price * p.num);
			}
			return trim(trim(sum) + table_price);
		}

		/** As getPaidPrice (every line, discounts included) or, with realOnly, the lines getStatus counts. */
		public float paid(boolean realOnly) {
			float sum = 0;
			for (PayMethod m : paymethod_list) {
				if (!realOnly || !"优惠".equals(m.type) || !List.of("打折", "赠送", "会员价优惠").contains(m.name)) sum += m.price;
			}
			return trim(sum);
		}

		public float unpaid() {
			return trim(total() - paid(false));
		}

		/** As the app's Order.getStatus: paid up needs a cooked dish. */
		public String payStatus() {
			boolean cooked = prolist.stream().anyMatch(OrderPro::cooked);
			return cooked && paid(false) >= total() ? "已结账" : paid(true) > 0 ? "有付款" : "未支付";
		}
	}

	/** An ordered dish, keys as the app's OrderPro. */
	public static class OrderPro {
		public String id, name, unit_name, style_id, staff_id, remark = "", flavor = "", package_json = "";
		/** 未下厨/已下厨/已取消. */
		public String status = "未下厨", is_present = "N", type = "", allow_fluctuation_price = "N";
		public int proid, cateId, vip_price_index;
		public float num, price, original_price, change_price, retreatNumber, discount = 10;

		boolean cooked() {
			return "已下厨".equals(status);
		}

		OrderPro copy() {
			return GSON.fromJson(GSON.toJson(this), OrderPro.class);
		}
	}

	/** A payment (type 支付) or discount (type 优惠) line, keys as the app's PayMethod. */
	public static class PayMethod {
		public String name, order_no, pay_no, create_time, type = "支付";
		public float price, fee, fee_back_price;
	}
}
