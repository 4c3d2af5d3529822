/*
 * Adds a staff spinner and a remark field to the number picker, inflated into the picker's extra
 * frame. On 确定, a count of zero or less is refused with a toast. Otherwise the spinner position is
 * turned into a Staff, where position 0 gives null. Count, check box, staff and trimmed remark
 * then go to the listener. The listener's return value decides, through GridPickerDialog, whether
 * the dialog closes.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.ShopInfo;
import com.melrivel.roundtable.mobile.bean.Staff;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;
import com.melrivel.roundtable.mobile.view.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 开单: the people count from the grid, the check box (等叫单, labelled by the caller), a sale staff
 * from the shop's staff list (the first entry "无" means none) and a remark.
 */
public class CreateOrderDialog extends GridPickerDialog {
    private OnCreateOrderConfirmListener listener;
    private Spinner spStaff;
    private EditText etRemark;
    private List<Staff> staffs = new ArrayList<>();

    public CreateOrderDialog(Context context, OnCreateOrderConfirmListener listener) {
        super(context);
        this.listener = listener;
        // The picker's content view is already set by super, so fl_dialog_extra exists to inflate
        // into.
        LayoutInflater.from(context).inflate(R.layout.dialog_create_order,
                (ViewGroup) findViewById(R.id.fl_dialog_extra));
        spStaff = findViewById(R.id.sp_dialog_staff);
        etRemark = findViewById(R.id.et_dialog_remark);
        // The placeholder takes position 0, so list index and spinner position match for the
        // shop's staff at 1..n.
        staffs.add(new Staff(null, "无"));
        ShopInfo shopInfo = ShopInfoUtils.get().getShopInfo();
        // Without shop info or a staff list, only "无" is offered.
        if (shopInfo != null && shopInfo.staff_list != null) {
            staffs.addAll(shopInfo.staff_list);
        }
        ArrayAdapter<Staff> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, staffs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStaff.setAdapter(adapter);
    }

    @Override
    protected boolean onConfirm(String value) {
        if (DecimalUtil.parseInt(value) <= 0) {
            MyToast.show(getContext(), "请选择用餐人数");
            // false keeps the dialog open, with the picked value still in its field.
            return false;
        }
        int pos = spStaff.getSelectedItemPosition();
        // Position 0 (无) and -1 (nothing selected) both give a null staff.
        Staff staff = pos > 0 ? staffs.get(pos) : null;
        // cbCheck belongs to the parent class and is read even when setCheckBox was never called,
        // giving false.
        return listener.onConfirm(value, cbCheck.isChecked(), staff,
                etRemark.getText().toString().trim());
    }

    public interface OnCreateOrderConfirmListener {
        boolean onConfirm(String peopleNum, boolean isWaitCall, Staff staff, String remarks);
    }
}
