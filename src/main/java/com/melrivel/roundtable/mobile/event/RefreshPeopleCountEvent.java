/*
 * Carries a people count as a String rather than a number, stored unchanged.
 */
package com.melrivel.roundtable.mobile.event;

public class RefreshPeopleCountEvent {

    public String peopleCount ;

    public RefreshPeopleCountEvent(String count){
        peopleCount = count ;
    }
}
