/*
 * A progress spinner and a line of text, laid out in code without a layout resource. The text
 * stays empty until setDesc is called, and may be changed while the dialog is showing.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text; it cannot be closed by touching outside.
 */
public class LoadingDialog extends Dialog {
    private final TextView tvDesc;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked; the back key can still cancel, because setCancelable
        // is left as it is.
        setCanceledOnTouchOutside(false);
        // 16 dp in pixels: at density 2.0, pad is 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        tvDesc = new TextView(context);
        tvDesc.setPadding(pad, 0, 0, 0);
        layout.addView(tvDesc);
        setContentView(layout);
    }

    public void setDesc(String desc) {
        tvDesc.setText(desc);
    }
}
