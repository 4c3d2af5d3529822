/*
 * Models one restaurant order as an ORMLite row that owns its dish lines (prolist) and payment
 * entries (paymethod_list), and works out its totals from those two collections each time they are
 * asked for. Dish lines count toward the totals only once their status is 已下厨. Payment entries of
 * type 优惠 are reductions and entries of type 支付 are real payments, and getPaidPrice adds up both
 * kinds. memberLogin, memberLogout and setRemark write through DaoManager and then push the change
 * via SyncManager or an HTTP orderOp call, while setStaff only writes locally. Links from the
 * table, dishes and payments back to the order are set by attachTable, attachProAndPay and
 * addPros, and compress clears them again.
 */
package com.melrivel.roundtable.mobile.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.result.OrderDetail;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMaker;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMap;
import com.melrivel.roundtable.mobile.util.BlackBox;
import com.melrivel.roundtable.mobile.util.DateUtil;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.util.QREncode;
import com.melrivel.roundtable.mobile.util.SPUtils;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;
import com.melrivel.roundtable.mobile.view.MyToast;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;

@DatabaseTable
public class Order implements Serializable, Cloneable {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String no = "";// 单号

    @DatabaseField
    public String table_name = "";

    @DatabaseField(columnName = "tableId")
    public int table_id;

    /**
     * Eager foreign collections are loaded together with the order row, so the price getters can
     * walk them without further queries.
     */
    @ForeignCollectionField(eager = true)
    public Collection<OrderPro> prolist = new ArrayList<>();

    @ForeignCollectionField(eager = true)
    public Collection<PayMethod> paymethod_list = new ArrayList<>();

    @DatabaseField
    public String op_record = "";// 操作记录

    @DatabaseField
    public boolean isSynced = true;

    @DatabaseField
    public String remark = "";

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Table table;// 下单台位

    @DatabaseField
    public String create_time = "";// 创建时间

    @DatabaseField
    public String finish_time = "";// 完成时间

    @DatabaseField
    public String mergeTableNames = "";

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Member member;// 会员

    @DatabaseField
    public boolean isBackPay;
    @DatabaseField
    public String saleStaffName = "";
    /**
     * Starts at 1 and is added into every op record line; setRemark increments it before sending
     * it with the server orderOp call.
     */
    @DatabaseField
    public int op_ver = 1;
    @DatabaseField
    public String status = "未支付";

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public Staff staff;
    public String staff_id;// 员工ID
    private String staff_json;
    public ArrayList<String> merge_table_id = new ArrayList<>();
    public String mergeTables = "";

    public ArrayList<String> print_data = new ArrayList<>();

    public List<OrderPro> retreatPros = new ArrayList<>();// 退菜信息

    @DatabaseField
    public String serial_no;// 流水号，每日重置
    public String order_url;// 二维码路径
    public String type = "客单";

    /**
     * Transient, so Java serialization skips it; getQr_bitmap rebuilds it on demand.
     */
    private transient Bitmap qr_bitmap;

    public transient Bitmap t1MiniBitmap;

    public boolean allow_print = true;

    public boolean allow_backpay = true;
    @DatabaseField
    public float discount_rate = 10;
    @DatabaseField
    public int people;

    public String sale_staff_id;

    @DatabaseField
    public float table_price;

    public Order() {

    }

    /**
     * The server's dish and payment collections are taken over as they are, with no order
     * back-links set, so attachProAndPay must run before any code that reads pro.order or
     * payMethod.order.
     */
    public Order(OrderDetail detail) {
        create_time = detail.info.create_time;
        no = detail.info.no;
        op_ver = detail.info.op_ver;
        people = detail.info.people;
        remark = detail.info.remark;
        // 员工ID为空或"0"时不关联员工
        if (!TextUtils.isEmpty(detail.info.staff_id) && !detail.info.staff_id.equals("0")) {
            staff = ShopInfoUtils.get().getStaffById(detail.info.staff_id);
        }
        status = detail.info.status;
        table_id = detail.info.table_id;
        serial_no = detail.info.serial_no;
        table_name = detail.info.table_name;
        prolist = detail.pro;
        paymethod_list = detail.pay;
    }

    @DatabaseField
    public boolean isWaitCall;

    public int tempPrintNo;


    /**
     * Sums only the 优惠 entries (gift, discount and member-price reductions), for example 赠送 20
     * plus 打折 5 gives 25.
     */
    public float getCouponPrice() {
        float couponPrice = 0f;
        for (PayMethod payMethod : paymethod_list) {
            if (payMethod.type.equals("优惠")) {
                couponPrice += payMethod.price;
            }
        }
        return DecimalUtil.trim(couponPrice);
    }

