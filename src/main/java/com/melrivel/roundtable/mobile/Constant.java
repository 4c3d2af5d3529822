/*
 * Holds app-wide constants: a lazily built cache root path, the HTTP log tag, a client agent
 * string from the device model, the host URL, a network error message, sequential integer ids for
 * business requests, string names for order operations, broadcast actions and push types. All
 * members are static and the private constructor keeps the class from being instantiated.
 * getCacheRootPath reads App's context, so it must not run before the application has started.
 */
package com.melrivel.roundtable.mobile;

import android.os.Build;

import com.melrivel.roundtable.mobile.util.CommonUtils;

public class Constant {
    private Constant() {
    }

    /**
     * Computed on the first call from App.getAppContext() and the "/dinner" suffix, then returned
     * as is by every later call.
     */
    public static String getCacheRootPath() {
        if (CACHE_ROOT_PATH == null) {
            CACHE_ROOT_PATH = CommonUtils.setCachePath(App.getAppContext(), "/dinner");
        }
        return CACHE_ROOT_PATH;
    }


    /**
     * Null until getCacheRootPath first runs.
     */
    private static String CACHE_ROOT_PATH;
    public static final String TAG_HTTP = "Http";

    /**
     * Set from Build.MODEL when Constant is initialized.
     */
    public static final String CLIENT_UA = Build.MODEL;
    public static final String HOST_URL = "http://www.host.example/";
    public static final String CACHE_DATA = "/filecache/";

    public static final String NET_ERROR_MSG = "与主收银机通信异常，请检查网络后重试";

    /**
     * Counter that hands out the BUSINESS ids; it is public and not final, so any change to it
     * before BUSINESS is initialized shifts every id.
     */
    public static int BASE = 0;

    /**
     * Ids are assigned in declaration order when this class initializes: LOGIN is 0, TABLELIST 1,
     * up to REVISE_PEOPLE 41, leaving BASE at 42. They are not compile-time constants, so they
     * cannot be case labels, and inserting a field renumbers every field after it.
     */
    public static class BUSINESS {
        public static final int LOGIN = (BASE++);
        public static final int TABLELIST = (BASE++);
        public static final int ORDERDETAIL = (BASE++);
        public static final int ORDERDETAIL_REFRESH = (BASE++);
        public static final int ORDERCREATE = (BASE++);
        public static final int PROLIST = (BASE++);
        public static final int OPADD = (BASE++);
        public static final int OPCANCEL = (BASE++);
        public static final int OPCALLUP = (BASE++);
        public static final int OPDELETE = (BASE++);
        public static final int OPCONFIRM = (BASE++);
        public static final int OPCOUPON = (BASE++);
        public static final int OPBYCASH = (BASE++);
        public static final int OPBYOTHER = (BASE++);
        public static final int OPBYBANK = (BASE++);
        public static final int OPBYWALLET = (BASE++);
        public static final int OPFRACTION = (BASE++);
        public static final int OPBYQR = (BASE++);
        public static final int OPCHANGE = (BASE++);
        public static final int OPMERGE = (BASE++);
        public static final int OPBACKPAY = (BASE++);
        public static final int OPFINISH = (BASE++);
        public static final int OPPRESENT = (BASE++);
        public static final int OP_PRO_DISCOUNT = (BASE++);
        public static final int ORDERQUERY = (BASE++);
        public static final int ORDERLIST = (BASE++);
        public static final int ORDERSTAT = (BASE++);
        public static final int ORDERSTAT_REFRESH = (BASE++);
        public static final int DEVICEINFO = (BASE++);
        public static final int CHECK_UPGRADE = (BASE++);
        public static final int TABLE_INFO = (BASE++);
        public static final int USE_COUPON = (BASE++);
        public static final int VIP_AUTH = (BASE++);
        public static final int GET_CODE = (BASE++);
        public static final int OPDISCOUNT = (BASE++);
        public static final int OPGETCODE = (BASE++);
        public static final int OPDEBT = (BASE++);
        public static final int OPAUTHQUERY = (BASE++);
        public static final int OPPOSTAUTHCODE = (BASE++);
        public static final int TABLELIST_PRINT = (BASE++);
        public static final int PROLIST_PRINT = (BASE++);

        public static final int REVISE_PEOPLE = (BASE++);
    }

    /**
     * Operation names as strings; some differ from the field name, e.g. BYOTHER is "diypay",
     * FRACTION "cleanFraction", MERGE "mergeTable".
     */
    public static class OrderOp {
        public static final String ADD = "add";
        public static final String BYCASH = "bycash";
        public static final String BYBANK = "bybank";
        public static final String BYWALLET = "bywallet";
        public static final String BYQR = "byqr";
        public static final String BYOTHER = "diypay";
        public static final String FRACTION = "cleanFraction";
        public static final String CHANGE = "change";
        public static final String CONFIRM = "confirm";
        public static final String PAY = "pay";
        public static final String CANCEL = "cancel";
        public static final String CALLUP = "callUp";
        public static final String DELETE = "delete";
        public static final String MERGE = "mergeTable";
        public static final String COUPON = "coupon";
        public static final String FINISH = "finish";
        public static final String BACKPAY = "backPay";
        public static final String PRESENT = "present";
        public static final String PRO_DISCOUNT = "productDiscount";
        public static final String CANCEL_PRESENT = "cancelPresent";
        public static final String COPY = "copyProduct";
        public static final String DISCOUNT = "discount";
        public static final String GETCODE = "getAuthCaptcha";
        public static final String DEBT = "debt";
        public static final String EDIT_PRO = "proEdit";
        public static final String EDIT_ORDER = "editOrder";
        public static final String VIP_LOGIN = "vipLogin";
        public static final String VIP_LOGOUT = "vipLogout";
        public static final String CANCEL_PAY = "cancelPay";
        public static final String REMARK = "remark";
        public static final String REVISEPEOPLE = "revisePeople";
    }


    public static class Broadcast {
        public static final String USB_PERMISSION = "com.android.example.USB_PERMISSION";
        public static final String PUSH = "tengyue.dinner.push";
    }


    public static class Push {
        public static final String TYPE_DINNER = "dinner";
        public static final String TYPE_CALL = "call";
        public static final String TYPE_DINNERPAY = "dinnerPay";
        public static final String TYPE_OPENTABLE = "openTable";
        public static final String TYPE_CLEANTABLE = "cleanTable";
        public static final String TYPE_TEST = "test";
        public static final String TYPE_DELIVERY = "delivery";
        public static final String TYPE_TEXT = "text";
    }
}
