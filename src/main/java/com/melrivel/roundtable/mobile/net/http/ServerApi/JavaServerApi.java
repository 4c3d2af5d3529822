/*
 * Declares the Retrofit endpoints the app posts to, each a form-encoded POST whose fields come
 * from the caller's HashMap and whose reply is parsed into the method's result type. Paths written
 * out in full always go to the cloud server named by SERVER_URL, whatever base URL the Retrofit
 * instance was built with, while bare paths such as tableList or createOrder resolve against that
 * instance's base URL. Each method only builds a Call: nothing is sent until the caller executes
 * or enqueues it, and a Call can be run once. Retrofit rejects a null key or value in the field
 * map.
 */
package com.melrivel.roundtable.mobile.net.http.ServerApi;

import com.melrivel.roundtable.mobile.net.http.result.BaseResult;
import com.melrivel.roundtable.mobile.net.http.result.ChargeListResult;
import com.melrivel.roundtable.mobile.net.http.result.CreateOrderResult;
import com.melrivel.roundtable.mobile.net.http.result.GoodsResult;
import com.melrivel.roundtable.mobile.net.http.result.HandOverResult;
import com.melrivel.roundtable.mobile.net.http.result.LoginResult;
import com.melrivel.roundtable.mobile.net.http.result.OrderDetailResult;
import com.melrivel.roundtable.mobile.net.http.result.QrPayResult;
import com.melrivel.roundtable.mobile.net.http.result.RechargeResult;
import com.melrivel.roundtable.mobile.net.http.result.ShopInfoResult;
import com.melrivel.roundtable.mobile.net.http.result.TableListResult;
import com.melrivel.roundtable.mobile.net.http.result.TableOpResult;
import com.melrivel.roundtable.mobile.net.http.result.VipMemberResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface JavaServerApi {
    /**
     * Shared prefix of every absolute path below, but each annotation repeats the address
     * literally, so changing this constant alone does not move any of those endpoints.
     */
    String SERVER_URL = "https://www.pos-cloud.example/RoundTable/RoundTableApi/";
    /**
     * login and loginHost post to the same path name, but this one always reaches the cloud server
     * while loginHost resolves against the base URL; both parse a LoginResult.
     */
    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/login")
    @FormUrlEncoded
    Call<LoginResult> login(@FieldMap HashMap<String, String> params);
    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/logOut")
    @FormUrlEncoded
    Call<BaseResult> logout(@FieldMap HashMap<String, String> params);

    /**
     * qrPay and orderOp post to the same cloud path and differ only in how the reply is parsed:
     * QrPayResult here, BaseResult for orderOp.
     */
    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/orderOp")
    @FormUrlEncoded
    Call<QrPayResult> qrPay(@FieldMap HashMap<String, String> params);

    @POST("synchroOrder")
    @FormUrlEncoded
    Call<BaseResult> synchrOrders(@FieldMap HashMap<String, String> params);

    @POST("bindHost")
    @FormUrlEncoded
    Call<BaseResult> bindHost(@FieldMap(encoded = true) HashMap<String, String> params);

    @POST("login")
    @FormUrlEncoded
    Call<LoginResult> loginHost(@FieldMap HashMap<String, String> params);
    @POST("tableList")
    @FormUrlEncoded
    Call<TableListResult> getTableList(@FieldMap(encoded = true) HashMap<String, String> params);
    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/handOverReport")
    @FormUrlEncoded
    Call<HandOverResult> handOverReport(@FieldMap HashMap<String, String> params);

    /**
     * Same orderOp path name as qrPay and orderOp, but relative, so it reaches the base URL
     * server, and its reply is read as OrderDetailResult.
     */
    @POST("orderOp")
    @FormUrlEncoded
    Call<OrderDetailResult> orderOpLocal(@FieldMap(encoded = true) HashMap<String, String> params);

    @POST("tableBatchOp")
    @FormUrlEncoded
    Call<TableOpResult> tableBatchOp(@FieldMap HashMap<String, String> params);
    @POST("orderDetail")
    @FormUrlEncoded
    Call<OrderDetailResult> getOrderDetail(@FieldMap(encoded = true) HashMap<String, String> params);
    @POST("createOrder")
    @FormUrlEncoded
    Call<CreateOrderResult> createOrder(@FieldMap(encoded = true) HashMap<String, String> params);
    @POST("orderConfirm")
    @FormUrlEncoded
    Call<OrderDetailResult> orderConfirm(@FieldMap(encoded = true) HashMap<String, String> params);

    @POST("delOrder")
    @FormUrlEncoded
    Call<BaseResult> delOrder(@FieldMap(encoded = true) HashMap<String, String> params);

    @POST("tableOp")
    @FormUrlEncoded
    Call<TableOpResult> tableOp(@FieldMap HashMap<String, String> params);

    @POST("printerlist")
    @FormUrlEncoded
    Call<BaseResult> getPrinterList(@FieldMap HashMap<String, String> params);

    @POST("messageDeal")
    @FormUrlEncoded
    Call<BaseResult> msgOp(@FieldMap HashMap<String, String> params);

    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/proListManager")
    @FormUrlEncoded
    Call<GoodsResult> proListManager(@FieldMap HashMap<String, String> params);

    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/updateProduct")
    @FormUrlEncoded
    Call<GoodsResult> updateProduct(@FieldMap HashMap<String, String> params);

    @POST("retreatPros")
    @FormUrlEncoded
    Call<OrderDetailResult> retreatPros(@FieldMap(encoded = true) HashMap<String, String> params);

    @POST("discount")
    @FormUrlEncoded
    Call<OrderDetailResult> discount(@FieldMap(encoded = true) HashMap<String, String> params);

    @POST("delPay")
    @FormUrlEncoded
    Call<OrderDetailResult> delPay(@FieldMap(encoded = true) HashMap<String, String> params);

    @POST("orderPay")
    @FormUrlEncoded
    Call<BaseResult> orderPay(@FieldMap(encoded = true) HashMap<String, String> params);

    @POST("backPay")
    @FormUrlEncoded
    Call<BaseResult> backPay(@FieldMap HashMap<String, String> params);


    @POST("orderProEdit")
    @FormUrlEncoded
    Call<BaseResult> orderProEdit(@FieldMap HashMap<String, String> params);

    @POST("getShopInfo")
    @FormUrlEncoded
    Call<ShopInfoResult> getShopInfo(@FieldMap HashMap<String, String> params);

    @POST("synchroData")
    @FormUrlEncoded
    Call<BaseResult> synchroData(@FieldMap HashMap<String, String> params);
    @POST("clearTable")
    @FormUrlEncoded
    Call<OrderDetailResult> clearTable(@FieldMap(encoded = true) HashMap<String, String> params);
    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/orderOp")
    @FormUrlEncoded
    Call<BaseResult> orderOp(@FieldMap HashMap<String, String> params);
    /**
     * Parses into the same QrPayResult type that qrPay returns, so both replies can be handled by
     * the same code.
     */
    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/orderQuery")
    @FormUrlEncoded
    Call<QrPayResult> qrPayLoopQuery(@FieldMap HashMap<String, String > params);
    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/recharge")
    @FormUrlEncoded
    Call<RechargeResult> recharge(@FieldMap HashMap<String,String>params);
    /**
     * Cloud status query for a recharge, parsed into RechargeResult, the same type recharge
     * returns.
     */
    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/rechargePayQuery")
    @FormUrlEncoded
    Call<RechargeResult> rechargePayQuery(@FieldMap HashMap<String,String>params);

    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/vipCreate")
    @FormUrlEncoded
    Call<BaseResult> vipCreate(@FieldMap HashMap<String,String>map);

    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/getVipList")
    @FormUrlEncoded
    Call<VipMemberResult>getVipList(@FieldMap HashMap<String,String>map);

    @POST("https://www.pos-cloud.example/RoundTable/RoundTableApi/getRechargePriceList")
    @FormUrlEncoded
    Call<ChargeListResult>getRechargePriceList(@FieldMap HashMap<String,String>map);
}
