/*
 * Lets the user pick target tables for an operation on the current table. The selection is kept in
 * each Table's selected flag, on the caller's own objects. Both construction and a change of op
 * clear all flags and update the adapter. 确定 collects the ids of the selected tables in list
 * order, refuses an empty list, then closes and calls the listener. The dialog calls show()
 * itself.
 */
package com.melrivel.roundtable.mobile.view.widget.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.bean.TableGroup;
import com.melrivel.roundtable.mobile.db.task.TableOpTask;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.adapter.TableSectionedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 换桌 (op 1, one empty target), 并桌 (op 2, occupied targets) or 复制 (op 3) from the current table,
 * with the targets picked by group. It shows itself on construction. 确定 needs at least one
 * target and hands the op, the target ids and 通知打印 to the listener.
 */
public class TableBatchOpDialog extends ConfirmDialog {
    /**
     * Starts as 换桌 until the radio group reports another choice.
     */
    private int op = TableOpTask.TABLE_OP_CHANGE;

    public TableBatchOpDialog(Context context, final List<Table> tables, Table table,
                              ArrayList<TableGroup> groups, final OnConfirmListener listener) {
        super(context, R.layout.dialog_table_batch_op);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText("桌位操作(" + table.name + ")");
        // The caller's Table objects are changed here, so no selection from an earlier use carries
        // over.
        for (Table t : tables) {
            t.selected = false;
        }
        // The adapter is given the current table; the third argument is null.
        final TableSectionedAdapter adapter = new TableSectionedAdapter(context, table, null);
        RecyclerView rvTables = findViewById(R.id.rv_dialog_list);
        rvTables.setLayoutManager(new GridLayoutManager(context, 3));
        rvTables.setAdapter(adapter);
        adapter.setData(groups, tables);
        ((RadioGroup) findViewById(R.id.rg_dialog_op)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the merge and copy buttons are tested; any other checked id means 换桌.
                op = checkedId == R.id.rb_dialog_op_merge ? TableOpTask.TABLE_OP_MERGE
                        : checkedId == R.id.rb_dialog_op_copy ? TableOpTask.TABLE_OP_COPY : TableOpTask.TABLE_OP_CHANGE;
                // A new op starts with nothing picked, so no target of the old op is left over.
                for (Table t : tables) {
                    t.selected = false;
                }
                // Tells the adapter which op is active.
                adapter.setOp(op);
            }
        });
        final CheckBox cbNotify = findViewById(R.id.cb_dialog_check);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> ids = new ArrayList<>();
                for (Table t : tables) {
                    if (t.selected) {
                        // Ids follow the order of tables, not the order in which they were tapped.
                        ids.add(t.id);
                    }
                }
                if (ids.isEmpty()) {
                    MyToast.show(getContext(), "请选择目标桌位");
                    return;
                }
                dismiss();
                listener.onConfirm(op, ids, cbNotify.isChecked());
            }
        });
        // Callers only construct the dialog; it is already showing when the constructor returns.
        show();
    }

    public interface OnConfirmListener {
        void onConfirm(int opType, List<Integer> toTableIds, boolean notifyPrint);
    }
}
