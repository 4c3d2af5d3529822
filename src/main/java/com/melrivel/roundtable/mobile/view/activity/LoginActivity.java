/*
 * Logs a device in to the main cashier host and prepares local data before opening the table list.
 * onCreate empties DaoManager and Global, then fills the form from the saved ShopInfo and opens
 * BindHostActivity when no host IP is stored. A login click runs a chain of steps: loginHost, then
 * getShopInfo on success, then saveDataAndLogin, which stores the shop info, empties
 * DatabaseHelper and runs SyncManager.syncInitial. Only a successful sync opens TableListActivity
 * and finishes this screen, and every failure along the way dismisses the progress dialog.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.Global;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.ShopInfo;
import com.melrivel.roundtable.mobile.db.DatabaseHelper;
import com.melrivel.roundtable.mobile.db.SyncManager;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;
import com.melrivel.roundtable.mobile.db.task.SyncedListenerPro;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.result.LoginResult;
import com.melrivel.roundtable.mobile.net.http.result.ShopInfoResult;
import com.melrivel.roundtable.mobile.util.BindHostManager;
import com.melrivel.roundtable.mobile.util.CommonUtils;
import com.melrivel.roundtable.mobile.util.SPUtils;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;
import com.melrivel.roundtable.mobile.view.MyToast;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    TextView tvBindHost;
    EditText etShopId;
    EditText etTel;
    EditText etPassword;
    CheckBox cbRememberPw;
    Button btLogin;
    /**
     * Saved login data read in initView. It is null when nothing has been stored, and then the
     * form stays empty.
     */
    ShopInfo shopInfo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        statusBarLightMode();

        // 重置数据库和全局变量
        DaoManager.getInstance().setEmpty();
        Global.setEmpty();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_sn)).setText("SN:" + App.getSn());
        shopInfo = ShopInfoUtils.get().getShopInfo();
        if (shopInfo != null) {
            // The numeric id is joined with an empty string to make it text, and the cursor is
            // then placed at its end.
            etShopId.setText(shopInfo.id + "");
            etShopId.setSelection(etShopId.length());
            etTel.setText(shopInfo.tel);
            // The password and checkbox are restored only if they were saved with
            // remember-password on; otherwise the password field stays empty.
            if (shopInfo.rememberPassword) {
                etPassword.setText(shopInfo.password);
                cbRememberPw.setChecked(true);
            }
        }
        // Runs after the form is filled. When BindHostManager has no IP stored, the bind-host
        // screen opens on top at once.
        if (TextUtils.isEmpty(BindHostManager.get().getIp())) {
            goToActivity(BindHostActivity.class);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bind_host:
                goToActivity(BindHostActivity.class);
                break;
            case R.id.bt_login:
                // Shop id and phone are trimmed and lose all spaces, so " 12 34 " becomes "1234",
                // while the password only loses spaces. Only phone and password must be non-empty,
                // and the shop id is passed on as entered.
                final String shopId = etShopId.getText().toString().trim().replace(" ", "");
                final String tel = etTel.getText().toString().trim().replace(" ", "");
                String password = etPassword.getText().toString().replace(" ", "");
                if ("".equals(tel) || "".equals(password)) {
                    MyToast.show(LoginActivity.this, "请输入您的帐号和密码！", true);
                } else {
                    login(shopId, tel, password);
                }
                break;
        }
    }

    /**
     * Shows a progress dialog that stays up until one of the callbacks below dismisses it. The
     * password is sent as CommonUtils.md5 of the entered text, and shopId and tel are final so the
     * nested callbacks can read them.
     */
    private void login(final String shopId, final String tel, final String password) {
        showProgressDialog("登录中，请稍后...");
        HashMap<String, String> map = new HashMap<>();
        map.put("shop_id", shopId);
        map.put("name", tel);
        map.put("password", CommonUtils.md5(password));
        HttpManager.getLocalApi().loginHost(map).enqueue(new CallbackPro<LoginResult>() {
            @Override
            public void success(LoginResult result) {
                if (result.isSucceed()) {
                    // Session, phone and staff are stored before shop info is fetched. A missing
                    // staff stores empty strings under both staff keys, so values from an earlier
                    // login are overwritten.
                    SPUtils.put("sessionid", result.sessionid);
                    SPUtils.put("tel", tel);
                    if (result.staff != null) {
                        SPUtils.put("SP_CUR_STAFF_ID", result.staff.id);
                        SPUtils.put("SP_CUR_STAFF_NAME", result.staff.name);
                    } else {
                        SPUtils.put("SP_CUR_STAFF_ID", "");
                        SPUtils.put("SP_CUR_STAFF_NAME", "");
                    }
                    // The second request sends only shop_id, and its errcode must equal "0" to
                    // continue.
                    HttpManager.getLocalApi().getShopInfo(LoginActivity.this.map("shop_id", shopId))
                            .enqueue(new CallbackPro<ShopInfoResult>() {
                        @Override
                        public void success(final ShopInfoResult shopInfoResult) {
                            if (shopInfoResult.errcode.equals("0")) {
                                saveDataAndLogin(shopInfoResult, true);
                            } else {
                                dismissProgressDialog();
                                toast(shopInfoResult.errmsg);
                            }
                        }

                        @Override
                        public void failure(ErrorType type, int httpCode) {
                            dismissProgressDialog();
                            toast("与主收银机通信异常，请检查网络后重试");
                        }
                    });
                } else {
                    toast(result.errmsg);
                    dismissProgressDialog();
                }
            }

            @Override
            public void failure(ErrorType type, int httpCode) {
                dismissProgressDialog();
                toast("与主收银机通信异常，请检查网络后重试");
            }
        });
    }

    /**
     * The entered phone and password are read again from the fields, not from the values sent to
     * the server. The password is kept only when remember-password is checked and is otherwise
     * saved as an empty string. The info is stored before syncing, so it stays updated even if the
     * sync fails.
     */
    private void saveDataAndLogin(ShopInfoResult result, boolean isServer) {
        ShopInfo info = result.getShopInfo();
        info.tel = etTel.getText().toString().replace(" ", "");
        info.password = cbRememberPw.isChecked() ? etPassword.getText().toString().replace(" ", "") : "";
        info.shopId = result.shop.id;
        info.rememberPassword = cbRememberPw.isChecked();
        ShopInfoUtils.get().setShopInfo(info);
        // Local data is emptied before syncInitial fills it from the shop result; isServer is
        // passed through unchanged and is true on the login path.
        DatabaseHelper.setEmpty();
        SyncManager.getInstance().syncInitial(result, isServer, new SyncedListenerPro() {
            @Override
            public void onSucceed() {
                dismissProgressDialog();
                startMainActivity();
            }

            // The base listener's onFailure runs first and the dialog is dismissed afterwards; the
            // activity stays open for another attempt.
            @Override
            public void onFailure() {
                super.onFailure();
                dismissProgressDialog();
            }
        });
    }

    /**
     * 登入成功，结束该Acitivity
     */
    private void startMainActivity() {
        // Starts the table list, sets the isreset flag to false, and finishes so this screen
        // leaves the back stack.
        Intent intent = new Intent(this, TableListActivity.class);
        startActivity(intent);
        SPUtils.put("isreset", false);
        finish();
    }
}
