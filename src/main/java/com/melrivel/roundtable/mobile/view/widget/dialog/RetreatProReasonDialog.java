/*
 * Builds the reason for returning a dish from the checked radio button and the typed text. It
 * refuses an empty reason only when the shop setting demands one. Otherwise it closes and passes
 * the reason, possibly "", to onConfirm.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;
import com.melrivel.roundtable.mobile.view.MyToast;

/**
 * Asks why cooked dishes are returned: one of the fixed reasons and/or free text, joined by a
 * space. An empty reason is refused only when the shop forces one (ShopInfo.delProNeedReason).
 */
public abstract class RetreatProReasonDialog extends ConfirmDialog {

    public RetreatProReasonDialog(Context context) {
        super(context, R.layout.dialog_retreat_pro_reason);
        final RadioGroup rgReason = findViewById(R.id.rg_dialog_reason);
        final EditText etReason = findViewById(R.id.et_dialog_input);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no button checked the id is -1, findViewById gives null, and the reason
                // starts empty.
                RadioButton checked = findViewById(rgReason.getCheckedRadioButtonId());
                String reason = checked == null ? "" : checked.getText().toString();
                String other = etReason.getText().toString().trim();
                if (!TextUtils.isEmpty(other)) {
                    // Example: checked "上错菜" and typed "太咸" give "上错菜 太咸". Typed text alone is
                    // used as it is.
                    reason = TextUtils.isEmpty(reason) ? other : reason + " " + other;
                }
                // The shop setting is checked only when the reason is empty.
                if (TextUtils.isEmpty(reason) && ShopInfoUtils.get().getShopInfo().delProNeedReason()) {
                    MyToast.show(getContext(), "请选择退菜原因");
                    return;
                }
                dismiss();
                onConfirm(reason);
            }
        });
    }

    public abstract void onConfirm(String reason);
}
