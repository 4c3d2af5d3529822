/*
 * Holds a message envelope whose type comes from the constructors, along with req_id and req_fd
 * for replies, while every other field keeps its default; the nested classes are payload shapes
 * meant for data.
 */
package com.melrivel.roundtable.mobile.net.http.requestmodel;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;

public class BaseWsModel {
    public String msg_id = "";
    public String type;
    public String from_client_type = "主";
    public String req_fd;
    public String req_id;
    /**
     * shop_id and from_client_id are read from ShopInfoUtils and App each time an envelope is
     * constructed, so an envelope keeps the values current when it was built.
     */
    public int shop_id = ShopInfoUtils.get().getShopInfo().id;
    public String title = "";
    public String from_client_id = App.getSn();
    public Object user_info = new Object();
    public String sub_client_id;
    public String op = "notify";
    public Object data;
    public int table_id;

    public BaseWsModel() {
    }

    public BaseWsModel(String type) {
        this();
        this.type = type;
    }

    /**
     * 用于回应响应
     *
     * @param type
     * @param req_id
     * @param req_fd
     */
    public BaseWsModel(String type, String req_id, String req_fd) {
        this();
        this.type = type;
        this.req_fd = req_fd;
        this.req_id = req_id;
    }

    public static class WsData {
        public String no;

        public WsData(String no) {
            this.no = no;
        }
    }

    public static class AddProData {
        public String table_id;
        public String no;
        /**
         * ing is not set by the constructor and stays null unless the caller assigns it.
         */
        public String ing;

        public AddProData(String no, String table_id) {
            this.no = no;
            this.table_id = table_id;
        }
    }

    public static class PayData {
        public String no;
        public String pay_method;

        public PayData(String no, String pay_method) {
            this.no = no;
            this.pay_method = pay_method;
        }
    }

}
