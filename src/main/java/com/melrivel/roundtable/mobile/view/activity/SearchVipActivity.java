/*
 * Searches members on the server as the user types and returns the chosen one to the caller. Each
 * text change sends the keyword to getVipList. A successful response replaces members and
 * refreshes vipAdapter on the main thread. Tapping a member with a phone number returns it as a
 * RESULT_OK result under EXTRA_MEMBER and closes the page.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Member;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.result.VipMemberResult;
import com.melrivel.roundtable.mobile.view.adapter.VipMemberAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会员搜索页面
 */
public class SearchVipActivity extends BaseActivity {

    /**
     * Intent extra key, the class name followed by "member", under which the picked Member is
     * returned.
     */
    public static final String EXTRA_MEMBER = "SearchVipActivity" + "member";
    EditText editSearch;
    ImageView ivClearSearchKeyword;
    ListView lvVipList;
    private List<Member> members = new ArrayList<>();
    private VipMemberAdapter vipAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_vip);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field holds text.
                if (editSearch.getText() != null) {
                    if (editSearch.getText().length() > 0) {
                        ivClearSearchKeyword.setVisibility(View.VISIBLE);
                    } else {
                        ivClearSearchKeyword.setVisibility(View.GONE);
                    }
                } else {
                    ivClearSearchKeyword.setVisibility(View.GONE);
                }
                // An empty field is sent as the keyword "1"; the stale check in getVipList maps an
                // empty field the same way, so that response is still accepted.
                String keyword = editSearch.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    keyword = "1";
                }
                getVipList(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        vipAdapter = new VipMemberAdapter(this, members);
        lvVipList.setAdapter(vipAdapter);
        // A 1-pixel deep_gray line separates the rows.
        lvVipList.setDivider(new ColorDrawable(getResources().getColor(R.color.deep_gray)));
        lvVipList.setDividerHeight(1);
        lvVipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editSearch.setText(members.get(position).tel);
                Member member = members.get(position);
                // Rows with no member or no phone number are ignored; otherwise the Member is put
                // in the result intent and the page closes.
                if (member != null&&!TextUtils.isEmpty(member.tel)) {
                    editSearch.setText(member.tel);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_MEMBER, member);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    /**
     * 获取会员列表
     *
     * @param keyword 查询关键字
     */
    private void getVipList(final String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // One request per text change. A successful response replaces the whole list while its
        // keyword is still the field's, so a late answer to an earlier keyword is dropped.
        HttpManager.getServerApi().getVipList(params).enqueue(new CallbackPro<VipMemberResult>() {
            @Override
            public void failure(CallbackPro.ErrorType errorType, int errorCode) {
                toast("与主收银机通信异常，请检查网络后重试");
            }

            @Override
            public void success(final VipMemberResult data) {
                // Only errcode "0" updates the list; any other code shows errmsg as a toast and
                // leaves members unchanged.
                if (data.errcode.equals("0")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String now = editSearch.getText().toString();
                            if (!keyword.equals(TextUtils.isEmpty(now) ? "1" : now)) return;
                            members.clear();
                            if (data.errcode.equals("0")) {
                                members.addAll(data.getList());

                                // An empty result shows the not-found toast only when the keyword
                                // has at least 11 characters, so shorter partial keywords show
                                // nothing.
                                if(members.size() == 0 && keyword.length()>= 11){
                                    toast("没有该会员");
                                }
                            } else if (!data.errcode.equals("1")) {
                                toast(data.errmsg.toString());
                            }
                            // This runs on the main looper because it changes the adapter's data
                            // and views.
                            vipAdapter.notifyDataSetChanged();
                        }
                    });

                } else {
                    toast(data.errmsg.toString());
                }
            }
        });
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_search_keyword:
                // Clearing the text makes the watcher send a new request with the keyword "1".
                editSearch.setText(null);
                ivClearSearchKeyword.setVisibility(View.GONE);
                break;
            case R.id.tv_title:
                finish();
                break;
        }
    }
}
