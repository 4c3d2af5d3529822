/*
 * Holds one JSONObject in a public field, which stays null until a caller assigns it.
 */
package com.melrivel.roundtable.mobile.event;

import org.json.JSONObject;

/**
 *
 * 当用户是发起请求后等待请求返回刷新界面
 */
public class CommonRspEvent {

    public JSONObject mRsp  ;
}
