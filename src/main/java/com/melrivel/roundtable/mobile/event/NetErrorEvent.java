package com.melrivel.roundtable.mobile.event;

public class NetErrorEvent {
    public String msg     = "" ; // 错误信息
    public boolean  alert = false ; // 是否弹窗 ， 默认false 为 toast
    /**
     * Both constructors overwrite msg, so its empty default never survives construction.
     */
    public NetErrorEvent (String m){
        msg = m ;
    }
    // alert 为 true 时弹窗 ， 否则为提示toast
    public NetErrorEvent (String m , boolean isAlert){msg = m ; alert = isAlert ;}
}
