// Stand-in (not part of the app): plays the cloud servers of JavaServerApi (https://www.pos-cloud.example/
// RoundTable/RoundTableApi/...) and ApiClient (https://www.pos-service.example/FastApi/...), which
// HttpManager sends to this port when its SP_CLOUD_URL setting is http://127.0.0.1:3040 (the path is
// kept; this answers on the last path segment). It shares the host stand-in's state: members and
// their balances, the orders the shift report counts. Scan-to-pay is a payment service, so here the
// customer never pays: qrPay answers NEED_QUERY and orderQuery then answers not paid.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.HostState.Order;
import standin.HostState.PayMethod;

import static standin.HostState.money;
import static standin.HostState.str;
import static standin.Wire.check;
import static standin.Wire.ok;

public class CloudStandIn {
	public static final int DEFAULT_PORT = 3040;

	private final HostState state;
	private final Wire wire;
	/** Scan-to-pay numbers handed out and not yet queried. */
	private final Set<String> qrPays = new HashSet<>();
	/** Orders already counted in a signed-out hand-over report. */
	private final Set<String> handedOver = new HashSet<>();
	/** report_no -> what signing out with it does. */
	private final Map<String, Runnable> reports = new HashMap<>();
	/**
	 * Counter that gives each pay or report number its last three digits.
	 */
	private int seq;

	public CloudStandIn(int port, HostState state) throws IOException {
		this.state = state;
		wire = new Wire(port, state, this::answer);
	}

	public int port() {
		return wire.port();
	}

	public void stop() {
		wire.stop();
	}

