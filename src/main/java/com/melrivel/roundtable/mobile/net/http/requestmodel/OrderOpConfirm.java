/*
 * Flattens one ordered item into the row sent when confirming items; OrderOpModel.confirm builds
 * one row per item and stores the list in pro_data.
 */
package com.melrivel.roundtable.mobile.net.http.requestmodel;

import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.util.DecimalUtil;

/**
 * 点餐确认接口
 */
public class OrderOpConfirm {
    public String id;
    public int proid;
    public String name;
    /**
     * 规格ID；
     */
    public String style_id;
    public float num;
    public float price;
    public float original_price;
    public float discount;
    /**
     * 是否赠送
     */
    public String is_present;
    /**
     * 口味
     */
    public String flavor;
    /**
     * 备注
     */
    public String remark;
    /**
     * 销售备注
     */
    public String sale_remark;

    public OrderOpConfirm(OrderPro orderPro) {
        this.id = orderPro.id;
        this.proid = orderPro.proid;
        this.name=orderPro.getName();
        this.style_id = orderPro.style_id;
        this.num = orderPro.num;
        // price is the per-unit real price from getSingleRealPrice(), while original_price comes
        // from getOriginalPrice(), so the two can differ; of the numeric fields, only discount is
        // passed through DecimalUtil.trim.
        this.price = orderPro.getSingleRealPrice();
        this.original_price=orderPro.getOriginalPrice();
        this.discount = DecimalUtil.trim(orderPro.discount);
        this.is_present = orderPro.is_present;
        this.remark = orderPro.remark;
        this.sale_remark = orderPro.saleRemark;
        this.flavor = orderPro.getFlavorNames();
    }
}
