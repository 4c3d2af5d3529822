package com.melrivel.roundtable.mobile.hardware.printer;

/*
*
* 打印的接口，各种打印内容都需要实现
*
 */

public interface IPrintModel {
}
