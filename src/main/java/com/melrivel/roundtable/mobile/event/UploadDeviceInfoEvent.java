package com.melrivel.roundtable.mobile.event;

/**
 *
 * 上传到设备的push标识信息
 */
public class UploadDeviceInfoEvent {
    public String cid ;
    /**
     * The id is stored in cid unchanged.
     */
    public UploadDeviceInfoEvent(String cid){
        this.cid = cid ;
    }
}
