/*
 * Callback that receives the entered text when a confirm action fires.
 */
package com.melrivel.roundtable.mobile.custom;

public interface OnConfirmListener {

    void onConfirmClicked(String input);
}
