/*
 * Adapts TextWatcher so subclasses write only onTextChanged; the before and after callbacks do
 * nothing.
 */
package com.melrivel.roundtable.mobile.custom;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {

    /**
     * Left abstract so each subclass must handle changes.
     */
    @Override
    public abstract void onTextChanged(CharSequence s, int start, int before, int count);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
