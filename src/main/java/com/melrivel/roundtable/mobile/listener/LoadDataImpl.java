/*
 * Turns UI requests into results delivered through LoadDataListener. Category and product lists
 * are read from the local database through the DAOs, and the payment-type and menu lists are built
 * in memory; all of these run synchronously on the caller's thread. Every other method packs its
 * arguments into a string map of form fields and hands it to loadData. loadData calls onLoading,
 * posts the map to an ApiClient address with HttpRequest.post, and parses the reply into the
 * caller's Class. It then posts onLoadSuccess or onLoadFailure back to the main looper. The class
 * keeps no state between calls, so one instance can serve any number of requests.
 */
package com.melrivel.roundtable.mobile.listener;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.LogUtils;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Cate;
import com.melrivel.roundtable.mobile.bean.MenuBean;
import com.melrivel.roundtable.mobile.bean.PayType;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.db.dao.CateDao;
import com.melrivel.roundtable.mobile.db.dao.ProductDao;
import com.melrivel.roundtable.mobile.net.http.HttpRequest;
import com.melrivel.roundtable.mobile.net.http.utils.MD5;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * T is only the type named by the Class argument that callers pass. The listener is used raw, so
 * onLoadSuccess receives that parsed object typed as Object.
 */
public class LoadDataImpl<T> {

    /**
     * Log tag built from the full class name, used only for response logging in loadData.
     */
    private static final String TAG = LoadDataImpl.class.getName();

    public void getProductCate(LoadDataListener listener) {
        // onLoading and the result call both fire inside this method on the caller's thread, since
        // the DAO query is synchronous.
        listener.onLoading();
        CateDao cateDao = new CateDao();
        ArrayList<Cate> cates = cateDao.queryAll();
        // Only a null result counts as failure; an empty list from queryAll is still delivered
        // through onLoadSuccess.
        if (cates != null) {
            listener.onLoadSuccess(cates);
        } else {
            listener.onLoadFailure("数据加载失败");
        }

    }

    public void getProductList(LoadDataListener listener) {
        listener.onLoading();
        ProductDao productDao = new ProductDao();
        ArrayList<Product> products = productDao.queryAll();
        if (products != null) {
            listener.onLoadSuccess(products);
        } else {
            listener.onLoadFailure("数据加载失败");
        }
    }

    /**
     * Argument names differ from the field names sent: mobile goes out under "tel".
     */
    public void vipCreate(String name, String mobile, String vip_no, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("tel", mobile);
        params.put("vip_no", vip_no);
        loadData(ApiClient.VIP_CREATE, params, listener, data);
    }

    public void setShop(String shop_id, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_id", shop_id);
        loadData(ApiClient.SET_SHOP, params, listener, data);
    }

    public void setShopConf(String key, String value, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("value", value);
        loadData(ApiClient.SET_SHOP_CONF, params, listener, data);
    }

    public void rechargePayQuery(String no, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        loadData(ApiClient.RECHARGE_PAY_QUERY, params, listener, data);
    }

    /**
     * Every argument is sent as a string field, including the price and the payment detail;
     * nothing is checked or converted here.
     */
    public void recharge(String recharge_id, String card_no, String original_price, String pay_detail, String auth_code, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("recharge_id", recharge_id);
        params.put("card_no", card_no);
        params.put("original_price", original_price);
        params.put("pay_detail", pay_detail);
        params.put("auth_code", auth_code);
        loadData(ApiClient.RECHARGE, params, listener, data);
    }

    public void proEdit(String proid, String style_id, String barCode, String stock_sum, String price, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("proid", proid);
        params.put("style_id", style_id);
        // The camel-case barCode argument is sent under the key "bar_code".
        params.put("bar_code", barCode);
        params.put("stock_sum", stock_sum);
        params.put("price", price);
        loadData(ApiClient.GOODS_MANAGER, params, listener, data);
    }

    /**
     * Unlike the other methods, the endpoint comes from the caller through api, so one set of
     * fields (no, pay_no, pay_remark) can be posted to whichever query address is passed in.
     */
    public void payQuery(String api, String no, String pay_no, String pay_remark, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        params.put("pay_no", pay_no);
        params.put("pay_remark", pay_remark);
        loadData(api, params, listener, data);
    }

    public void orderScrap(String no, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        loadData(ApiClient.ORDER_SCRAP, params, listener, data);
    }

    /**
     * The caller's map is posted unchanged; this method adds no fields, so the caller must supply
     * everything the endpoint needs.
     */
    public void orderRollBack(HashMap<String, String> params, LoadDataListener listener, Class<T> data) {
        loadData(ApiClient.ORDER_ROLL_BACK, params, listener, data);
    }

