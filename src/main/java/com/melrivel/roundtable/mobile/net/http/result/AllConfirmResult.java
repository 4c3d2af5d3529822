/*
 * Response payload with two lists of pending orders; each list is initialised empty, not null,
 * when the object is built.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.PendingOrder;

import java.util.ArrayList;
import java.util.List;

public class AllConfirmResult extends BaseResult {
    public List<PendingOrder> delivery_detail = new ArrayList<>();
    public List<PendingOrder> third_detail = new ArrayList<>();
}
