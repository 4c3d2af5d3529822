/*
 * Returns the first code it gets, whether from the camera or typed in, to the caller and then
 * closes. Both paths go through returnCode, which sets the result and finishes. A missing "title"
 * or "price" extra shows as empty text.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.view.widget.ScannerView;

/**
 * Reads one code, from the camera or typed in, and returns it to the caller as
 * App.RESULT_CODE_SCAN with the extra "CODE". Extras: "title" (shown in the title bar) and
 * "price" (the amount shown under it). Leaving without a code returns RESULT_CANCELED.
 */
public class ScanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_price)).setText(getIntent().getStringExtra("price"));

        ((ScannerView) findViewById(R.id.scanner)).setCodeCaughtListener(new ScannerView.CodeCaughtListener() {
            @Override
            public void onCodeCaught(String code) {
                returnCode(code);
            }
        });
        final EditText etCode = findViewById(R.id.et_input_barcode);
        findViewById(R.id.bt_query_for_barcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                // An empty or whitespace-only entry is refused with a toast, and no result is set.
                if (TextUtils.isEmpty(code)) {
                    toast("请输入付款码");
                    return;
                }
                returnCode(code);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void returnCode(String code) {
        // A second code that arrives after finish() is ignored, so the first one set remains the
        // result.
        if (isFinishing()) {
            return;
        }
        setResult(App.RESULT_CODE_SCAN, new Intent().putExtra("CODE", code));
        finish();
    }
}
