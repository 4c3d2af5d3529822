package com.melrivel.roundtable.mobile.event;

/*
购物车有变动（每次写购物车后发出），点菜界面据此重新统计数量与合计
 */
public class EditOrderEvent {
}
