/*
 * Response adding a single float price to the inherited code and message.
 */
package com.melrivel.roundtable.mobile.net.http.result;

public class CouponResult extends BaseResult {
    public float price;
}
