package com.melrivel.roundtable.mobile.custom;

/**
 * Passes edited text to subclasses as a float. Text that does not parse, such as an empty field,
 * "-" or ".", arrives as 0.
 */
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
        float price;
        try {
            price = Float.parseFloat(s.toString());
        } catch (Exception e) {
            price = 0;
        }
        if (interrupt && mTextFlag)
            mTextFlag = true;

        onTextChanged(price, start, before, count);
        mTextFlag = false;
    }

    /**
     * start, before and count are passed through unchanged from the text change.
     */
    public abstract void onTextChanged(float price, int start, int before, int count);
}
