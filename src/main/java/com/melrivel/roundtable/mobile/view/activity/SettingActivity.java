/*
 * Shows one switch that reflects SettingManager.get().hostAutoCook() and writes each change back
 * through setHostAutoCook. The close icon ends the page.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.util.SettingManager;
import com.suke.widget.SwitchButton;

public class SettingActivity extends BaseActivity {
    ImageView ivClose;
    SwitchButton sbCfHostAutoConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must precede initView, which reads and configures the switch.
        ButterKnife.bind(this);
        statusBarLightMode();
        initView();
    }

    private void initView() {
        bindListener();
    }

    private void bindListener() {
        // The switch is set from the stored value before the listener is attached, so this initial
        // setChecked writes nothing back.
        sbCfHostAutoConfirm.setChecked(SettingManager.get().hostAutoCook());
        sbCfHostAutoConfirm.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SettingManager.get().setHostAutoCook(isChecked);
            }
        });
    }

    public void onViewClicked(View view) {
        // Only the close icon has a case; clicks on the switch, which the binder also routes here,
        // do nothing.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
