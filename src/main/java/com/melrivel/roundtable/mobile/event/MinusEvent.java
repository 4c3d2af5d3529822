/*
 * Event-bus message sent after a minus tap; num is a float that receivers use as it is, while
 * total_price is text.
 */
package com.melrivel.roundtable.mobile.event;

/**
 * 购物车某行点了减号：myid 为购物车行 id，num 为减后的数量，total_price 为减后的行金额。
 */
public class MinusEvent {
    private int myid;
    private float num;
    /**
     * Kept as text; nothing here parses or checks it.
     */
    private String total_price;

    public int getMyid() {
        return myid;
    }

    public void setMyid(int myid) {
        this.myid = myid;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
