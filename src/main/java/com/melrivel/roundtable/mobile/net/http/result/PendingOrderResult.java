/*
 * Response pairing one pending order with a list of refusal reasons; both start as fresh, non-null
 * objects.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.PendingOrder;

import java.util.ArrayList;

public class PendingOrderResult extends BaseResult {
    public PendingOrder order = new PendingOrder();
    public ArrayList<RefusalReason> cancel_data = new ArrayList<>();
}
