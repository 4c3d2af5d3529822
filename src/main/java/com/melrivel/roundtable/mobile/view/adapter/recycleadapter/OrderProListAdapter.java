/*
 * Shows an order's dishes with name, quantity, unit and total price and status, and supports two
 * editing modes. In change mode each item that is not canceled gets a checkbox, and a tap marks it
 * for return with its full quantity; items with a quantity above one also show an editable return
 * count, and getRetreatPros collects the result. In price mode, tapping an item that allows a
 * fluctuating price opens a dialog to set its change_price. The edits are stored in the OrderPro
 * objects' selected, retreatNumber and change_price fields.
 */
package com.melrivel.roundtable.mobile.view.adapter.recycleadapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.custom.FloatValueTextWatcher;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.widget.dialog.InputDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderProListAdapter extends BaseRecyclerViewAdapter<OrderProListAdapter.OrderProHolder, OrderPro>
{
    /**
     * Always prints two decimals, e.g. 12.5 as 12.50 and 0.3 as 0.30.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    /**
     * Return mode, switched by setInChange.
     */
    private boolean mChangeMode = false;

    /**
     * Price-edit mode, switched by setInChangePrice, which turns return mode off when both would
     * be on.
     */
    private boolean mChangePriceMode = false;

    public OrderProListAdapter(Context context, ArrayList<OrderPro> data)
    {
        super(context, data);
    }

    @Override
    public OrderProHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.item_order_pro, parent, false);
        return new OrderProHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderProHolder holder, int position)
    {
        final OrderPro pro = getItem(position);
        holder.tvProName.setText(pro.getName());
        holder.tvProNum.setText(DecimalUtil.trim2Str(pro.num));
        holder.tvProPrice.setText("￥" + (fnum.format(pro.getSingleRealPrice())));
        holder.tvProTotalPrice.setText("￥" + fnum.format(pro.getRealPrice()));
        holder.tvProStatus.setText(pro.status);
        // Items with the status 已下厨 (sent to the kitchen) show it in blue and all others in red;
        // Context.getColor needs API 23, so on older versions the color is not set here.
        if (pro.status.equals("已下厨"))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                holder.tvProStatus.setTextColor(getContext().getColor(R.color.blue));
            }
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                holder.tvProStatus.setTextColor(getContext().getColor(R.color.red));
            }
        }

        // Lets the holder's text watcher write the typed return count into the item currently
        // bound to it.
        holder.pro = pro;

        // Snapshot of the mode at bind time, used by the click listener; a mode change reaches the
        // listener once the rows are rebound, which both setters trigger.
        final boolean isChangePriceMode = mChangePriceMode;
        if (mChangeMode && !pro.isCanceled())//如果是退菜模式
        {
            holder.llChangeContainer.setVisibility(View.VISIBLE);
            holder.cbChange.setChecked(pro.selected);
            // The return-count row appears only for a quantity above one on a checked item outside
            // price mode; INVISIBLE keeps its space, so the row's layout does not shift.
            if (pro.num > 1 && holder.cbChange.isChecked() && !isChangePriceMode)
            {
                holder.llRetreatNum.setVisibility(View.VISIBLE);
                holder.etRetreatNum.setText(DecimalUtil.trim2Str(pro.retreatNumber));
            }
            else
            {
                holder.llRetreatNum.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            holder.llChangeContainer.setVisibility(View.INVISIBLE);
        }

        if (isChangePriceMode && pro.isAllow_fluctuation_price())//如果是改价模式
        {
            holder.tvProPrice.setText("￥" + fnum.format(pro.change_price));
            holder.tvProPrice.setTextColor(Color.RED);
            holder.rootView.setBackgroundColor(Color.parseColor("#222295d6"));
        }
        else
        {
            // A recycled row may still carry the price-mode tint and price color from an earlier
            // bind, so both are reset here.
            holder.rootView.setBackground(null);
            holder.tvProPrice.setTextColor(Color.parseColor("#ff6633"));
        }

        holder.rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (pro.isCanceled())
                {
                    return;
                }
                if (isChangePriceMode && pro.isAllow_fluctuation_price())//改价模式
                {
                    // The dialog is prefilled from the current change_price through
                    // DecimalUtil.subZero.
                    new InputDialog(getContext(), new InputDialog.OnConfirmClickListener()
                    {
                        @Override
                        public void onConfirm(String value)
                        {
                            float changePrice;
                            changePrice = DecimalUtil.trim(value);
                            // Zero or negative amounts are refused with a toast and the old
                            // change_price stays; entering 8.5 sets change_price to 8.5 and
                            // rebinds every row.
                            if (changePrice <= 0)
                            {
                                MyToast.show(getContext(), "请输入正确金额");
                                return;
                            }
                            pro.change_price = changePrice;
                            notifyDataSetChanged();
                        }
                    }, DecimalUtil.subZero(pro.change_price)).setTitle("输入改价金额").setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                            .show();
                }
                else if (mChangeMode)//退菜模式
                {
                    // The views are updated directly, without a rebind: the checkbox is flipped
                    // and its new state is copied into pro.selected.
                    holder.cbChange.setChecked(!holder.cbChange.isChecked());
                    pro.selected = holder.cbChange.isChecked();
                    if (pro.selected)
                    {
                        // Selecting starts with the whole quantity to return: num 3 sets
                        // retreatNumber to 3 and shows the count row with 3, while num 1 sets it
                        // to 1 and keeps the row hidden.
                        pro.retreatNumber = pro.num;
                        holder.llChangeContainer.setVisibility(View.VISIBLE);
                        holder.cbChange.setChecked(pro.selected);
                        if (pro.num > 1 && holder.cbChange.isChecked())
                        {
                            holder.llRetreatNum.setVisibility(View.VISIBLE);
                            holder.etRetreatNum.setText(DecimalUtil.trim2Str(pro.retreatNumber));
                        }
                        else
                        {
                            holder.llRetreatNum.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        pro.retreatNumber = 0;
                        holder.llRetreatNum.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Entering or leaving return mode clears every item's selection, then rebinds all rows.
     */
    public void setInChange(boolean isInChange)
    {
        mChangeMode = isInChange;
        for (OrderPro p : data)
        {
            p.selected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Both entering and leaving price mode reset change_price to the list price for each item that
     * allows a fluctuating price, which discards earlier edits.
     */
    public void setInChangePrice(boolean isInChangePrice)
    {
        mChangePriceMode = isInChangePrice;
        for (OrderPro p : data)
        {
            if (p.isAllow_fluctuation_price())
            {
                p.change_price = p.price;
            }
        }
        // If both modes would be on, return mode is switched off; setInChange already rebinds, so
        // exactly one notification is sent on either path.
        if (mChangePriceMode && mChangeMode)
        {
            setInChange(false);
        }
        else
        {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns an empty list outside return mode; in it, returns the selected items with a return
     * count above zero, in list order.
     */
    public ArrayList<OrderPro> getRetreatPros()
    {
        ArrayList<OrderPro> selectedPros = new ArrayList<>();
        if (mChangeMode)
        {
            for (OrderPro p : data)
            {
                if (p.selected && p.retreatNumber > 0)
                {
                    selectedPros.add(p);
                }
            }
        }
        return selectedPros;
    }

    public class OrderProHolder extends RecyclerHolder
    {
        TextView tvProName;
        TextView tvProPrice;
        TextView tvProTotalPrice;
        TextView tvProStatus;
        TextView tvProNum;
        LinearLayout llChangeContainer;
        LinearLayout llRetreatNum;
        CheckBox cbChange;
        EditText etRetreatNum;

        OrderPro pro;

        public OrderProHolder(final View itemView)
        {
            super(itemView);
            tvProName = itemView.findViewById(R.id.tv_item_pro_name);
            tvProPrice = itemView.findViewById(R.id.tv_item_pro_price);
            tvProNum = itemView.findViewById(R.id.tv_item_pro_num);
            tvProStatus = itemView.findViewById(R.id.tv_item_pro_status);
            tvProTotalPrice = itemView.findViewById(R.id.tv_item_pro_total_price);
            llChangeContainer = itemView.findViewById(R.id.ll_change_container);
            llRetreatNum = itemView.findViewById(R.id.ll_retreat_num);
            cbChange = itemView.findViewById(R.id.cb_pro_change);
            etRetreatNum = itemView.findViewById(R.id.et_retreat_num);
            etRetreatNum.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            etRetreatNum.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        etRetreatNum.selectAll();
                    }
                }
            });
            etRetreatNum.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    etRetreatNum.selectAll();
                }
            });
            etRetreatNum.addTextChangedListener(new FloatValueTextWatcher(true)
            {
                @Override
                public void onTextChanged(float retreatNum, int start, int before, int count)
                {
                    // pro stays null until the holder's first bind.
                    if (null != pro)
                    {
                        boolean update = false;
                        // A count above the item's quantity is clamped to that quantity with a
                        // toast: with num 2, typing 5 stores 2, the rebind writes 2 back into the
                        // field, and focus is requested again.
                        if (retreatNum > pro.num)
                        {
                            retreatNum = pro.num;
                            update = true;
                            MyToast.show("退菜数量不能大于菜品总数");
                        }
                        pro.retreatNumber = retreatNum;
                        if (update)
                        {
                            notifyDataSetChanged();
                            etRetreatNum.requestFocus();
                        }
                    }
                }
            });
            // A view keeps only one focus listener, so this one replaces the listener set above,
            // and gaining focus moves the cursor to the end of the text.
            etRetreatNum.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        etRetreatNum.setSelection(etRetreatNum.getText().length());
                    }
                }
            });
        }
    }
}
