/*
 * Wraps one int type code, set in the constructor and read back through getFinishType.
 */
package com.melrivel.roundtable.mobile.event;

public class ActivityManagerEvent {

    private int finishType = -400;

    public ActivityManagerEvent(int type) {
        finishType = type;
    }

    public int getFinishType() {
        return finishType;
    }

}
