/*
 * ORMLite row for one ordered dish that also works out its own amounts. Every price getter starts
 * from price and num and goes through findVipPrice, which parses vip_price_json on each call. The
 * combo is held twice: as package_json for the database and as a Package parsed on demand into
 * mPackage, and setPackage writes both. copy() makes an unsaved twin for a new order line.
 */
package com.melrivel.roundtable.mobile.bean;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An ordered dish. myId is the local row key; id is the dish key shared with the host.
 * <p>
 * Prices: price is the unit list price. A member price (vip_price_index into vip_price_json) replaces
 * it, then the discount (10 = none, 8.5 = 85%) applies, and a gift (is_present "Y") costs nothing. So
 * for a dish that is not a gift: total = price × num, vip = member price × num, real = vip × discount
 * / 10, and the three deductions add up exactly: 会员价优惠 (total − vip) + 打折 (vip − real) = total −
 * real. For a gift the whole total is the deduction (赠送).
 */
@DatabaseTable
public class OrderPro implements Serializable {
    /**
     * The TypeToken keeps the element type that erasure drops, so Gson can build a List of
     * VipPrice from the JSON.
     */
    private static final Type VIP_PRICE_LIST = new TypeToken<List<VipPrice>>() {
    }.getType();
    private static final AtomicInteger SEQ = new AtomicInteger();

    @DatabaseField(generatedId = true)
    public int myId;// 仅用于本地外键 唯一
    @DatabaseField
    public String id;
    @DatabaseField(foreign = true)
    public Order order;
    /**
     * Not a database column: it lives only in memory, and copy() carries it over.
     */
    public int orderId;

    @DatabaseField
    public int proid;// 商品id
    @DatabaseField
    public String name;// 含规格，如 "A(B)"
    @DatabaseField
    public String style_id;
    @DatabaseField
    public String unit_name;
    @DatabaseField
    public int cateId;
    @DatabaseField
    public String type = "";// "桌位费"、"赠菜"、"套餐"
    @DatabaseField
    public String status = "";// "未下厨"、"已下厨"、"已取消"
    @DatabaseField
    public float num;
    @DatabaseField
    public float price;// 单价
    @DatabaseField
    public float original_price;
    @DatabaseField
    public float discount = 10;// 折扣，10 为不打折
    @DatabaseField
    public String is_present = "N";// 是否赠送 Y/N
    @DatabaseField
    public int vip_price_index;// 会员价规则，> 0 时按会员价
    @DatabaseField
    public String vip_price_json = "";// 会员价 [{index, price}]
    @DatabaseField
    public String allow_fluctuation_price;// 是否可以调价 N Y
    @DatabaseField
    public String staff_id;
    @DatabaseField
    public String remark = "";
    @DatabaseField
    public String saleRemark = "";
    @DatabaseField
    public String flavor = "";// 口味文字
    /**
     * The dish's flavor choices (selected ones per getFlavorNames). Not stored: the choice is kept as
     * the flavor text when the dish is saved (OrderConfirmTask).
     */
    public Collection<Flavor> flavors = new ArrayList<>();

    /**
     * The stored form of the combo. Set it through setPackage so the two stay in step.
     */
    @DatabaseField
    private String package_json = "";
    private transient Package mPackage;

    public float change_price;// 改价模式中输入的单价
    public float retreatNumber;// 退菜数量
    public boolean selected;

    /**
     * A new dish id: the seed (product id, or the parent dish id for combo items), the time in
     * milliseconds and a 3-digit running number, e.g. "121734300000123007".
     */
    public static String generateOrderProId(String seed) {
        // incrementAndGet() % 1000 runs 1…999 and then 0 again, and %03d pads it to three digits;
        // e.g. seed "12" with counter 7 gives "12", then the millis, then "007".
        return seed + System.currentTimeMillis() + String.format("%03d", SEQ.incrementAndGet() % 1000);
    }

    public String getName() {
        return name;
    }

    /**
     * For the kitchen and retreat tickets, which print no price notes: a gift is marked there.
     */
    public String getNameForPrint() {
        return isGift() ? name + "(赠)" : name;
    }

    /**
     * The selected flavor names joined with spaces, as the cart stores them; without any selection,
     * the flavor text.
     */
    public String getFlavorNames() {
        String names = "";
        // A null flavors collection counts as nothing selected, so the stored flavor text is
        // returned.
        if (flavors != null) {
            for (Flavor f : flavors) {
                for (FlavorName flavorName : f.nameList) {
                    if (flavorName.is_selected()) {
                        names += flavorName.name + " ";
                    }
                }
            }
        }
        // The loop leaves a trailing space, which is cut off here; e.g. selected 微辣 and 少冰 give
        // "微辣 少冰".
        return names.length() > 0 ? names.substring(0, names.length() - 1) : flavor;
    }

    public float getOriginalPrice() {
        return price;
    }

    /**
     * price × num, before member price, discount and gift.
     */
    public float getTotalPrice() {
        // Example: price 20 and num 2 give 40. Like every amount here, the result goes through
        // DecimalUtil.trim.
        return DecimalUtil.trim(price * num);
    }

