/*
 * A one-line text input prefilled with the given text. 确定 always closes the dialog and passes the
 * trimmed text, possibly "", to the listener; no check is made. The setters return this so calls
 * can be chained after the constructor.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;

/**
 * One line of text, prefilled with the given value. 确定 hands the text to the listener and closes.
 */
public class InputDialog extends ConfirmDialog {
    private TextView tvTitle;
    private EditText etInput;

    public InputDialog(Context context, final OnConfirmClickListener listener, String text) {
        super(context, R.layout.dialog_input);
        tvTitle = findViewById(R.id.tv_dialog_title);
        etInput = findViewById(R.id.et_dialog_input);
        etInput.setText(text);
        // The caret starts after the prefilled text.
        etInput.setSelection(etInput.length());
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the listener runs.
                dismiss();
                listener.onConfirm(etInput.getText().toString().trim());
            }
        });
    }

    public InputDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * Replaces the field's whole input type, for example to accept numbers only.
     */
    public InputDialog setInputType(int type) {
        etInput.setInputType(type);
        return this;
    }

    public interface OnConfirmClickListener {
        void onConfirm(String value);
    }
}
