/*
 * Shows tables grouped into sections for one table operation, chosen by op, with a check box per
 * table. setData builds a section per group from the tables whose id appears in its table_id, adds
 * a final "全部" section with every table, and drops sections that have no tables. Binding enables
 * or greys each box through enable(), which compares the table with curTable under the current op.
 * Check state is kept in each Table's selected field; a user check is reported to
 * OnItemCheckedListener and, for TABLE_OP_CHANGE, clears all other selections first. checkHold
 * keeps the check listener quiet while binding sets the box state.
 */
package com.melrivel.roundtable.mobile.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Table;
import com.melrivel.roundtable.mobile.bean.TableGroup;
import com.melrivel.roundtable.mobile.db.task.TableOpTask;
import com.melrivel.roundtable.mobile.view.adapter.recycleadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TableSectionedAdapter extends
        SectionedRecyclerViewAdapter<TableSectionedAdapter.HeaderHolder,
                TableSectionedAdapter.DescHolder, RecyclerView.ViewHolder> {
    public  List<TableGroup> mListGroup;
    private LayoutInflater mInflater;
    /**
     * Every table passed to setData; the "全部" section and clearSelect both work on this list.
     */
    private List<Table> mListTable;
    private Context context;
    private OnItemCheckedListener listener;
    /**
     * The table the operation starts from; enable() never allows it as a target.
     */
    private Table curTable;
    /**
     * True only while onBindItemViewHolder sets check state, so changes made by binding are not
     * taken as user clicks.
     */
    private boolean checkHold;
    private int op = TableOpTask.TABLE_OP_CHANGE;
    public TableSectionedAdapter(Context context, Table table,OnItemCheckedListener listener) {
        this.context = context;
        this.curTable = table;
        this.listener = listener;
        mInflater = LayoutInflater.from(context);
    }
    /**
     * table_id holds comma-separated ids, and wrapping both sides in commas makes matching exact:
     * table_id "1,12" becomes ",1,12,", so id 2 (",2,") does not match while id 12 (",12,") does.
     */
    public void setData(List<TableGroup> list,List<Table> mListTable) {
        List<TableGroup> mListGroup = new ArrayList<>();
        for (TableGroup group : list) {
            mListGroup.add(group.copy());

            for (Table table : mListTable) {
                if (("," + group.table_id + ",").contains("," + table.id + ",")) {
                    group.tables.add(table);
                }
            }
        }
        this.mListGroup=mListGroup;
        this.mListTable = mListTable;
        for (TableGroup group : mListGroup) {

            for (Table table : this.mListTable) {
                if (("," + group.table_id + ",").contains("," + table.id + ",")){
                    group.tables.add(table);
                }
            }
        }

        // The extra section holding every table always comes last.
        TableGroup allGroup = new TableGroup();
        allGroup.name = "全部";
        allGroup.tables.addAll(mListTable);
        mListGroup.add(allGroup);
        // Removing through the iterator is what allows deletion during the loop; even "全部" is
        // dropped when there are no tables at all.
        Iterator<TableGroup> iterator = mListGroup.iterator();
        while (iterator.hasNext()){
            TableGroup group = iterator.next();
            if( group.tables==null||group.tables.size()==0){
                iterator.remove();
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Switching to change mode clears all selections because that mode keeps a single target;
     * every row is redrawn since enable() depends on op.
     */
    public void setOp(int op) {
        this.op = op;
        if(op==TableOpTask.TABLE_OP_CHANGE){
            clearSelect();
        }
        notifyDataSetChanged();
    }

    public static <D> boolean isEmpty(Collection<D> c) {
        return c == null || c.isEmpty();
    }

    @Override
    protected int getSectionCount() {
        return isEmpty(mListGroup) ? 0 : mListGroup.size();
    }

    /**
     * setData has already removed sections with null or empty tables, so every section here has at
     * least one row.
     */
    @Override
    protected int getItemCountForSection(int section) {
        return mListGroup.get(section).tables.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.item_table_change_title, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        //1. 由于没设置hasFooterInSection，这个返回值不需要处理
        //2. 如果hasFooterInSection被设置了，必须要重写此方法，否则得空指针
        return null;
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_table_change, parent, false);
        return new DescHolder(v);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.titleView.setText(mListGroup.get(section).name);
    }

    @Override
    protected void onBindSectionFooterViewHolder(final RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(final DescHolder holder, final int section, final int position) {
        final Table table = mListGroup.get(section).tables.get(position);

        holder.cbTableName.setText(table.name);
        // A recycled holder still carries the previous bind's listener, and setChecked below would
        // fire it; checkHold makes that listener return at once.
        checkHold=true;
        boolean enable =  enable(table);
        holder.cbTableName.setChecked(table.selected);
        if(enable){
            holder.cbTableName.setClickable(true);
            holder.cbTableName.setTextColor(Color.DKGRAY);
        }else {
            holder.cbTableName.setTextColor(0xFFA9A9A9);
            holder.cbTableName.setClickable(false);
            // A disabled table is unselected in the data too, so it is not left selected after,
            // for example, an op change.
            table.selected=false;
            holder.cbTableName.setChecked(false);
        }
        checkHold=false;

        // A new listener on each bind ties the box to this row's table.
        holder.cbTableName.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isCheck) {
                if(checkHold){
                    return;
                }
                if(listener!=null){
                    listener.onChecked(table);
                }

                // Only a new check in change mode clears the others; merge and copy allow several
                // tables, and unchecking clears nothing.
                if(isCheck){
                    if(op==TableOpTask.TABLE_OP_CHANGE){
                        clearSelect();
                    }
                }
                notifyDataSetChanged();
                // Runs after clearSelect, so in change mode this table ends up the only selected
                // one.
                table.selected=isCheck;

            }
        });

    }

    /**
     * The current table and a table with id -1 are never enabled. Otherwise change allows only
     * empty tables, merge only non-empty ones, copy allows every table when curTable is non-empty
     * and none when it is empty, and any other op allows all.
     */
    private boolean enable(Table table) {
        if (table.id == curTable.id || table.id == -1) {
            return false;
        }else {
            if(op==TableOpTask.TABLE_OP_CHANGE){
              return   table.isEmpty();
            }else  if(op==TableOpTask.TABLE_OP_MERGE){
                return   !table.isEmpty();
            }else if(op==TableOpTask.TABLE_OP_COPY){
                return   !curTable.isEmpty();
            }
            return true;
        }
    }

    /**
     * Sections hold the same Table objects as mListTable, so this clears the selection in every
     * section at once.
     */
    private void clearSelect() {
        for (Table t : mListTable) {
            t.selected=false;
        }
    }

    /**
     * Each table row is a single check box labelled with the table name.
     */
    public class DescHolder extends RecyclerView.ViewHolder {
        public CheckBox cbTableName;

        public DescHolder(View itemView) {
            super(itemView);
            cbTableName = itemView.findViewById(R.id.item_cb_table_name);
        }
    }

    /**
     * Header rows show only the section name.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
    /**
     * Called on every user check change, both checking and unchecking, before the table's selected
     * field is updated.
     */
    public interface OnItemCheckedListener {
        void onChecked(Table table);
    }

}