    /**
     * The total at member price, or getTotalPrice() when no member price applies.
     */
    public float getVipPrice() {
        VipPrice vipPrice = findVipPrice();
        // The same product as getTotalPrice, but with the member unit price; e.g. member price 18
        // × num 2 = 36.
        return vipPrice == null ? getTotalPrice() : DecimalUtil.trim(vipPrice.price * num);
    }

    /**
     * Unit price after member price and discount; 0 for a gift.
     */
    public float getSingleRealPrice() {
        if (isGift()) return 0;
        VipPrice vipPrice = findVipPrice();
        // Without a member price the list price is used; e.g. 20 × 8.5 / 10 = 17.
        return DecimalUtil.trim((vipPrice == null ? price : vipPrice.price) * discount / 10);
    }

    /**
     * The amount charged for the line; 0 for a gift.
     */
    public float getRealPrice() {
        if (isGift()) return 0;
        // Works on the line's member total, not on getSingleRealPrice × num; e.g. 36 × 8.5 / 10 =
        // 30.6.
        return DecimalUtil.trim(getVipPrice() * discount / 10);
    }

    /**
     * The 赠送 amount of a gift (its whole total), otherwise the 打折 amount (member total − real).
     * The member-price part, total − getVipPrice(), is counted apart as 会员价优惠.
     */
    public float getCouponPrice() {
        // Non-gift example: 36 − 30.6 gives 5.4 of 打折, which together with the 4 of 会员价优惠 makes
        // 9.4 = 40 − 30.6. A gift with a total of 40 gives 40 − 0 = 40.
        return DecimalUtil.trim((isGift() ? getTotalPrice() : getVipPrice()) - getRealPrice());
    }

    public boolean useVipPrice() {
        return findVipPrice() != null;
    }

    public void setVipPriceIndex(int index) {
        this.vip_price_index = index;
    }

    private VipPrice findVipPrice() {
        // Zero or a negative index means no member price, and then the JSON is not parsed at all.
        if (vip_price_index <= 0) return null;
        List<VipPrice> list = JsonUtil.fromJson(vip_price_json, VIP_PRICE_LIST);
        if (list != null) {
            for (VipPrice vipPrice : list) {
                // The first entry with a matching index wins. No match, like JSON that yields no
                // list, falls back to the list price.
                if (vipPrice.index == vip_price_index) return vipPrice;
            }
        }
        return null;
    }

    public boolean discounted() {
        return discount < 10;
    }

    public boolean isGift() {
        return "Y".equals(is_present);
    }

    public boolean isCooked() {
        return "已下厨".equals(status);
    }

    public boolean isUnCooked() {
        return "未下厨".equals(status);
    }

    public boolean isCanceled() {
        return "已取消".equals(status);
    }

    public boolean isAllow_fluctuation_price() {
        return "Y".equals(allow_fluctuation_price);
    }

    /**
     * Parsed lazily from package_json; null when there is none or it does not parse.
     */
    public Package getPackage() {
        // The cache field is transient, so Java serialization and Gson both skip it; a
        // deserialized dish therefore parses package_json again on first use. A failed parse stays
        // null and is tried again on every call.
        if (mPackage == null) {
            mPackage = JsonUtil.fromJson(package_json, Package.class);
        }
        return mPackage;
    }

    /**
     * Keeps a copy, and the JSON of the caller's package as it is now. A null argument throws.
     */
    public void setPackage(Package mPackage) {
        // The copy is made before the JSON is written, and the caller's object is not kept, so
        // later edits to it change neither.
        this.mPackage = mPackage.copy();
        this.package_json = JsonUtil.toJson(mPackage);
    }

    /**
     * 是否为套餐类型
     */
    public boolean isCombo() {
        // A dish typed 套餐 whose package JSON is missing or does not parse does not count as a
        // combo.
        return "套餐".equals(type) && getPackage() != null;
    }

    /**
     * A new, unsaved row with the same dish data (id included) and no order. The selected flavor
     * names become the copy's flavor text; the combo is copied from its current state.
     */
    public OrderPro copy() {
        // myId stays 0, so ORMLite's generated id gives the copy a new row when it is created.
        // order, flavors and selected keep their defaults.
        OrderPro target = new OrderPro();
        target.id = id;
        target.orderId = orderId;
        target.proid = proid;
        target.name = name;
        target.style_id = style_id;
        target.unit_name = unit_name;
        target.cateId = cateId;
        target.type = type;
        target.status = status;
        target.num = num;
        target.price = price;
        target.original_price = original_price;
        target.change_price = change_price;
        target.discount = discount;
        target.is_present = is_present;
        target.vip_price_index = vip_price_index;
        target.vip_price_json = vip_price_json;
        target.allow_fluctuation_price = allow_fluctuation_price;
        target.staff_id = staff_id;
        target.remark = remark;
        target.saleRemark = saleRemark;
        target.flavor = getFlavorNames();
        target.retreatNumber = retreatNumber;
        // Copied first, so a combo that was never parsed keeps its stored JSON. When a package is
        // cached, setPackage below replaces this with the JSON of the cached state.
        target.package_json = package_json;
        if (mPackage != null) {
            target.setPackage(mPackage);
        }
        return target;
    }

    // Drops back-references so the object can be serialized without cycles
    public void compress() {
        order = null;
        if (flavors != null) {
            for (Flavor f : flavors) {
                f.compress();
            }
        }
    }
}
