/*
 * Plain public fields that Gson fills from, or writes to, a UDP notice's JSON, so each field name
 * must match its JSON key exactly.
 */
package com.melrivel.roundtable.mobile.net.udp;

/**
 * JSON body of a UDP notice between the host and the handsets, e.g.
 * {"ip":"192.168.1.10","sn":"host","type":"TYPE_CLEAR_TABLE"}. ip and sn name the sender, so a
 * device can drop its own notices.
 */
public class UdpDataModel {
    public String ip;
    public String sn;
    /**
     * TYPE_CREATE_ORDER, TYPE_CANCEL_ORDER, TYPE_OP_ORDER (dishes, price, people...), TYPE_NOTIF_IP
     * (the sender's address) or TYPE_CLEAR_TABLE.
     */
    public String type;
}