    public void orderCall(String no, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        loadData(ApiClient.ORDER_CALL, params, listener, data);
    }

    public void mailNotify(LoadDataListener listener, Class<T> data) {
        // Sends null instead of a map, leaving the empty-parameter case to HttpRequest.post;
        // handOverReport, getShop, getRechargePriceList and the ad calls do the same.
        loadData(ApiClient.MAIL_NOTIFY, null, listener, data);
    }

    public void logout(String report_no, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("report_no", report_no);
        loadData(ApiClient.LOGOUT, params, listener, data);
    }

    public void handOverReport(LoadDataListener listener, Class<T> data) {
        loadData(ApiClient.HAND_OVER_REPORT, null, listener, data);
    }

    public void getVipList(String keyword, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        loadData(ApiClient.GET_VIP_LIST, params, listener, data);
    }

    public void getShop(LoadDataListener listener, Class<T> data) {
        loadData(ApiClient.GET_SHOP, null, listener, data);
    }

    public void getRechargePriceList(LoadDataListener listener, Class<T> data) {
        loadData(ApiClient.RECHARGE_PRICE_LIST, null, listener, data);
    }

    public void getPayDetail(HashMap<String, String> params, LoadDataListener listener, Class<T> data) {
        loadData(ApiClient.GET_PAY_DETAIL, params, listener, data);
    }

    public void getPrintData(HashMap<String, String> params, LoadDataListener listener, Class<T> data) {
        loadData(ApiClient.GET_PRINT_DATA, params, listener, data);
    }

    /**
     * Paging values arrive as strings, for example page "1" and page_size "20", and are sent as
     * given.
     */
    public void getOrderList(String date, String keyword, String page, String page_size, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("date", date);
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("page_size", page_size);
        loadData(ApiClient.GET_ORDER_LIST, params, listener, data);
    }

    public void getOrderDetail(String no, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        loadData(ApiClient.GET_ORDER_DETAIL, params, listener, data);
    }

    public void getEverydayStat(String page, String page_size, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", page_size);
        loadData(ApiClient.GET_EVERYDAY_STAT, params, listener, data);
    }

    public void getCoupon(String code, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        loadData(ApiClient.GET_COUPON, params, listener, data);
    }

    public void getAdList(LoadDataListener listener, Class<T> data) {
        loadData(ApiClient.BACK_SCREEN_AD_LIST, null, listener, data);
    }

    public void getAd(LoadDataListener listener, Class<T> data) {
        loadData(ApiClient.BACK_SCREEN_AD, null, listener, data);
    }

    /**
     * Both deleteOrder and addOrder post to EDIT_ORDER with the same fields; only the op_type
     * value ("delete" or "add") decides the operation.
     */
    public void deleteOrder(String no, String prolist, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        params.put("op_type", "delete");
        params.put("prolist", prolist);
        loadData(ApiClient.EDIT_ORDER, params, listener, data);
    }

    public void addOrder(String no, String prolist, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        params.put("op_type", "add");
        params.put("prolist", prolist);
        loadData(ApiClient.EDIT_ORDER, params, listener, data);
    }

    /**
     * Same EDIT_ORDER address with op_type "fraction"; the fraction value travels in its own field
     * instead of prolist.
     */
    public void fractionOrder(String no, String fraction, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        params.put("op_type", "fraction");
        params.put("fraction", fraction);
        loadData(ApiClient.EDIT_ORDER, params, listener, data);
    }

    public void couponOrder(String no, String coupon, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        params.put("op_type", "coupon");
        params.put("coupon", coupon);
        loadData(ApiClient.EDIT_ORDER, params, listener, data);
    }

    /**
     * finishOrder sends only the order number and op_type "finish", with no item or amount fields.
     */
    public void finishOrder(String no, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("no", no);
        params.put("op_type", "finish");
        loadData(ApiClient.EDIT_ORDER, params, listener, data);
    }

    /**
     * Like getPayDetail and getPrintData, this takes a prebuilt map, so the request fields are
     * decided entirely by the caller.
     */
    public void createOrder(HashMap<String, String> params, LoadDataListener listener, Class<T> data) {
        loadData(ApiClient.CREATE_ORDER, params, listener, data);
    }

    public void deviceInfo(String ver_no, String clientid, String os, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ver_no", ver_no);
        params.put("clientid", clientid);
        params.put("os", os);
        loadData(ApiClient.DEVICE_INFO, params, listener, data);
    }

