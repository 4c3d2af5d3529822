/*
 * Wraps a UDP data model as JSON in msg, addressed from this device's sn to the opposite role:
 * "vice" when the sn is "host", otherwise "host". timestamp keeps the first ten digits of the
 * millisecond clock, which is whole Unix seconds.
 */
package com.melrivel.roundtable.mobile.net.http.requestmodel;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.net.udp.UdpDataModel;
import com.melrivel.roundtable.mobile.util.JsonUtil;

public class EchoModel {
    public String op = "send";
    public String msg = "";
    //发送者sn
    public String s = App.getSn();
    //d:接收者sn
    public String d = s.equals("host") ? "vice" : "host";
    public String timestamp;

    public EchoModel(UdpDataModel dataModel) {
        this.msg = JsonUtil.toJson(dataModel);
        this.timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
    }
}
