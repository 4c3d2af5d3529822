/*
 * Turns taps on a numeric keypad into text in one bound TextView and reports each change to a
 * listener. bindKeys wires every tagged view in the inflated layout to onClick. The fresh flag,
 * set by setTextView and cleared by any digit, point or delete, decides whether typing replaces or
 * extends the text. Both setTextView and setKeyboardOnClickListener must be called before a key is
 * pressed.
 */
package com.melrivel.roundtable.mobile.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;

/**
 * On-screen numeric keypad (view_keyboard: 0-9, '.', 删除, 确定) that types into the TextView given
 * to setTextView. The first key after setTextView replaces the shown text, later keys append. The
 * listener hears each key after the text has changed, with the TextView's new text.
 */
public class MyKeyboardView extends LinearLayout implements View.OnClickListener {
    private static final String KEY_DELETE = "delete";
    private static final String KEY_CONFIRM = "confirm";

    private TextView textView;
    private KeyboardOnClickListener listener;
    /**
     * True right after setTextView, so the next digit or point replaces the shown value instead of
     * extending it.
     */
    private boolean fresh;

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_keyboard, this);
        bindKeys(this);
    }

    /** Every view with a tag is a key; the tag is the digit, ".", "delete" or "confirm". */
    private void bindKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A tagged ViewGroup counts as a single key, and its children are not searched.
            if (child.getTag() != null) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                bindKeys((ViewGroup) child);
            }
        }
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        fresh = true;
    }

    public void setKeyboardOnClickListener(KeyboardOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if (KEY_CONFIRM.equals(key)) {
            // Confirm leaves the text and the fresh flag untouched.
            listener.onClickConfirm();
            return;
        }
        String text = textView.getText().toString();
        if (KEY_DELETE.equals(key)) {
            // After a delete, later digits append to what remains rather than replacing it.
            fresh = false;
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
                textView.setText(text);
            }
            // The listener is told even when the text was already empty; it then receives "".
            listener.onClickDelete(text);
            return;
        }
        // Example: after setTextView on "12.5", pressing 3 gives "3", pressing "." then gives
        // "3.", and a second "." is ignored without calling the listener.
        String base = fresh ? "" : text;
        fresh = false;
        if (".".equals(key)) {
            // One decimal point at most; a leading one becomes "0.", so the text always parses.
            if (base.contains(".")) {
                return;
            }
            text = base.isEmpty() ? "0." : base + ".";
        } else {
            // A lone "0" is replaced, so typing 5 gives "5" rather than "05".
            text = "0".equals(base) ? key : base + key;
        }
        textView.setText(text);
        listener.onClickNum(text);
    }

    public interface KeyboardOnClickListener {
        /** A digit or '.' was typed; text is the TextView's new text. */
        void onClickNum(String text);

        /** The last character was removed; text is the TextView's new text. */
        void onClickDelete(String text);

        void onClickConfirm();
    }
}
