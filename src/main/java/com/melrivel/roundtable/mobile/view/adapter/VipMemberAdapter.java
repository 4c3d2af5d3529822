/*
 * Shows a list of members in an AdapterView, one row per Member, each filled with a labelled name,
 * phone, wallet balance and card number. A row's view is inflated only when there is none to
 * recycle, and its child views are found once and cached in a ViewHolder kept as the row's tag.
 */
package com.melrivel.roundtable.mobile.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Member;

import java.util.List;

public class VipMemberAdapter extends BaseAdapter {
    /**
     * The adapter keeps the given list itself, not a copy, so later changes to it appear after
     * notifyDataSetChanged.
     */
    private List<Member> mData;
    private Context mContext;

    public VipMemberAdapter(Context context, List<Member> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its four
        // TextViews are cached; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip, parent, false);
            holder.txt_member_name = convertView.findViewById(R.id.tv_name);
            holder.txt_member_tel = convertView.findViewById(R.id.tv_tel);
            holder.txt_member_wallet = convertView.findViewById(R.id.tv_wallet);
            holder.txt_member_card_no = convertView.findViewById(R.id.tv_card_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null) {
            holder.txt_member_name.setText("姓名：" + mData.get(position).name);
            holder.txt_member_tel.setText("手机：" + mData.get(position).tel);
            holder.txt_member_wallet.setText("余额：" + mData.get(position).getWallet());
            holder.txt_member_card_no.setText("卡号：" + mData.get(position).card_no);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txt_member_name;
        TextView txt_member_tel;
        TextView txt_member_wallet;
        TextView txt_member_card_no;
    }
}