    /**
     * Adds up every payment entry regardless of type, so reductions count as paid: for example 80
     * in cash plus a 30 discount gives 110.
     */
    public float getPaidPrice() {
        float paidPrice = 0F;
        for (PayMethod pay : paymethod_list) {
            paidPrice += pay.price;
        }
        return DecimalUtil.trim(paidPrice);
    }

    /**
     * For example, a total of 110 with 80 paid leaves 30 unpaid; the result can go negative if
     * more than the total has been paid.
     */
    public float getUnpaidPrice() {
        return DecimalUtil.trim(getTotalPrice() - getPaidPrice());
    }

    /**
     * Builds a new order and marks the given table as occupied, which changes the table object in
     * place. The order number is "B1", then a 14-digit timestamp, then a random number from 10000
     * to 99998, because nextInt(89999) returns a value from 0 to 89998.
     */
    public static Order createOrder(int people, Table table) {
        Order order = new Order();
        order.people = people;
        order.no = "B1" + new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date()) + (new Random().nextInt(89999) + 10000);

        order.table_price = table.price;
        // Takes the next value of the daily serial number from SPUtils.
        order.serial_no = SPUtils.getDaySerialNum(true);
        order.table_id = table.id;
        order.table_name = table.name;
        table.occupy = "占用";
        order.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        table.occupy_time = order.create_time;
        if ("占用".equals(table.occupy))
            table.occupy_duration = DateUtil.getOccupyDuration(table.occupy_time);
        // At this point op_ver is still 1, so the creation record carries operation count 1.
        order.addOpRecord(BlackBox.getInstance().createOrder(order));

