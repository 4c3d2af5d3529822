/*
 * Shows a grid of tables whose cells give the name, party size, payment status and minutes
 * occupied, styled differently for empty, 已结账 and other occupied tables. The table list and an
 * operation listener arrive through newInstance or setData. The grid adapter reads that list by
 * reference, so callers change the list and then call notifyDataSetChange. initViewAndData binds
 * the views with ButterKnife and builds the adapter, onDestroyView releases the binding, and cell
 * taps go to the listener with the tapped table.
 */
package com.melrivel.roundtable.mobile.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Table;

import java.util.ArrayList;
import java.util.List;

public class TableListFragment extends BaseFragment {
    GridView gvTableList;

    Unbinder unbinder;

    /**
     * Starts as an empty list so that the adapter's count works even if setData is never called.
     */
    private List<Table> tables = new ArrayList<>();
    private BaseAdapter tableAdapter;

    private TableOpListener tableOpListener;

    public interface TableOpListener {
        void TableOpClicked(String opType, Table table);
    }

    public static TableListFragment newInstance(List<Table> tables, TableOpListener tableOpListener) {
        TableListFragment fragment = new TableListFragment();
        fragment.setData(tables, tableOpListener);
        return fragment;
    }

    /**
     * Neither value goes into the fragment's arguments, so an instance the system re-creates
     * starts with the empty default list and no listener.
     */
    public void setData(List<Table> tables, TableOpListener tableOpListener) {
        this.tables = tables;
        this.tableOpListener = tableOpListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAndData(View view) {
        ButterKnife.bind(this, view);
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding because initAdapter uses gvTableList.
        initAdapter();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        tableAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return tables.size();
            }

            @Override
            public Table getItem(int i) {
                return tables.get(i);
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Reuses the recycled cell when one is given. Every text, color, visibility and
                // background below is set on each call, so a reused cell never keeps the previous
                // table's look.
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.item_table, null);
                }
                Table table = getItem(i);

                TextView tvTableName = view.findViewById(R.id.tv_item_table_name);
                TextView tvTablePeople = view.findViewById(R.id.tv_item_table_people);
                TextView tvTableStatus = view.findViewById(R.id.tv_item_table_status);
                TextView tvTableTime = view.findViewById(R.id.tv_item_table_time);

                // This flag decides the people text, the status text, the time visibility and the
                // whole color scheme.
                boolean isEmpty = table.isEmpty();

                tvTableName.setText(table.name);
                // A table with people = 4 shows "4人", and an empty table shows a blank.
                tvTablePeople.setText(isEmpty ? "" : table.people + "人");
                tvTableStatus.setText(isEmpty ? "空桌" : table.pay_status);
                tvTableTime.setText(table.occupy_duration + "分钟");
                // INVISIBLE keeps the time's space in the cell so empty and occupied cells line
                // up.
                tvTableTime.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);

                if (isEmpty) {
                    setTextColor(R.color.dark_gray, tvTableStatus, tvTableTime);
                    setTextColor(R.color.blue, tvTableName);
                    view.setBackgroundResource(R.drawable.shape_background_table_empty);
                } else {
                    setTextColor(R.color.white, tvTableName, tvTablePeople, tvTableStatus, tvTableTime);
                    // Only an exact match on 已结账 gets the paid background; any other status gets
                    // the occupied background.
                    if (table.pay_status.equals("已结账"))
                        view.setBackgroundResource(R.drawable.shape_background_table_payup);
                    else
                        view.setBackgroundResource(R.drawable.shape_background_table_occupy);
                }
                return view;
            }
        };
        gvTableList.setAdapter(tableAdapter);
        gvTableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are ignored when no listener was supplied.
                if(tableOpListener != null)
                    tableOpListener.TableOpClicked("qq", tables.get(i));
            }
        });
    }

    private void setTextColor(int colorId, TextView... textViews) {
        for(TextView textView: textViews){
            // Resolves the color resource on every call and applies it to each given view.
            textView.setTextColor(getResources().getColor(colorId));
        }
    }

    public void notifyDataSetChange(){
        // The adapter is null until initViewAndData runs. A call before then does nothing, and the
        // grid reads the list when it first lays out.
        if(tableAdapter != null)
            tableAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound grid reference so it is not kept after the view is destroyed.
        unbinder.unbind();
    }

    @Override
    public int getResourceLayout() {
        return R.layout.fragment_table_list;
    }
}
