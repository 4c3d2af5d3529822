/*
 * Carries a list of Printer objects, keeping the same list reference the caller passed in rather
 * than a copy.
 */
package com.melrivel.roundtable.mobile.event;

import com.melrivel.roundtable.mobile.bean.Printer;

import java.util.ArrayList;

public class CheckCompletedEvent {

    public ArrayList<Printer>  errorPrinter ;

    public CheckCompletedEvent(ArrayList<Printer> list){
        errorPrinter = list ;
    }
}
