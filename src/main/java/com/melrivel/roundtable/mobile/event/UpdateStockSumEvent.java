package com.melrivel.roundtable.mobile.event;

/*
更新堂食界面的合计 ;
 */
public class UpdateStockSumEvent {
}
