/*
 * A menu window for an occupied table. All five items share one click listener from the caller.
 * The dialog does not dismiss itself.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.melrivel.roundtable.mobile.R;

/**
 * The menu of an occupied table: 结账, 查看订单, 加菜, 换桌/并桌, 清台. Every item goes to the caller's
 * listener, which switches on the view id and dismisses the dialog itself.
 */
public class TableOpDialog extends Dialog {

    public TableOpDialog(Context context, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_table_op);
        int[] ids = {R.id.tv_dialog_op_pay, R.id.tv_dialog_op_lookup, R.id.tv_dialog_op_addpro,
                R.id.tv_dialog_op_change_table, R.id.tv_dialog_op_clear};
        for (int id : ids) {
            // The listener tells the items apart by view id.
            findViewById(id).setOnClickListener(listener);
        }
    }
}
