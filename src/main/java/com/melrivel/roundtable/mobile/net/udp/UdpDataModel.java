package com.melrivel.roundtable.mobile.net.udp;

/**
 * JSON body of a UDP notice between the host and the handsets, e.g.
 * {"ip":"192.168.1.10","sn":"host","type":"TYPE_CLEAR_TABLE"}. ip and sn name the sender, so a
 * device can drop its own notices.
 */
public class UdpDataModel {
    /** An order was opened on a table. */
    public static final String TYPE_CREATE_ORDER = "TYPE_CREATE_ORDER";
    /** An order was cancelled. */
    public static final String TYPE_CANCEL_ORDER = "TYPE_CANCEL_ORDER";
    /** An order was changed (dishes, price, people...). */
    public static final String TYPE_OP_ORDER = "TYPE_OP_ORDER";
    /** The sender announces its IP address. */
    public static final String TYPE_NOTIF_IP = "TYPE_NOTIF_IP";
    /** A table was cleared. */
    public static final String TYPE_CLEAR_TABLE = "TYPE_CLEAR_TABLE";

    public String ip;
    public String sn;
    /** One of the TYPE_* values. */
    public String type;
}
