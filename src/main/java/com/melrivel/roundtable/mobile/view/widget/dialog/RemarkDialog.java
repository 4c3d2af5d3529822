/*
 * A remark editor prefilled with the current remark. 确定 always closes the dialog and passes the
 * trimmed text, possibly "", to the listener.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.melrivel.roundtable.mobile.R;

/**
 * 备注 for a cart line, prefilled with its current remark. 确定 hands the text to the listener.
 */
public class RemarkDialog extends ConfirmDialog {

    public RemarkDialog(Context context, final OnRemarkConfirmClickListener listener, String remark) {
        super(context, R.layout.dialog_remark);
        final EditText etRemark = findViewById(R.id.et_dialog_input);
        etRemark.setText(remark);
        // The caret starts after the existing remark.
        etRemark.setSelection(etRemark.length());
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs.
                dismiss();
                listener.setRemarkText(etRemark.getText().toString().trim());
            }
        });
    }

    public interface OnRemarkConfirmClickListener {
        void setRemarkText(String text);
    }
}
