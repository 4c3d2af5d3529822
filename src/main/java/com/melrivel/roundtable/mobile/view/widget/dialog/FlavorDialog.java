/*
 * Edits flavor selections on a grid of copies. Each copy takes its is_selected flags from the
 * original by position. 确定 closes the dialog and passes the copies on, while 取消 leaves the
 * caller's Flavor objects as they were. With a null collection, an empty list is shown and handed
 * back.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Flavor;
import com.melrivel.roundtable.mobile.bean.FlavorName;
import com.melrivel.roundtable.mobile.view.adapter.recycleadapter.FlavorAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Picks one name per flavor (FlavorName.is_selected). It works on copies that keep the current
 * selection, so 取消 changes nothing; 确定 hands the copies to onConfirm.
 */
public abstract class FlavorDialog extends ConfirmDialog {

    public FlavorDialog(Context context, Collection<Flavor> flavors) {
        super(context, R.layout.dialog_flavor);
        final Collection<Flavor> copies = new ArrayList<>();
        if (flavors != null) {
            for (Flavor flavor : flavors) {
                // copy() is followed by copying each flag explicitly, pairing the copy's names
                // with the original's in order.
                Flavor copy = flavor.copy();
                Iterator<FlavorName> names = flavor.nameList.iterator();
                // Precondition: both name lists have the same length and order; if the copy had
                // more names, names.next() would throw NoSuchElementException.
                for (FlavorName name : copy.nameList) {
                    name.setIs_selected(names.next().is_selected());
                }
                copies.add(copy);
            }
        }
        FlavorAdapter adapter = new FlavorAdapter(context);
        adapter.setData(copies);
        RecyclerView rvFlavor = findViewById(R.id.rv_dialog_list);
        // Flavors are laid out three to a row.
        rvFlavor.setLayoutManager(new GridLayoutManager(context, 3));
        rvFlavor.setAdapter(adapter);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before onConfirm runs, so onConfirm may open another dialog.
                dismiss();
                onConfirm(copies);
            }
        });
    }

    public abstract void onConfirm(Collection<Flavor> flavors);
}
