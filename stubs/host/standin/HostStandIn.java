// Stand-in (not part of the app): plays the shop's main cashier (the host) that the app reaches
// through HttpManager.getLocalApi(). Form-encoded POSTs to the relative paths of JavaServerApi,
// JSON replies whose keys are the app's field names; errcode "0" is success. Every answer is
// computed from the request and HostState. The same port takes the app's WebSocket on /ws (Wire).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.HostState.Order;
import standin.HostState.OrderPro;
import standin.HostState.PayMethod;

import static standin.HostState.GSON;
import static standin.HostState.str;
import static standin.Wire.check;
import static standin.Wire.ok;

public class HostStandIn {
	public static final int DEFAULT_PORT = 3030;
	/** Where the app's UdpReceiver listens for table notices (UdpDataModel JSON): UdpReceiver.PORT. */
	public static final int UDP_PORT = 3031;
	static final String HOST_IP = "127.0.0.1";
	static final String CANCELED = "已取消";

	public final HostState state;
	private final Wire wire;

	public HostStandIn(int port, Path dataFile) throws IOException {
		state = new HostState(dataFile);
		wire = new Wire(port, state, this::answer);
	}

	public int port() {
		return wire.port();
	}

	public void stop() {
		wire.stop();
	}

	/** The reply to one path, or null for a path the host does not serve. */
	JsonObject answer(String path, Map<String, String> p) {
		switch (path) {
			case "bindHost": return bindHost(p);
			case "login": return login(p);
			case "getShopInfo": return shopInfo(p);
			case "tableList": return tableList(p);
			case "createOrder": return createOrder(p);
			case "orderOp": return orderOp(p);
			case "orderDetail": return orderDetail(p);
			case "tableOp":
			case "tableBatchOp": return tableOp(p);
			case "clearTable": return close(p, "已完成");
			case "delOrder": return close(p, "已撤单");
			case "orderConfirm": return orderConfirm(p);
			case "retreatPros": return retreatPros(p);
			case "orderPay": return orderPay(p);
			default: return null;
		}
	}

	JsonObject bindHost(Map<String, String> p) {
		check(!p.get("sync_password").isEmpty(), "请输入同步密码");
		check(p.get("sync_password").equals(state.syncPassword()), "同步密码错误，请在主收银机上查看");
		return ok();
	}

	JsonObject login(Map<String, String> p) {
		checkShop(p);
		JsonObject staff = state.staffByLogin(p.get("name"));
		check(staff != null, "员工账号不存在");
		check(str(staff, "password").equalsIgnoreCase(p.get("password")), "密码错误");
		String id = str(staff, "id"), sessionId = UUID.randomUUID().toString().replace("-", "");
		state.sessions.put(sessionId, id);
		state.lastStaffId = id;
		state.shiftStart.putIfAbsent(id, HostState.now());
		JsonObject s = new JsonObject();
		s.addProperty("id", id);
		s.addProperty("name", str(staff, "name"));
		JsonObject r = ok();
		r.addProperty("sessionid", sessionId);
		r.add("staff", s);
		return r;
	}

	/** The whole shop (without the host-only keys), the current tables and serial number, and the
	 * last logged-in staff's id and permissions. */
	JsonObject shopInfo(Map<String, String> p) {
		checkShop(p);
		JsonObject r = ok();
		for (Map.Entry<String, JsonElement> e : HostState.copy(state.shop).getAsJsonObject().entrySet()) {
			if (!HostState.HOST_ONLY.contains(e.getKey())) r.add(e.getKey(), e.getValue());
		}
		for (JsonElement s : r.getAsJsonArray("staff_list")) {
			for (String key : HostState.STAFF_HOST_ONLY) s.getAsJsonObject().remove(key);
		}
		r.addProperty("last_serial_no", String.valueOf(state.lastSerialNo));
		r.add("table_list", state.tables());
		JsonObject staff = state.lastStaffId == null ? null : state.staffById(state.lastStaffId);
		if (staff != null) {
			r.addProperty("staff_id", state.lastStaffId);
			r.add("process_auth_list", HostState.copy(staff.get("process_auth_list")));
		}
		return r;
	}

	JsonObject tableList(Map<String, String> p) {
		checkShop(p);
		JsonObject r = ok();
		r.add("tables", state.tables());
		return r;
	}

	JsonObject createOrder(Map<String, String> p) {
		JsonObject table = state.table(number(p.get("table_id")));
		check(table != null, "桌位不存在");
		check(state.openOrderOn(number(p.get("table_id"))) == null, "该桌位已开单");
		int people = number(p.get("people_num"));
		check(people > 0, "请输入正确人数");
		Order o = state.newOrder(table, people, staffId(p));
		o.isWaitCall = Boolean.parseBoolean(p.get("is_wait_call"));
		o.sale_staff_id = p.get("sale_staff_id");
		notifyTables("TYPE_CREATE_ORDER");
		return withOrder(o);
	}

