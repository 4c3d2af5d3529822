/*
 * Carries one flag, showLoadingView, which stays false unless the boolean constructor sets it to
 * true.
 */
package com.melrivel.roundtable.mobile.event;

    /**
 *
 * 刷新桌台列表信息
 */
public class RefreshTableListEvent {

    public boolean showLoadingView = false  ;
    public RefreshTableListEvent(){}
    public RefreshTableListEvent(boolean show) {
        showLoadingView = show ;
    }
}
