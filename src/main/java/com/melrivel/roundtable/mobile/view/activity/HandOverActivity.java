/*
 * Shows the shift handover report and lets the cashier sign out. onCreate binds the views, then
 * asks LoadDataImpl for a HandOverReportResult; a successful result is stored in reportResult and,
 * when non-null, drawn by refreshUI. Sign-out depends on that stored report: it sends the report
 * number to logout and, on success, prints the report if that option is checked, posts an
 * ActivityManagerEvent and closes the screen. The back icon only closes the screen, while the exit
 * button posts the same event first.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.BaseBean;
import com.melrivel.roundtable.mobile.bean.HandOverReportResult;
import com.melrivel.roundtable.mobile.event.ActivityManagerEvent;
import com.melrivel.roundtable.mobile.hardware.printer.PrintManager;
import com.melrivel.roundtable.mobile.listener.LoadDataImpl;
import com.melrivel.roundtable.mobile.listener.LoadDataListener;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.adapter.StatAdapter;

import de.greenrobot.event.EventBus;

public class HandOverActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    RelativeLayout layoutTopBar;
    TextView tvOrderCount;
    TextView tvTotalSale;
    RecyclerView rvStat;
    TextView tvWorkingtime;
    TextView tvStaff;
    CheckBox cbHandoverPrint;
    Button btnExit;
    Button btnSignout;

    /**
     * Created in onCreate and reused later for the logout request.
     */
    private LoadDataImpl mLoadDataImpl;
    private StatAdapter statAdapter;
    /**
     * The last report received. It is null until the load succeeds, and sign-out refuses to run
     * while it is null.
     */
    private HandOverReportResult reportResult;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_over);
        // Binding must come after setContentView so the views exist; after this call the view
        // fields declared above are filled.
        ButterKnife.bind(this);
        mLoadDataImpl = new LoadDataImpl();
        mLoadDataImpl.handOverReport(new LoadDataListener<HandOverReportResult>() {
            @Override public void onLoading() {
            }

            @Override public void onLoadSuccess(HandOverReportResult result) {
                // Stored before the null check, so a null result also clears any earlier report.
                reportResult = result;
                if (reportResult != null) {
                    refreshUI(result);
                }
            }

            @Override public void onLoadFailure(String errmsg) {
                MyToast.show(HandOverActivity.this, errmsg);
            }
        }, HandOverReportResult.class);
    }

    /**
     * The adapter and its layout manager are created on the first call only; later calls pass the
     * new stat list to refresh. The text fields are then filled from the same report, with working
     * time shown as begin~end.
     */
    private void refreshUI(HandOverReportResult result) {
        if (statAdapter == null) {
            statAdapter = new StatAdapter(this, reportResult.getStat_list());
            rvStat.setLayoutManager(new LinearLayoutManager(this));
            rvStat.setAdapter(statAdapter);
        } else {
            statAdapter.refresh(result.getStat_list());
        }
        tvStaff.setText("收银员：" + reportResult.getStaff());
        tvOrderCount.setText(result.getStat().getOrder_count());
        tvTotalSale.setText(reportResult.getStat().getOriginal_price());
        tvWorkingtime.setText("在班时间：" + reportResult.getBegin_time() + "~" + reportResult.getEnd_time());
    }

    /**
     * Handles clicks from the three bound views and branches on their ids.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_exit:
                EventBus.getDefault().post(new ActivityManagerEvent(-1));
                finish();
                break;
            case R.id.btn_signout:
                // Stops sign-out when the report never loaded, because its report number is needed
                // for logout.
                if (null == reportResult) {
                    MyToast.show(HandOverActivity.this, "交接班数据错误");
                    return;
                }
                mLoadDataImpl.logout(reportResult.getReport_no(), new LoadDataListener<BaseBean>() {
                    @Override public void onLoading() {
                    }

                    @Override public void onLoadSuccess(BaseBean result) {
                        // The checkbox is read when logout succeeds, not at click time, so a
                        // change made while the request is running still counts.
                        if (cbHandoverPrint.isChecked()) {
                            PrintManager.getInstance().printHandOver(HandOverActivity.this, reportResult, true);
                        }
                        // Posts the same event as the exit button before finishing.
                        EventBus.getDefault().post(new ActivityManagerEvent(-1));
                        MyToast.show(HandOverActivity.this, result.getErrmsg());
                        finish();
                    }

                    @Override public void onLoadFailure(String errmsg) {
                        MyToast.show(HandOverActivity.this, errmsg);
                    }
                }, BaseBean.class);
                break;
        }
    }

}
