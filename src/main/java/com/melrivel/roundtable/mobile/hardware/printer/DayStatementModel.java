/*
 * Holds the values for a daily statement printout. The constructor stores the passed strings and
 * lists as given and stamps printTime with the current time. total is computed from the payment
 * list, and the sumPrice argument is stored as onlinePayPrice.
 */
package com.melrivel.roundtable.mobile.hardware.printer;

import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DayStatementModel implements IPrintModel {

	public  String shopName ;                  // 店铺名字
	public  String date ;                     // 统计日期
	public  String total;                 //合计
	public  String onlinePayPrice ;  //线上支付
	public  String cashPayPrice;         //现金支付
	public  String bankPayPrice;         //银行卡支付
	public String printTime ;                           // 打印时间
	public ArrayList<PayMethod> PayMethod_list = new ArrayList<>() ;

	public ArrayList<PayMethod>all_pay_method_list = new ArrayList<>() ;

	public String wallet_pay_price  = "" ;
	public String debt_price = "" ; // 欠账
	public String  discount_price = "" ; // 优惠

	public DayStatementModel(String shop,String date,String sumPrice,String cash, String bank,String wallet_price , String debt_price , String discount_price,
							 ArrayList<PayMethod> dataSource , ArrayList<PayMethod>all_p_method ){
		this.shopName = shop;
		this.date = date ;
		this.onlinePayPrice = sumPrice;
		this.cashPayPrice = cash;
		this.bankPayPrice = bank;
		DecimalFormat df = new DecimalFormat("##0.00") ;
		total = "0" ;
		// Each price string is added as a float and the sum is formatted after every step: prices
		// "12.5" and "7.25" take total from "0" to "12.50" to "19.75". An empty list leaves "0",
		// and a null or non-numeric price throws.
		for(PayMethod pay : dataSource){
			float sum = Float.valueOf(total) + Float.valueOf(pay.price) ;
			total = df.format(sum) ;
		}
		all_pay_method_list = all_p_method ;
		printTime = TimeUtils.getCurrentDateStr() ;

		this.wallet_pay_price = wallet_price ;
		this.debt_price = debt_price ;
		this.discount_price = discount_price ;
		PayMethod_list = dataSource ;
	}
}
