/*
 * Reduces payment methods to name, price and type and serializes them as one list in input order;
 * the varargs overload wraps its arguments with Arrays.asList and delegates, and an empty input
 * gives an empty list.
 */
package com.melrivel.roundtable.mobile.net.http.requestmodel;

import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderOpPayModel {

    public String name;

    public float price;

    public String type;

    public OrderOpPayModel(PayMethod payMethod) {
        this.name = payMethod.name;
        this.price = payMethod.price;
        this.type = payMethod.type;
    }

    public static String makeJson(List<PayMethod> payMethods) {
        List<OrderOpPayModel> list = new ArrayList<>();
        for (PayMethod payMethod : payMethods) {
            list.add(new OrderOpPayModel(payMethod));
        }
        return JsonUtil.toJson(list);
    }

    public static String makeJson(PayMethod... payMethods) {
        return makeJson(Arrays.asList(payMethods));
    }

}
