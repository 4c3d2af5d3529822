/*
 * Serializable holder for four discount values kept as strings, set once through the constructor
 * in shop, member, product, part order.
 */
package com.melrivel.roundtable.mobile.bean;

import java.io.Serializable;

public class Discount implements Serializable {
	public String shop_discount;
	public String member_discount;
	public String product_discount;
	public String part_discount;

	public Discount(String shop_discount,String member_discount,String product_discount,String part_discount){
		this.shop_discount = shop_discount;
		this.member_discount = member_discount;
		this.product_discount = product_discount;
		this.part_discount = part_discount;
	}
	
}