	/** op remark (data = the text), change_people (data = the count) or change_price (data =
	 * {"<dish id>":"<new unit price>"}, only for dishes that allow a fluctuating price). */
	JsonObject orderOp(Map<String, String> p) {
		Order o = state.open(p.get("order_no"));
		String data = p.get("data");
		switch (p.get("op")) {
			case "remark":
				o.remark = data;
				break;
			case "change_people":
				check(number(data) > 0, "请输入正确人数");
				o.people = number(data);
				break;
			case "change_price":
				Map<OrderPro, Float> prices = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> e : HostState.json(data).getAsJsonObject().entrySet()) {
					OrderPro pro = o.pro(e.getKey());
					check(pro != null && !CANCELED.equals(pro.status), "菜品不存在或已退");
					check("Y".equals(pro.allow_fluctuation_price), pro.name + "不允许改价");
					prices.put(pro, e.getValue().getAsFloat());
					check(prices.get(pro) > 0, "请输入正确金额");
				}
				prices.forEach((pro, price) -> pro.price = pro.change_price = price);
				break;
			default:
				check(false, "不支持的操作: " + p.get("op"));
		}
		o.changed();
		notifyTables("TYPE_OP_ORDER");
		return withOrder(o);
	}

	/** The order by its no (open or not), else the open order on table_id. */
	JsonObject orderDetail(Map<String, String> p) {
		String no = p.get("order_no");
		Order o = no.isEmpty() ? state.openOrderOn(number(p.get("table_id"))) : state.orders.get(no);
		check(o != null, "订单不存在");
		return withOrder(o);
	}

	/** As TableOpTask: op 1 moves the order onto one empty table; op 2 merges (the dishes and people of
	 * the from table's order, and of any further target's, go into the first target's order, and the
	 * merged orders go; none may hold a payment); op 3 copies the from order's dishes that are not
	 * cancelled, uncooked with new ids, into each target's order, opening one on an empty target. */
	JsonObject tableOp(Map<String, String> p) {
		int from = number(p.get("from"));
		Order src = state.openOrderOn(from);
		check(src != null, "原桌位没有订单");
		List<Integer> to = new ArrayList<>();
		String toText = p.get("to");
		if (toText.startsWith("[")) {
			for (JsonElement e : HostState.json(toText).getAsJsonArray()) to.add(e.getAsInt());
		} else {
			to.add(number(toText));
		}
		check(!to.isEmpty(), "请选择目标桌位");
		for (int id : to) check(id != from && state.table(id) != null, "目标桌位不存在");
		Order first = state.openOrderOn(to.get(0));
		switch (p.get("op")) {
			case "1":
				check(first == null, "目标桌位已占用");
				src.moveTo(state.table(to.get(0)));
				src.changed();
				notifyTables("TYPE_CREATE_ORDER");
				break;
			case "2":
				List<Order> merged = new ArrayList<>(List.of(src));
				for (int id : to) merged.add(state.openOrderOn(id));
				check(!merged.contains(null), "目标桌位未开单");
				merged.removeIf(o -> o == first);
				for (Order o : merged) check(o.paid(true) == 0, o.table_name + "已有付款，不能并桌");
				for (Order o : merged) {
					first.prolist.addAll(o.prolist);
					first.people += o.people;
					state.orders.remove(o.no);
				}
				first.changed();
				notifyTables("TYPE_CLEAR_TABLE");
				break;
			case "3":
				check(src.prolist.stream().anyMatch(d -> !CANCELED.equals(d.status)), "原桌位没有可复制的菜品");
				for (int id : to) {
					Order target = state.openOrderOn(id);
					if (target == null) target = state.newOrder(state.table(id), src.people, staffId(p));
					for (OrderPro d : src.prolist) {
						if (CANCELED.equals(d.status)) continue;
						OrderPro c = d.copy();
						c.id = state.newId(String.valueOf(c.proid));
						c.discount = 10;
						c.is_present = "N";
						c.status = "未下厨";
						target.prolist.add(c);
					}
					target.changed();
				}
				notifyTables("TYPE_CREATE_ORDER");
				break;
			default:
				check(false, "不支持的操作: " + p.get("op"));
		}
		JsonObject r = ok();
		r.addProperty("toTableId", to.get(0));
		return r;
	}

	/** clearTable (已完成: needs nothing left to pay; answers the order for the statement) or
	 * delOrder (已撤单: needs no payment). Either way the table is free. */
	JsonObject close(Map<String, String> p, String status) {
		Order o = state.open(p.get("order_no"));
		boolean clear = status.equals("已完成");
		check(!clear || o.unpaid() <= 0, "订单尚未结清，不能清台");
		check(clear || o.paid(true) == 0, "订单已有付款，不能撤单");
		o.changed();
		o.status = status;
		o.finish_time = HostState.now();
		notifyTables(clear ? "TYPE_CLEAR_TABLE" : "TYPE_CANCEL_ORDER");
		return clear ? withOrder(o) : ok();
	}

	/** Adds the sent dishes (proid, style_id, num, remark, flavor, discount, is_present, package_json)
	 * with new ids, name, unit and price from the shop's product or style; 已下厨 when auto_cook. */
	JsonObject orderConfirm(Map<String, String> p) {
		Order o = state.open(p.get("order_no"));
		OrderPro[] sent = GSON.fromJson(p.get("pro_data"), OrderPro[].class);
		check(sent != null && sent.length > 0, "请选择菜品");
		for (OrderPro d : sent) {
			JsonObject pro = state.product(d.proid);
			check(pro != null, "商品不存在: " + d.name);
			check(d.num > 0, "数量有误: " + d.name);
			boolean styled = d.style_id != null && !d.style_id.isEmpty();
			JsonObject style = styled ? HostState.find(pro.getAsJsonArray("stylelist"), "id", d.style_id) : null;
			check(!styled || style != null, "规格不存在: " + d.name);
			d.id = state.newId(String.valueOf(d.proid));
			d.name = str(pro, "name") + (styled ? "(" + str(style, "name") + ")" : "");
			d.unit_name = str(pro, "unit_name");
			d.cateId = pro.get("cate_id").getAsInt();
			d.type = str(pro, "type");
			d.allow_fluctuation_price = str(pro, "allow_fluctuation_price");
			d.price = d.original_price = d.change_price = (styled ? style : pro).get("price").getAsFloat();
			d.status = Boolean.parseBoolean(p.get("auto_cook")) ? "已下厨" : "未下厨";
			d.staff_id = staffId(p);
			d.retreatNumber = 0;
		}
		o.prolist.addAll(List.of(sent));
		o.changed();
		notifyTables("TYPE_OP_ORDER");
		JsonObject r = withOrder(o);
		r.add("addedPros", GSON.toJsonTree(sent));
		return r;
	}

	/** Returns retreatNumber of each sent dish (by id): a dish returned whole is 已取消, otherwise its
	 * num goes down. The order's retreatPros lists what was returned (status as it was, num =
	 * retreatNumber = the number returned), for the 退菜单. */
	JsonObject retreatPros(Map<String, String> p) {
		Order o = state.open(p.get("order_no"));
		OrderPro[] sent = GSON.fromJson(p.get("pro_data"), OrderPro[].class);
		check(sent != null && sent.length > 0, "请选择要退的菜");
		for (OrderPro s : sent) {
			OrderPro d = o.pro(s.id);
			check(d != null && !CANCELED.equals(d.status), "菜品不存在或已退: " + s.name);
			check(s.retreatNumber > 0 && s.retreatNumber <= d.num, "退菜数量有误: " + d.name);
		}
		List<OrderPro> returned = new ArrayList<>();
		for (OrderPro s : sent) {
			OrderPro d = o.pro(s.id), r = d.copy();
			r.num = r.retreatNumber = s.retreatNumber;
			returned.add(r);
			if (s.retreatNumber < d.num) d.num = HostState.trim(d.num - s.retreatNumber);
			else d.status = CANCELED;
		}
		o.changed();
		notifyTables("TYPE_OP_ORDER");
		JsonObject r = withOrder(o);
		JsonArray list = GSON.toJsonTree(returned).getAsJsonArray();
		r.getAsJsonObject("order").add("retreatPros", list);
		r.add("retreatPros", list);
		return r;
	}

	/** Records the sent payments when they add up to exactly what is unpaid; otherwise errcode "-100"
	 * (the order changed since the app read it: PayActivity reloads it). */
	JsonObject orderPay(Map<String, String> p) {
		Order o = state.open(p.get("order_no"));
		PayMethod[] pays = GSON.fromJson(p.get("pay_data"), PayMethod[].class);
		check(pays != null && pays.length > 0, "请选择支付方式");
		float sum = 0;
		for (PayMethod m : pays) sum += m.price;
		if (o.unpaid() <= 0 || Math.abs(HostState.trim(sum) - o.unpaid()) > 0.005f) {
			throw new Wire.Refused("-100", "订单金额已变动(未付" + HostState.money(o.unpaid()) + "元)，请重新支付");
		}
		for (PayMethod m : pays) {
			m.order_no = o.no;
			m.create_time = HostState.now();
			if (m.type == null || m.type.isEmpty()) m.type = "支付";
			o.paymethod_list.add(m);
		}
		o.changed();
		notifyTables("TYPE_OP_ORDER");
		return ok();
	}

	JsonObject withOrder(Order o) {
		JsonObject r = ok();
		r.add("order", GSON.toJsonTree(o));
		return r;
	}

	void checkShop(Map<String, String> p) {
		check(String.valueOf(state.shopId()).equals(p.get("shop_id")), "店铺编号错误");
	}

	/** The requesting staff (ParamsMaker's staff_id), else the last one logged in. */
	String staffId(Map<String, String> p) {
		return p.get("staff_id").isEmpty() ? state.lastStaffId : p.get("staff_id");
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new Wire.Refused("1", "参数有误: " + s);
		}
	}

	/** Tells the handsets that the tables changed; type is a UdpDataModel type, e.g. "TYPE_CREATE_ORDER". */
	public void notifyTables(String type) {
		JsonObject m = new JsonObject();
		m.addProperty("ip", HOST_IP);
		m.addProperty("sn", "host");
		m.addProperty("type", type);
		byte[] data = m.toString().getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(HOST_IP), UDP_PORT));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
