/*
 * Carries one table id as a public int, set by the constructor.
 */
package com.melrivel.roundtable.mobile.event;

public class BackPayEvent {

    public  int tableId =0  ;

    public  BackPayEvent(int id){
        tableId = id ;
    }

}
