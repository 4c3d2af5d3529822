/*
 * Keeps the fixed server addresses the app talks to, as string constants built once when the class
 * loads. Web page addresses end in a slash, while API addresses under URL end in a bare path.
 * LoadDataImpl passes these strings to loadData, which posts form parameters to them.
 * GET_PRINT_DATA is a web page address but is still posted through loadData by getPrintData.
 */
package com.melrivel.roundtable.mobile.listener;

/**
 * Has only static constants and no methods, so it carries no state beyond the strings set at class
 * load.
 */
public class ApiClient {

    /**
     * Private host root that every constant except PING is built from. Changing this one value
     * moves all the other addresses together. PING repeats the host in full, so it has to be
     * edited separately, and it points at "/Api" rather than the "/FastApi" root.
     */
    private static final String WEB_BASE_URL = "https://www.pos-service.example";

    /**
     * Root for the API endpoints: each one appends a path with no trailing slash, for example URL
     * + "/version" for VERSION_UPDATE. The order-edit operations in LoadDataImpl all share one of
     * these, EDIT_ORDER, and tell themselves apart by an op_type parameter rather than by address.
     */
    public static final String URL = WEB_BASE_URL + "/FastApi";
    /**
     * 会员充值页面
     */
    public static final String WEB_MEMBER_RECHARGE = WEB_BASE_URL + "/FastWeb/member/";
    /**
     * 未支付订单列表页面
     */
    public static final String WEB_PENDING_ORDER_LIST = WEB_BASE_URL + "/FastWeb/pendingOrderList/";
    /**
     * 创建会员页面
     */
    public static final String WEB_MEMBER = WEB_BASE_URL + "/FastWeb/vipCreate/";

    /**
     * 订单列表
     */
    public static final String WEB_ORDER_LIST = WEB_BASE_URL + "/FastWeb/orderList/";
    /**
     * 产品管理
     */
    public static final String WEB_PRODUCT_MANAGER = WEB_BASE_URL + "/FastWeb/productManage/";

    /**
     * 版本更新
     */
    public static final String VERSION_UPDATE = URL + "/version";
    /**
     * 设备信息
     */
    public static final String DEVICE_INFO = URL + "/deviceinfo";

    /**
     * 心跳
     */
    public static final String PING = "https://www.pos-service.example/Api/ping";

    /**
     * 操作修改产品
     */
    public static final String GOODS_MANAGER = URL + "/proEdit";

    /**
     * 产品列表
     */
    public static final String GET_PRODUCT_LIST = URL + "/prolist";
    /**
     * 创建订单
     */
    public static final String CREATE_ORDER = URL + "/orderCreate";
    /**
     * 编辑订单
     */
    public static final String EDIT_ORDER = URL + "/orderOp";
    /**
     * 订单支付详情
     */
    public static final String GET_PAY_DETAIL = URL + "/finishOrder";
    /**
     * 支付状态查询
     */
    public static final String PAY_QUERY = URL + "/payQuery";
    /**
     * 优惠券券码
     */
    public static final String GET_COUPON = URL + "/getCoupon";
    /**
     * 获取每日统计
     */
    public static final String GET_EVERYDAY_STAT = URL + "/accountList";
    /**
     * 订单列表
     */
    public static final String GET_ORDER_LIST = URL + "/orderList";
    /**
     * 订单详情
     */
    public static final String GET_ORDER_DETAIL = URL + "/orderDetail";
    /**
     * 背屏广告列表
     */
    public static final String BACK_SCREEN_AD_LIST = URL + "/backScreenAdList";
    /**
     * 背屏图片
     */
    public static final String BACK_SCREEN_AD = URL + "/backScreenAd";
    /**
     * 获取打印数据
     */
    public static final String GET_PRINT_DATA = WEB_BASE_URL + "/FastWeb/orderDetail/";
    /**
     * 发送邮件通知
     */
    public static final String MAIL_NOTIFY = URL + "/mailNotify";
    /**
     * 登出
     */
    public static final String LOGOUT = URL + "/loginOut";
    /**
     * 交班
     */
    public static final String HAND_OVER_REPORT=URL+"/handOffReport";
    /**
     * 会员列表
     */
    public static final String GET_VIP_LIST=URL+"/getVipList";
    /**
     * 登录店铺
     */
    public static final String LOGIN_HAND_SET = URL + "/loginHandSet";
    /**
     * 订单呼叫
     */
    public static final String ORDER_CALL=URL+"/orderCall";
    /**
     * 获取验证码
     */
    public static final String GET_VIP_SMS_CODE=URL+"/getVipSmsCode";
    /**
     * 充值
     */
    public static final String RECHARGE=URL+"/recharge";
    /**
     * 创建会员
     */
    public static final String VIP_CREATE=URL+"/vipCreate";
    /**
     * 充值单笔查询
     */
    public static final String RECHARGE_PAY_QUERY=URL+"/rechargePayQuery";
    /**
     * 获取充值档位列表
     */
    public static final String RECHARGE_PRICE_LIST=URL+"/getRechargePriceList";
    /**
     * 获取店铺列表
     */
    public static final String GET_SHOP=URL+"/getShop";
    /**
     * 选择店铺
     */
    public static final String SET_SHOP=URL+"/setShop";
    /**
     * JS支付查询
     */
    public static final String JS_PAY_QUERY=URL+"/jsPayQuery";
    /**
     * 设置店铺配置
     */
    public static final String SET_SHOP_CONF=URL+"/setShopConf";
    /**
     * 订单送货员列表
     */
    public static final String ORDER_DELIVERY_LIST=URL+"/orderDeliveryList";
    /**
     * 订单送货员操作
     */
    public static final String ORDER_DELIVERY_OP=URL+"/orderDeliveryOp";
    /**
     * 订单作废
     */
    public static final String ORDER_SCRAP=URL+"/orderScrap";
    /**
     * 订单反结账
     */
    public static final String ORDER_ROLL_BACK=URL+"/orderRollBack";
}