    public void getVipSmsCode(String card_no, LoadDataListener listener, Class<T> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("card_no", card_no);
        loadData(ApiClient.GET_VIP_SMS_CODE, params, listener, data);
    }

    public void login(String shop_id, String name, String password, LoadDataListener listener, Class<T> data) {
        // The password is replaced by its MD5 digest before it enters the map; only the digest is
        // sent as "password".
        String passwordmd5 = MD5.getMD5(password, false, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("shop_id", shop_id);
        params.put("name", name);
        params.put("password", passwordmd5);
        loadData(ApiClient.LOGIN_HAND_SET, params, listener, data);
    }

    /**
     * 获取侧滑菜单
     */
    public void getMenu(LoadDataListener listListener) {
        // Calls onLoadSuccess directly without onLoading, because the menu is built in memory.
        listListener.onLoadSuccess(MenuBean.createMainMenu());
    }

    /**
     * Builds the payment choices in memory and delivers them synchronously, with no onLoading
     * call.
     */
    public void getPayType(LoadDataListener listListener) {
        // Built-in types use fixed ids 1 to 5: cash 1, bank card 2, balance 3, scan 4 and other 5.
        PayType cashPay = new PayType();
        cashPay.setId(1);
        cashPay.setDrawableId(R.mipmap.pay_type_cash_normal);
        cashPay.setName("现金支付");

        PayType bankCardPay = new PayType();
        bankCardPay.setId(2);
        bankCardPay.setDrawableId(R.mipmap.pay_type_card_normal);
        bankCardPay.setName("银行卡支付");

        PayType vipPay = new PayType();
        vipPay.setId(3);
        vipPay.setDrawableId(R.mipmap.pay_type_vip_normal);
        vipPay.setName("余额支付");

        PayType scanPay = new PayType();
        scanPay.setId(4);
        scanPay.setDrawableId(R.mipmap.pay_type_scan_normal);
        scanPay.setName("刷码支付");

        PayType otherPay = new PayType();
        otherPay.setId(5);
        otherPay.setDrawableId(R.mipmap.other_pay_method_normal);
        otherPay.setName("其他支付");


        ArrayList<PayType> arrayList = new ArrayList<>();
        // The display order differs from the id order: scan comes first, then cash, balance, bank
        // card and other.
        arrayList.add(scanPay);
        arrayList.add(cashPay);
        arrayList.add(vipPay);
        arrayList.add(bankCardPay);
        arrayList.add(otherPay);

        // Extra payment names from the shop info are appended after the five built-ins, with ids
        // counting up from 6 in list order. For example, a list of two names yields ids 6 and 7,
        // both with the "other" icon. A null or empty list adds nothing.
        List<String> pay_method_list = ShopInfoUtils.get().getShopInfo().pay_method_list;
        if (pay_method_list != null && pay_method_list.size() > 0) {
            for (int i = 0; i < pay_method_list.size(); i++) {
                String name = pay_method_list.get(i);
                PayType payType = new PayType();
                payType.setId(i + 6);
                payType.setDrawableId(R.mipmap.other_pay_method_normal);
                payType.setName(name);
                arrayList.add(payType);
            }
        }
        listListener.onLoadSuccess(arrayList);
    }


    /**
     * 通用请求, 结果在主线程回调
     */
    public void loadData(final String url, HashMap<String, String> map, final LoadDataListener loadDataListener, final Class<T> tClass) {
        // onLoading runs synchronously on the calling thread, before the request is queued, so it
        // always precedes the posted result.
        loadDataListener.onLoading();
        HttpRequest.post(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own worker thread, so the failure is posted to a
                // main-looper Handler before the listener sees it. The exception's message is
                // passed through as the failure text.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadDataListener.onLoadFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text, once; the same string is both logged and parsed.
                String result = response.body().string();
                // Logs the address and the full raw reply at info level for every response,
                // whatever its content.
                LogUtils.i(TAG, "====url====>" + url + "====日志====>" + result);
                // The raw text is parsed into the caller's class. A null result is treated as
                // failure, and the unparsed response text itself becomes the failure message. A
                // reply that parses into a non-null object counts as success here, whatever status
                // it carries.
                final Object data = JsonUtil.fromJson(result, tClass);
                if (data != null) {
                    // Success is also posted to the main looper, so both outcomes reach the
                    // listener on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadDataListener.onLoadSuccess(data);

                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadDataListener.onLoadFailure(result);
                        }
                    });
                }
            }
        });
    }
}
