/*
 * Declares an empty class with no fields or methods.
 */
package com.melrivel.roundtable.mobile.view.adapter.listadapter;

public class Keep {
}
