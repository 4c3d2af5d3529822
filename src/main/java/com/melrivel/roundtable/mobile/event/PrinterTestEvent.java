/*
 * Carries a boxed Boolean result, which can be null as well as true or false.
 */
package com.melrivel.roundtable.mobile.event;

public class PrinterTestEvent {

    public  Boolean success ;

    public PrinterTestEvent(Boolean succ){
        success = succ ;
    }
}
