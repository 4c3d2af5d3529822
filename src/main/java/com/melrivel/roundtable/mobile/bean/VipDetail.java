/*
 * Holds a member's details as strings. Helpers turn the wallet text into a float through
 * DecimalUtil, and the two binding flags into booleans.
 */
package com.melrivel.roundtable.mobile.bean;

import android.text.TextUtils;

import com.melrivel.roundtable.mobile.util.DecimalUtil;

import java.io.Serializable;

public class VipDetail implements Serializable {

    public String sex;
    public String card_no;
    public String bonus;
    public String wallet;
    public String ali_binded;
    public String wx_binded;
    public int vip_price_index;
    public String birthday;
    public String name;
    public String tel;
    public String password;
    public String discount_rate;


    public float getWallet() {
        return DecimalUtil.trim(wallet);
    }

    public boolean aliBinded() {
        // Only exactly "Y" gives true; null, empty or "y" give false.
        return !TextUtils.isEmpty(ali_binded) && ali_binded.equals("Y");
    }

    public boolean wxBinded() {
        return !TextUtils.isEmpty(wx_binded) && wx_binded.equals("Y");
    }
}
