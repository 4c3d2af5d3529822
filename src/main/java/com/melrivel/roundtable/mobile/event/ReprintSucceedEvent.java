/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.melrivel.roundtable.mobile.event;

public class ReprintSucceedEvent {

}
