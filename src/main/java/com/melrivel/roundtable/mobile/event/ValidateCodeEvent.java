/*
 * Carries one code string, which replaces the empty default in the constructor.
 */
package com.melrivel.roundtable.mobile.event;

public class ValidateCodeEvent {

    public String  validateCode = "" ;

    public ValidateCodeEvent(String code){
        validateCode  = code ;
    }
}
