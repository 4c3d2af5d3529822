/*
 * Supplies rows for an AdapterView listing the payment types passed to the constructor, each row
 * showing the type's icon, its name and a check box that mirrors isSelected. Selection lives only
 * in the PayType objects, so a caller changes which box is ticked by updating those objects and
 * asking the list to redraw.
 */
package com.melrivel.roundtable.mobile.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.PayType;

import java.util.List;

public class PayMethodAdapter extends BaseAdapter {
    public int position = 0;
    private LayoutInflater inflater;
    private List<PayType> data;
    private static final String TAG = PayMethodAdapter.class.getName();
    private Context context;

    /**
     * The list is kept by reference, so getCount and getItem always read its current contents.
     */
    public PayMethodAdapter(Context context, List<PayType> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null element leaves the freshly inflated row as laid out, with no icon, text or check
     * state applied.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayType payType = (PayType) getItem(position);
        convertView = inflater.inflate(R.layout.item_pay_type, parent, false);
        ImageView iv = convertView.findViewById(R.id.imageView_pay_type_icon);
        TextView tv = convertView.findViewById(R.id.tv_pay_type);
        CheckBox btnChoose = convertView.findViewById(R.id.btn_choose);
        if (null != payType) {
            iv.setImageResource(payType.getDrawableId());
            tv.setText(payType.getName());
            btnChoose.setChecked(payType.isSelected());
        }
        return convertView;
    }

}
