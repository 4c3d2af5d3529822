/*
 * Lets the user enter a host IP and sync password, saves them, and asks the host to accept the
 * binding. onCreate sets the layout before binding views, then runs initView, which prefills both
 * fields from BindHostManager and shows this device's IP. Tapping the go-to-login button saves the
 * values and sends them through HttpManager's local API. A successful reply closes the screen; any
 * error shows the error hint and clears the saved binding.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.custom.SimpleTextWatcher;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.result.BaseResult;
import com.melrivel.roundtable.mobile.util.BindHostManager;
import com.rengwuxian.materialedittext.MaterialEditText;

public class BindHostActivity extends BaseActivity {

    @BindView(R.id.et_ip)
    MaterialEditText etIp;
    @BindView(R.id.et_sync_password)
    MaterialEditText etSyncPassword;
    @BindView(R.id.tv_err_hint)
    TextView tvErrHint;
    @BindView(R.id.ip)
    TextView tvIp;
    @BindView(R.id.bt_goto_login)
    ImageButton btGotoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_host);
        ButterKnife.bind(this);
        statusBarLightMode();
        initView();
    }

    private void initView() {
        // The watcher is attached before the saved IP is filled in, so that setText already
        // enables the button for a non-empty IP and leaves it disabled for an empty one.
        etIp.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btGotoLogin.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        etIp.setText(BindHostManager.get().getIp());
        // Moves the cursor to the end of the prefilled IP.
        etIp.setSelection(etIp.getText().toString().length());
        etSyncPassword.setText(BindHostManager.get().getSyncPw());
        // An exception while reading the device address is only printed; the label then keeps its
        // layout text.
        try {
            tvIp.setText("本机IP:" + NetworkUtils.getIPAddress(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tv_err_hint, R.id.bt_goto_login})
    public void onViewClicked(View v) {
        if (v.getId() == R.id.bt_goto_login) {
            final String ip = etIp.getText().toString();
            final String sync_password = etSyncPassword.getText().toString();
            try {
                // The values are saved before the request is even sent, so every failure path
                // below calls setEmpty and a rejected or unreachable host is not kept.
                BindHostManager.get().save(ip, "3030", sync_password);
                HttpManager.getLocalApi()
                        .bindHost(
                                map("ip", ip)
                                        .add("sync_password", sync_password))
                        .enqueue(new CallbackPro<BaseResult>() {
                            @Override
                            public void success(BaseResult result) {
                                dismissProgressDialog();
                                // A reply that arrives but is not successful shows the server's
                                // errmsg and keeps the screen open for another try.
                                if (result.isSucceed()) {
                                    toast("已连接主机:" + ip);
                                    finish();
                                } else {
                                    tvErrHint.setText(result.errmsg);
                                    tvErrHint.setVisibility(View.VISIBLE);
                                    BindHostManager.get().setEmpty();
                                }
                            }

                            @Override
                            public void failure(ErrorType errorType, int responseCode) {
                                dismissProgressDialog();
                                tvErrHint.setText("连接失败，请检查主机IP是否正确");
                                tvErrHint.setVisibility(View.VISIBLE);
                                BindHostManager.get().setEmpty();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                BindHostManager.get().setEmpty();
                tvErrHint.setText(e.getMessage());
                tvErrHint.setVisibility(View.VISIBLE);
            }
        }
    }
}