        return order;
    }

    /**
     * Links the order and the table both ways. getStatus(true) also overwrites this.status, so the
     * order and the table end up with the same payment status.
     */
    public void attachTable(Table table) {
        this.table = table;
        table.order = this;
        table.pay_status = getStatus(true);
        table.people = people;
        table.occupy = "占用";
        table.occupy_time = create_time;
    }


    /**
     * Uses the dish prices after reductions, plus the table charge.
     */
    public float getTotalRealPrice() {
        return DecimalUtil.trim(getProRealPrice() + table_price);
    }

    public float getPayTypePrice() {
        float calcPrice = 0f;
        for (PayMethod payMethod : paymethod_list) {
            if (payMethod.type.equals("支付")) {
                calcPrice += payMethod.price;
            }
        }
        return DecimalUtil.trim(calcPrice);
    }

    //优惠后点菜金额
    public float getProRealPrice() {
        float realPrice = 0;
        // Only cooked dishes count here, unlike getProOriginalPrice(true), which also includes
        // dishes that have not yet gone to the kitchen.
        for (OrderPro p : getCookedPros()) {
            realPrice += p.getRealPrice();
        }
        return DecimalUtil.trim(realPrice);
    }

    // 定价的原价总合(include 为 true 时包括已下和未下的)
    public float getProOriginalPrice(boolean include) {
        float proPrice = 0;
        // Canceled dishes are skipped in both modes; for example, cooked dishes at 30 and 40 plus
        // an uncooked dish at 20 give 70 with false and 90 with true.
        Collection<OrderPro> pros = include ? prolist : getCookedPros();
        for (OrderPro orderPro : pros) {
            if (orderPro.isCanceled()) continue;
            proPrice += orderPro.getTotalPrice();
        }
        return DecimalUtil.trim(proPrice);
    }

    /**
     * For example, a total of 110 minus 25 in 优惠 entries gives 85 to charge.
     */
    public float getRealPrice() {
        return DecimalUtil.trim(getTotalPrice() - getCouponPrice());
    }

    /**
     * The base for payment status: cooked, non-canceled dishes at their list price, plus
     * table_price.
     */
    public float getTotalPrice() {
        return DecimalUtil.trim(getProOriginalPrice(false) + table_price);
    }

    public ArrayList<OrderPro> getCookedPros() {
        ArrayList<OrderPro> cookedPros = new ArrayList<>();
        for (OrderPro proItem : prolist) {
            // This is an exact string match on 已下厨, so a dish in any other status does not count
            // in any price that goes through this list.
            if (proItem.status.equals("已下厨"))
                cookedPros.add(proItem);
        }
        return cookedPros;
    }

    public ArrayList<OrderPro> getProsExceptCanceled() {
        ArrayList<OrderPro> tempProlist = new ArrayList<>();
        for (OrderPro pro : prolist) {
            if (pro.isCanceled()) continue;
            tempProlist.add(pro);
        }
        return tempProlist;
    }

    public ArrayList<OrderPro> getUncookedPros() {
        ArrayList<OrderPro> uncooked = new ArrayList<>();
        for (OrderPro pro : prolist) {
            if (pro.isUnCooked())
                uncooked.add(pro);
        }
        return uncooked;
    }

    /**
     * Dish lines and returned dishes are copied one by one through OrderPro.copy. Payment entries
     * are added as the same objects, so a change to one of them also shows in the source order.
     * Fields not set here keep their declared defaults (for example status 未支付, op_ver 1, member
     * null).
     */
    public Order copy() {
        Order order = new Order();
        order.serial_no = serial_no;
        order.no = no;
        order.order_url = order_url;
        order.prolist.addAll(proListCopy(prolist));
        order.retreatPros.addAll(proListCopy(retreatPros));
        order.create_time = create_time;
        order.finish_time = finish_time;
        order.isWaitCall = isWaitCall;
        order.paymethod_list.addAll(paymethod_list);
        order.people = people;
        order.remark = remark;
        order.staff = staff;
        order.staff_id = staff_id;
        order.discount_rate = discount_rate;
        order.table = table;
        order.table_id = table_id;

        order.table_price = table_price;
        order.table_name = table_name;

        return order;
    }

    /**
     * Copies each item of any given collection, such as retreatPros in copy(); the overload with
     * no argument does the same for prolist.
     */
    public ArrayList<OrderPro> proListCopy(Collection<OrderPro> list) {
        ArrayList<OrderPro> proList = new ArrayList<>();
        for (OrderPro pro : list) {
            proList.add(pro.copy());
        }
        return proList;
    }

    public ArrayList<OrderPro> proListCopy() {
        ArrayList<OrderPro> proList = new ArrayList<>();
        for (OrderPro pro : prolist) {
            proList.add(pro.copy());
        }
        return proList;
    }

    public boolean containsUnCooked() {
        for (OrderPro pro : prolist) {
            if (pro.status.equals("未下厨"))
                return true;
        }
        return false;
    }

    /**
     * Counts as paid only entries that are not gift, discount or member-price reductions. So an
     * order covered only by a 打折 entry reports 未支付 unless isPayup already holds. Passing true also
     * stores the result in this.status.
     */
    public String getStatus(boolean fromTable) {
        String status;
        float paidPrice = 0f;
        ArrayList<PayMethod> payMethods = getPaysExcDiscountAndPresent();
        for (PayMethod pay : payMethods) {
            paidPrice += pay.price;
        }
        if (isPayup()) {
            status = "已结账";
        } else if (paidPrice > 0) {
            status = "有付款";
        } else {
            status = "未支付";
        }
        if (fromTable) this.status = status;
        return status;
    }

    public boolean isPayup() {
        // An order with no cooked dishes is never settled, even if payments exist, because its
        // total would only be the table charge.
        if (getCookedPros().size() == 0) return false;
        return getPaidPrice() >= getTotalPrice();
    }

    /**
     * Each record line ends with the current op_ver, a "<Split>" marker and CRLF, so the whole log
     * can be split back into separate records.
     */
    public void addOpRecord(String str) {
        op_record += str + "(当前操作数:" + op_ver + ") <Split>  \r\n";
    }

    public String getRealPaidTxt() {
        String str = "";
        for (PayMethod payMethod : paymethod_list) {
            // Entries with a price of zero are left out; each kept entry adds " name:price" with a
            // leading space, and the result is "" when there are none.
            if (payMethod.type.equals("支付") && payMethod.price != 0) {
                str += " " + payMethod.name + ":" + DecimalUtil.trim(payMethod.price);
            }
        }
        return str;
    }

    public String getCouponTxt() {
        String str = "";
        for (PayMethod payMethod : paymethod_list) {
            if (payMethod.type.equals("优惠") && payMethod.price != 0) {
                str += " " + payMethod.name + ":" + DecimalUtil.trim(payMethod.price);
            }
        }
        return str;
    }

    /**
     * Replaces any earlier member: the old member row is deleted and the new member is linked back
     * to this order. If the member has a price rule (vip_price_index > 0), every dish takes that
     * index, and the reduction entries are recalculated and saved only when at least one dish then
     * uses the member price.
     */
    public void memberLogin(Member member) {
        member.order = this;
        if (this.member != null) {
            DaoManager.getInstance().getMemberDao().delete(this.member);
        }
        this.member = member;
        addOpRecord(BlackBox.getInstance().vipLogin(member));

        try {
            if (member.vip_price_index > 0) {
                // 会员有规则价时，则进行改价
                boolean changed = false;
                for (OrderPro p : prolist) {
                    p.vip_price_index = member.vip_price_index;
                    if (p.useVipPrice()) {
                        changed = true;
                    }
                }
                if (changed) {
                    recountDiscount(true);
                    DaoManager.getInstance().getOrderProDao().createOrUpdate(prolist);
                }
            }
            DaoManager.getInstance().getMemberDao().createOrUpdate(this.member);
            DaoManager.getInstance().getOrderDao().update(this);
            // The order row and the member row are written before the sync, so the sync sends what
            // has been saved.
            SyncManager.getInstance().syncOrder(this, "vipLogin");
        } catch (SQLException e) {
            MyToast.show("会员登录失败");
            e.printStackTrace();
        }
    }

    /**
     * Resets every dish to vip_price_index 0 and recalculates reductions only if some dish
     * actually changed. It then deletes the member row, clears the reference, saves and syncs.
     * Doing nothing when there is no member avoids logging and syncing an empty change.
     */
    public void memberLogout() {
        if (member == null) return;
        try {
            // 退出时，设置为无会员规则
            boolean changed = false;
            for (OrderPro p : prolist) {
                if (p.vip_price_index != 0) {
                    changed = true;
                    p.vip_price_index = 0;
                }
            }
            if (changed) {
                recountDiscount(true);// 重计算折扣
                DaoManager.getInstance().getOrderProDao().createOrUpdate(prolist);
            }
            addOpRecord(BlackBox.getInstance().vipLogout());
            DaoManager.getInstance().getMemberDao().delete(this.member);
            this.member = null;
            DaoManager.getInstance().getOrderDao().update(this);
            SyncManager.getInstance().syncOrder(this, "vipLogout");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null staff is ignored. Otherwise the previous staff row is deleted, the new staff is
     * linked back to this order, and both are saved, with no server sync.
     */
    public void setStaff(Staff staff) {
        if (staff == null) return;
        if (this.staff != null) {
            DaoManager.getInstance().getStaffDao().delete(this.staff);
        }
        staff.order = this;
        this.staff = staff;
        try {
            DaoManager.getInstance().getStaffDao().createOrUpdate(this.staff);
            DaoManager.getInstance().getOrderDao().update(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the table's order_url, not the order's own order_url, so table must be set. The
     * bitmap is cached until compress clears it.
     */
    public Bitmap getQr_bitmap() {
        if (qr_bitmap == null) {
            QREncode qrEncode = new QREncode.Builder(App.getAppContext()).
                    setColor(App.getAppContext().getResources().getColor(R.color.black))
                    .setContents(table.order_url).build();

            qr_bitmap = QREncode.encodeQR(qrEncode);
        }
        return qr_bitmap;
    }

    /**
     * Keeps only the entries that PayMethod.deletable() allows, that is, the ones the user may
     * remove.
     */
    public ArrayList<PayMethod> getPayMethodsExceptSpec() {
        ArrayList<PayMethod> methods = new ArrayList<>();
        for (PayMethod payMethod : paymethod_list) {
            if (payMethod.deletable())
                methods.add(payMethod);
        }
        return methods;
    }

    public ArrayList<PayMethod> getPaysExcDiscountAndPresent() {
        ArrayList<PayMethod> payMethods = new ArrayList<>();
        for (PayMethod payMethod : paymethod_list) {
            if (!payMethod.isPresent() && !payMethod.isDiscount() && !payMethod.isVipPrice())
                payMethods.add(payMethod);
        }
        return payMethods;
    }

    /**
     * Restores the order back-link on every dish and payment, for example after the OrderDetail
     * constructor or after compress.
     */
    public void attachProAndPay() {
        for (OrderPro pro : prolist) {
            pro.order = Order.this;
        }
        for (PayMethod payMethod : paymethod_list) {
            payMethod.order = Order.this;
        }
    }

    /**
     * op_ver is incremented before the record is added and the request is built, so the log line
     * and the server call both carry the new version. Any exception, from the database or the
     * request setup, is only printed, and the in-memory remark stays changed.
     */
    public void setRemark(String remark) {
        this.remark = remark;
        this.op_ver++;
        try {
            addOpRecord(BlackBox.getInstance().setRemark(remark));
            DaoManager.getInstance().getOrderDao().update(this);
            ParamsMap p = ParamsMaker.getInstance().make().orderOp(no, op_ver, "remark").add("remark", remark);
            HttpManager.getServerApi().orderOp(p).enqueue(CallbackPro.updateIfAsyn(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops links to the table, member and QR image, the staff back-link, print data and the op
     * log. It also clears payment back-links and lets each dish compress itself. After this,
     * attachTable and attachProAndPay are needed before the order is used again.
     */
    public void compress() {
        table = null;
        qr_bitmap = null;
        member = null;
        if (staff != null) {
            staff.order = null;
        }
        print_data.clear();
        op_record = "";
        for (PayMethod payMethod : paymethod_list) {
            payMethod.order = null;
        }
        for (OrderPro orderPro : prolist) {
            orderPro.compress();
        }
    }

    /**
     * Applies the current member's price rule to the new dish before adding it, so member-priced
     * orders keep pricing new dishes the same way.
     */
    public void addPros(OrderPro pro) {
        if (member != null)
            pro.setVipPriceIndex(member.vip_price_index);
        pro.order = Order.this;
        prolist.add(pro);
    }

    /**
     * Same as the single-dish version, applied to each dish before they are all added at once.
     */
    public void addPros(Collection<OrderPro> pros) {
        for (OrderPro pro : pros) {
            if (member != null)
                pro.setVipPriceIndex(member.vip_price_index);
            pro.order = Order.this;
        }
        prolist.addAll(pros);
    }

    /**
     * Builds a merge note: the first table gives "并：A", and each later table adds "、B", giving
     * "并：A、B".
     */
    public void saveMergeTableRecord(String tableName) {
        if (TextUtils.isEmpty(mergeTableNames)) {
            mergeTableNames = "并：" + tableName;
        } else {
            mergeTableNames += "、" + tableName;
        }
    }

    /**
     * Rebuilds the three 优惠 entries from the cooked dishes. Gifts count only toward 赠送. A non-gift
     * dish can count toward both 打折 and 会员价优惠, for example a dish priced 30 with a member price of
     * 25 and a 5 discount adds 5 to each. Passing true saves every payment entry.
     */
    public void recountDiscount(boolean write) throws SQLException {
        float countPresentPrice = 0f, countDiscountPrice = 0f, countVipPrice = 0f;
        ArrayList<OrderPro> list = getCookedPros();
        for (OrderPro p : list) {
            if (p.isGift()) {
                countPresentPrice += p.getCouponPrice();
            } else {
                if (p.discounted()) {
                    countDiscountPrice += p.getCouponPrice();
                }
                if (p.useVipPrice()) {
                    countVipPrice += p.getTotalPrice() - p.getVipPrice();
                }
            }
        }
        PayMethod discountPay = null, presentPay = null, vipPay = null;
        for (PayMethod payMethod : paymethod_list) {
            // Matches by both name and type; if two entries share a name, the later one in the
            // list is used.
            if (payMethod.name.equals("赠送") && payMethod.type.equals("优惠")) {
                presentPay = payMethod;
            } else if (payMethod.name.equals("打折") && payMethod.type.equals("优惠")) {
                discountPay = payMethod;
            } else if (payMethod.name.equals("会员价优惠") && payMethod.type.equals("优惠")) {
                vipPay = payMethod;
            }
        }

        // region charge discount
        if (discountPay == null) {
            if (countDiscountPrice != 0) {
                discountPay = PayMethod.newDiscountPayMethod(countDiscountPrice, no);
                discountPay.order = this;
                paymethod_list.add(discountPay);
            }
        } else {
            discountPay.price = countDiscountPrice;
        }
        // endregion

        // region charge present
        if (presentPay == null) {
            if (countPresentPrice != 0) {
                presentPay = PayMethod.newPresentPayMethod(countPresentPrice, no);
                presentPay.order = this;
                paymethod_list.add(presentPay);
            }
        } else {
            presentPay.price = countPresentPrice;
        }
        // endregion

        // region charge vip
        if (vipPay == null) {
            if (countVipPrice != 0) {
                vipPay = PayMethod.newVipPricePayMethod(countVipPrice, no);
                vipPay.order = this;
                paymethod_list.add(vipPay);
            }
        } else {
            vipPay.price = countVipPrice;
        }
        // endregion

        if (write) {
            DaoManager.getInstance().getPaymentDao().createOrUpdate(paymethod_list);
        }
    }


    /**
     * When staff is null, it is parsed from staff_json and stored in staff, so later calls return
     * that same object.
     */
    public Staff getSaleStaff() {
        if (staff == null) {
            staff = JsonUtil.fromJson(staff_json, Staff.class);
        }
        return staff;
    }
}
