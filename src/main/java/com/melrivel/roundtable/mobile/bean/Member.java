/*
 * Member snapshot stored through ORMLite and linked to an Order. It is built from a VipDetail by
 * parsing the string wallet and bonus into floats with DecimalUtil. The wallet is private: reads
 * go through getWallet, which trims the value, and deductWallet lowers it.
 */
package com.melrivel.roundtable.mobile.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melrivel.roundtable.mobile.util.DecimalUtil;

import java.io.Serializable;

@DatabaseTable
public class Member implements Serializable {

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String card_no = "";
	@DatabaseField
	public String tel = "";
	@DatabaseField
	public String name = "";
	@DatabaseField
	private float wallet;
	@DatabaseField
	public int vip_price_index = -1;
	@DatabaseField
	public float bonus;
	@DatabaseField
	public String password="";
	@DatabaseField
	private float discount_rate;
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	public Order order;

	public Member() {
	}

	public Member(VipDetail vip) {
		card_no = vip.card_no;
		tel = vip.tel;
		name = vip.name;
		wallet = (DecimalUtil.parse(vip.wallet));
		vip_price_index =  vip.vip_price_index;
		password=vip.password;
		bonus=DecimalUtil.parse(vip.bonus);
	}

	public float getWallet() {
		return DecimalUtil.trim(wallet);
	}
	
	/**
	 * There is no lower bound, so a charge larger than the balance leaves the wallet negative.
	 */
	public void deductWallet(float m){
		wallet -=m;
	}
	
}
