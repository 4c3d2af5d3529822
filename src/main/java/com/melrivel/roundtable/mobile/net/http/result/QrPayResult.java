/*
 * Payment response giving the method, a float price and fee details held in a nested object.
 */
package com.melrivel.roundtable.mobile.net.http.result;

public class QrPayResult extends BaseResult {
    public String pay_method;
    public float price;
    public FeeInfo fee_info;

    public class FeeInfo {
        public float fee;
        public float fee_back_price;
    }
}
