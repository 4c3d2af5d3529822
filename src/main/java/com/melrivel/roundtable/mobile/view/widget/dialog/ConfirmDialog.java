/*
 * Base for the two-button dialogs: it opens a window without a title, sets the given layout and
 * makes 取消 dismiss. Each subclass attaches its own handler to btn_dialog_confirm after calling
 * this constructor.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.melrivel.roundtable.mobile.R;

/**
 * A dialog without a title whose layout has the 取消 (btn_dialog_cancel) and 确定
 * (btn_dialog_confirm) buttons: 取消 closes it, the subclass says what 确定 does.
 */
abstract class ConfirmDialog extends Dialog {

    ConfirmDialog(Context context, int layout) {
        super(context);
        // Must run before setContentView; Android throws when a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
