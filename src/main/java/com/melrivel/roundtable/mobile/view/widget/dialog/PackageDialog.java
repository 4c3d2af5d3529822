/*
 * Edits a copy of a combo product's package, one group at a time. A tap on a sub product goes to
 * tap(), which adds one, clears it or shows a toast, based on the group and sub product maxima. 确定
 * refuses an empty selection across all groups, and otherwise gives the copy to onConfirm. The
 * dialog closes only when onConfirm returns true.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Package;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.adapter.PackageAdapter;

import java.util.Collection;

/**
 * Picks the contents of a combo. It works on a copy of the product, whose package it changes in
 * place (Product has no setPackage), so 取消 leaves the listed product untouched. A tap adds one of
 * a sub product up to its own max and its group's max total; a tap on a full one takes it out. A
 * max of 0 or less means no limit. onConfirm gets the copy; true closes the dialog.
 */
public abstract class PackageDialog extends ConfirmDialog {
    public PackageDialog(Context context, Product product) {
        super(context, R.layout.dialog_package);
        final Product copy = product.copy();
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(product.name);
        final Collection<Package.Group> groups = copy.getPackage().getGrplist();
        PackageAdapter adapter = new PackageAdapter(context);
        adapter.setData(groups);
        adapter.setListener(new PackageAdapter.SubProOpListener() {
            @Override
            public void onClick(Package.Group.SubPro subPro) {
                // The tapped item's group is found with contains (equals); the first group that
                // matches gets the tap.
                for (Package.Group group : groups) {
                    if (group.prolist != null && group.prolist.contains(subPro)) {
                        tap(group, subPro);
                        return;
                    }
                }
            }
        });
        RecyclerView rvPackage = findViewById(R.id.rv_dialog_list);
        rvPackage.setLayoutManager(new GridLayoutManager(context, 2));
        rvPackage.setAdapter(adapter);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counts of every group are added up; a total of zero keeps the dialog open
                // with a toast.
                float total = 0;
                for (Package.Group group : groups) {
                    total += total(group);
                }
                if (total <= 0) {
                    MyToast.show(getContext(), "请选择套餐内容");
                    return;
                }
                if (onConfirm(copy)) {
                    dismiss();
                }
            }
        });
    }

    private void tap(Package.Group group, Package.Group.SubPro subPro) {
        // Example: a group with max 3 and total 3. A tap on a sub product with num 1 sets it to 0.
        // A tap on one with num 0 shows the limit toast. A sub product with max 2 and num 2 is
        // reset to 0 whatever the group total is.
        boolean groupFull = group.max > 0 && total(group) >= group.max;
        if ((subPro.max > 0 && subPro.num >= subPro.max) || (groupFull && subPro.num > 0)) {
            subPro.num = 0;
        } else if (groupFull) {
            MyToast.show(getContext(), group.name + "最多选" + group.max + "份");
        } else {
            subPro.num++;
        }
    }

    private static float total(Package.Group group) {
        float total = 0;
        if (group.prolist != null) {
            for (Package.Group.SubPro subPro : group.prolist) {
                // num is added as a float, so total() can be compared with a max of 0 or less.
                total += subPro.num;
            }
        }
        return total;
    }

    public abstract boolean onConfirm(Product product);
}
