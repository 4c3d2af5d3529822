/*
 * Wraps one UdpDataModel reference, stored as passed, in a public field.
 */
package com.melrivel.roundtable.mobile.event;

import com.melrivel.roundtable.mobile.net.udp.UdpDataModel;

public class UdpReceivedEvent {

    public UdpDataModel data ;

    public UdpReceivedEvent(UdpDataModel model){
        data = model ;
    }
}
