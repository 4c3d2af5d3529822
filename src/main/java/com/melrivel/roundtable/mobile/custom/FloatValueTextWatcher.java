/*
 * Parses the text on each change as a float and passes it to the subclass's float callback.
 */
package com.melrivel.roundtable.mobile.custom;

public abstract class FloatValueTextWatcher extends SimpleTextWatcher {

    boolean mTextFlag = true;
    boolean interrupt;

    public FloatValueTextWatcher() {
    }

    public FloatValueTextWatcher(boolean interrupt) {
        this.interrupt = interrupt;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        float value;
        // Text that does not parse, such as "", "." or "-", is passed on as 0, while "12." gives
        // 12.0.
        try {
            value = Float.parseFloat(s.toString());
        } catch (Exception e) {
            value = 0;
        }
        if (interrupt && mTextFlag)
            mTextFlag = true;

        onTextChanged(value, start, before, count);
        mTextFlag = false;
    }

    public abstract void onTextChanged(float value, int start, int before, int count);
}
