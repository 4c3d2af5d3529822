/*
 * A number picker whose 确定 passes the raw value straight to the listener; the listener's true or
 * false decides whether the dialog closes.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.content.Context;

/**
 * Picks a new people count. The listener validates the value; returning true closes the dialog.
 */
public class ModifyPeopleNumDialog extends GridPickerDialog {
    private OnPeopleSelConfirmListener listener;

    public ModifyPeopleNumDialog(Context context, OnPeopleSelConfirmListener listener) {
        super(context);
        this.listener = listener;
        setDesc("请选择用餐人数");
    }

    @Override
    protected boolean onConfirm(String value) {
        // value may be "" or any typed number; no check is made here.
        return listener.onConfirm(value);
    }

    public interface OnPeopleSelConfirmListener {
        boolean onConfirm(String peopleNum);
    }
}
