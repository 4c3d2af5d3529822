package com.melrivel.roundtable.mobile.net.http.result;

/**
 * Answer of getRechargePriceList (the recharge tiers). No caller reads more than BaseResult.
 */
public class ChargeListResult extends BaseResult {
}