	JsonObject answer(String path, Map<String, String> p) {
		switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "getVipList": return vipList(p.get("keyword"));
			// An empty auth_code means a member wallet payment; any other value means scan-to-pay.
			case "orderOp": return p.get("auth_code").isEmpty() ? walletPay(p) : qrPay(p);
			case "orderQuery": return orderQuery(p.get("pay_no"));
			case "handOffReport": return handOffReport();
			case "loginOut": return loginOut(p.get("report_no"));
			default: return null;
		}
	}

	/** The members whose phone, name or card number contains the keyword. */
	JsonObject vipList(String keyword) {
		JsonArray list = new JsonArray();
		for (JsonElement e : state.members) {
			JsonObject m = e.getAsJsonObject();
			// An empty keyword matches no one, so the list comes back empty rather than listing
			// all members.
			if (!keyword.isEmpty() && (str(m, "tel").contains(keyword) || str(m, "name").contains(keyword)
					|| str(m, "card_no").contains(keyword))) list.add(m);
		}
		JsonObject r = ok();
		r.add("list", list);
		return r;
	}

	/** op=pay with card_no: the pay_data total comes off that member's wallet; answers pay_no. */
	JsonObject walletPay(Map<String, String> p) {
		check("pay".equals(p.get("op")), "不支持的操作: " + p.get("op"));
		state.open(p.get("order_no"));
		JsonObject member = HostState.find(state.members, "card_no", p.get("card_no"));
		check(member != null, "会员不存在");
		float amount = amount(p.get("pay_data")), wallet = member.get("wallet").getAsFloat();
		check(amount > 0, "支付金额有误");
		check(wallet >= amount, "会员余额不足以支付");
		// For example, a wallet of 100 and pay_data totalling 38 leave 62. A total of 0 or one
		// above the balance is refused before this point.
		member.addProperty("wallet", HostState.trim(wallet - amount));
		JsonObject r = ok();
		r.addProperty("pay_no", payNo("YE"));
		return r;
	}

	/** Scan-to-pay (auth_code): the payment is left to the customer, so the answer is NEED_QUERY. */
	JsonObject qrPay(Map<String, String> p) {
		check("pay".equals(p.get("op")), "不支持的操作: " + p.get("op"));
		state.open(p.get("order_no"));
		check(amount(p.get("pay_data")) > 0, "支付金额有误");
		JsonObject r = Wire.fail("NEED_QUERY", "等待用户支付");
		r.addProperty("pay_no", payNo("QR"));
		// The number is remembered so that orderQuery accepts it.
		qrPays.add(r.get("pay_no").getAsString());
		return r;
	}

	/** The customer never pays here: not paid, and no further query. */
	JsonObject orderQuery(String payNo) {
		// remove is false for a number never issued or already queried, so each pay_no can be
		// queried only once.
		check(qrPays.remove(payNo), "支付单不存在");
		return Wire.fail("NOT_PAID", "用户未支付，订单未付款");
	}

	/** The shift of the staff who logged in last on the host: that staff's paid orders not yet handed
	 * over, their total (as Order.getTotalPrice) and one line per pay method. */
	JsonObject handOffReport() {
		check(state.lastStaffId != null, "请先登录");
		String staffId = state.lastStaffId, name = str(state.staffById(staffId), "name"), end = HostState.now();
		// With no recorded shift start, the shift begins and ends at the current time.
		String begin = state.shiftStart.getOrDefault(staffId, end);
		List<String> nos = new ArrayList<>();
		float total = 0;
		Map<String, Float> byMethod = new LinkedHashMap<>();
		for (Order o : state.orders.values()) {
			// Counts only this staff's orders that are paid, not cancelled, and not in an earlier
			// signed-out report.
			if (!staffId.equals(o.staff_id) || "已撤单".equals(o.status) || !"已结账".equals(o.payStatus()) || handedOver.contains(o.no)) continue;
			nos.add(o.no);
			total += o.total();
			for (PayMethod m : o.paymethod_list) {
				// Only lines of type 支付 are summed per method, in first-seen order. For example,
				// cash payments of 38 and 20 give one 现金支付 line of 58.
				if ("支付".equals(m.type)) byMethod.merge(m.name, m.price, Float::sum);
			}
		}
		String reportNo = payNo("JB");
		// Handing over waits until loginOut with this report_no. Asking for the report twice gives
		// two numbers, and either one can sign out the orders it counted.
		reports.put(reportNo, () -> {
			handedOver.addAll(nos);
			state.shiftStart.remove(staffId);
		});
		JsonObject r = ok(), stat = new JsonObject();
		stat.addProperty("order_count", String.valueOf(nos.size()));
		stat.addProperty("original_price", money(total));
		// print_data rows as CustomPrintFormat.getData58 reads them: [line], [title, font] or
		// [left, right, font]; font "MAX", "MIN" or "" (double height).
		List<List<String>> print = new ArrayList<>(List.of(List.of("交班报表", "MAX"), List.of("-"),
				List.of("收银员", name, "MIN"), List.of("开始时间", begin, "MIN"), List.of("结束时间", end, "MIN"), List.of("-"),
				List.of("订单数", String.valueOf(nos.size()), ""), List.of("营业额", money(total), ""), List.of("-")));
		List<Map<String, String>> statList = new ArrayList<>();
		// Each pay method gets one stat_list row and one print row.
		byMethod.forEach((method, price) -> {
			statList.add(Map.of("name", method, "price", money(price)));
			print.add(List.of(method, money(price), "MIN"));
		});
		print.add(List.of("-"));
		print.add(List.of("交班单号", reportNo, "MIN"));
		r.addProperty("staff", name);
		r.addProperty("begin_time", begin);
		r.addProperty("end_time", end);
		r.addProperty("report_no", reportNo);
		r.add("stat", stat);
		r.add("stat_list", HostState.GSON.toJsonTree(statList));
		r.add("print_data", HostState.GSON.toJsonTree(print));
		return r;
	}

	/** Signs the report's shift out: its orders count in no later report and the next login starts a
	 * new shift. */
	JsonObject loginOut(String reportNo) {
		Runnable signOut = reports.remove(reportNo);
		check(signOut != null, "交班单不存在");
		signOut.run();
		// The success reply is built with Wire.fail, which sends code "0" and the message 交班成功.
		return Wire.fail("0", "交班成功");
	}

	private static float amount(String payData) {
		float sum = 0;
		// Sums the price of every pay_data entry. An empty array gives 0, which both pay paths
		// refuse.
		for (JsonElement e : HostState.json(payData).getAsJsonArray()) sum += e.getAsJsonObject().get("price").getAsFloat();
		return HostState.trim(sum);
	}

	private String payNo(String prefix) {
		// For example, prefix YE with seq reaching 7 gives YE, the current milliseconds, then 007.
		// The suffix wraps through 000 to 999, so seq 1000 gives 000.
		return prefix + System.currentTimeMillis() + String.format("%03d", ++seq % 1000);
	}
}
