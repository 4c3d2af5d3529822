/*
 * Binds StatList entries to a RecyclerView, one row per entry with its name and its price followed
 * by the 元 suffix. The inflater and data fields it uses come from BaseRecyclerViewAdapter, which
 * receives both through the constructor.
 */
package com.melrivel.roundtable.mobile.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.StatList;
import com.melrivel.roundtable.mobile.view.adapter.recycleadapter.BaseRecyclerViewAdapter;
import com.melrivel.roundtable.mobile.view.adapter.recycleadapter.RecyclerHolder;

import java.util.List;

public class StatAdapter extends BaseRecyclerViewAdapter<StatAdapter.StatHolder, StatList> {

    /**
     * The untyped list goes straight to the base class, which holds it as the row data.
     */
    public StatAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public StatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_stat, parent, false);
        return new StatHolder(v);
    }

    @Override
    public void onBindViewHolder(StatHolder holder, final int position) {
        StatList item = data.get(position);
        holder.name.setText(item.getName());
        // The price is concatenated as is, e.g. 12.5 becomes "12.5元".
        holder.price.setText(item.getPrice() + "元");

    }

    /**
     * Looks up the name and price views once per holder.
     */
    public class StatHolder extends RecyclerHolder {
        public TextView name;
        public TextView price;

        public StatHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_stat_name);
            price = itemView.findViewById(R.id.tv_stat_price);
        }
    }
}
