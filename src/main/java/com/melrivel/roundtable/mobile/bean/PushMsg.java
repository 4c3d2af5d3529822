package com.melrivel.roundtable.mobile.bean;

import java.io.Serializable;

/**
 * Not a database table. It only carries the push fields listed below.
 */
public class PushMsg implements Serializable {

    /**
     * type: bill 账单；order 初次下单/加菜；order_needconfirm 待确认订单

     data_id: 根据类型跳转，type为bill，根据该目录跳转到对应账单

     title: 标题
     subtitle: 副标题
     shop_table_id: 桌子id
     */

    public String type;
    public String title;
    public String data_id;
    public String subtitle;
    public String shop_table_id;
}
