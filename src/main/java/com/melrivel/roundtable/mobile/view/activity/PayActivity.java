/*
 * Shows a bottom panel for settling an order's unpaid amount and routes the payment by the chosen
 * method. onCreate checks the checkout permission, reads the Order from the intent and calls
 * initView, which loads the pay types into the list and preselects the first one. onViewClicked
 * dispatches on the selected PayMethod's name. Scan payment goes through ScanActivity and comes
 * back in onActivityResult. Member balance needs a member picked in SearchVipActivity. Any other
 * method goes straight to executeGather. Server-side steps raise order.op_ver before sending and
 * lower it again on several failure paths, and each successful path ends in executeGather.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Member;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.PayMethod;
import com.melrivel.roundtable.mobile.bean.PayType;
import com.melrivel.roundtable.mobile.event.RefreshTableListEvent;
import com.melrivel.roundtable.mobile.listener.LoadDataImpl;
import com.melrivel.roundtable.mobile.listener.LoadDataListener;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.requestmodel.OrderOpPayModel;
import com.melrivel.roundtable.mobile.net.http.result.BaseResult;
import com.melrivel.roundtable.mobile.net.http.result.OrderDetailResult;
import com.melrivel.roundtable.mobile.net.http.result.QrPayResult;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMaker;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMap;
import com.melrivel.roundtable.mobile.util.AuthManager;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.adapter.PayMethodAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends Activity {
    /**
     * onActivityResult matches this code to read the Member that SearchVipActivity returns.
     */
    private static final int REQUEST_CODE_SEARCH_VIP = App.REQUEST_CODE_GET_VIP;
    /**
     * Set just before finishing after executeGather succeeds, so the caller can tell the order was
     * paid.
     */
    private static final int RESULT_PAY_SUCCESSFUL = App.RESULT_CODE_PAY_FINISH;
    /**
     * These three view fields are filled and cleared by PayActivity$$ViewBinder, so they must stay
     * accessible to it rather than private.
     */
    TextView tvMemberLogin;
    Button btnPay;
    ListView listPaymethod;
    private List<PayType> payTypes;
    private PayMethodAdapter payTypeAdapter;
    private Order order;
    /**
     * Snapshot of order.getUnpaidPrice() taken in initView. getRealPrice, the scan price label and
     * the balance check use this snapshot, while payMethodSelected reads the live order.
     */
    private float unpaidPrice;

    private LoadDataImpl mLoadDataImpl = new LoadDataImpl();
    protected ProgressDialog mProgressDialog;
    /**
     * Holds at most one PayMethod and is rebuilt by payMethodSelected. It stays empty until a type
     * is selected, and onViewClicked checks for that before paying.
     */
    private List<PayMethod> payMethods = new ArrayList<>();
    /**
     * Runs the 3-second retries of qrPayLoopQuery on the main thread; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //会员消费
    private Member member = null;
    /**
     * Index of the balance row tapped before any member was chosen, so onActivityResult can select
     * it once a member comes back; -1 means nothing is pending.
     */
    private int member_position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);

        // Makes the window a full-width panel anchored at the bottom, 80% of the display height; a
        // 1920 px display gives a height of 1536 px.
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (display.getHeight() * 0.8f); // 高度设置为屏幕的0.8
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.shop_cart_activity_style);

        // Staff without the checkout right get a toast, and the activity closes before any order
        // is read.
        if (AuthManager.get().unable("结账")) {
            toast("当前员工没有结账权限");
            finish();
        } else {
            // Expects a bundle extra "bundle_order" holding a Serializable under "order"; a null
            // order closes the activity without any message.
            order = (Order) getIntent().getBundleExtra("bundle_order").getSerializable("order");
            if (order != null) {
                initView();
            } else {
                finish();
            }
        }
    }

    /**
     * Runs at start and again whenever a freshly fetched Order replaces the current one, so each
     * run resets the button label, reloads the pay types and re-attaches the item listener.
     */
    private void initView() {
        unpaidPrice = order.getUnpaidPrice();
        // A zero or negative balance disables the button, and the label clamps negatives to 0, so
        // an unpaid price of -2.5 shows 0.
        if (unpaidPrice <= 0) {
            btnPay.setEnabled(false);
        }
        btnPay.setText("还需支付" + (unpaidPrice < 0 ? 0 : unpaidPrice) + "元");

        // The load is asynchronous, so payTypes and payTypeAdapter stay null until onLoadSuccess.
        // onLoading and onLoadFailure do nothing.
        mLoadDataImpl.getPayType(new LoadDataListener<List<PayType>>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoadSuccess(List<PayType> data) {
                payTypes = data;
                payTypeAdapter = new PayMethodAdapter(PayActivity.this, payTypes);
                listPaymethod.setAdapter(payTypeAdapter);

                // Preselecting row 0 fills payMethods, so the pay button works without any tap on
                // the list.
                if (payTypes != null && payTypes.size() > 0) {
                    payTypes.get(0).setSelected(true);
                    payMethodSelected(0);
                }
            }

            @Override
            public void onLoadFailure(String msg) {

            }
        });

        listPaymethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the "余额支付" row with no member opens the member search instead of
                // selecting it. The tapped position is remembered, and onActivityResult finishes
                // the selection.
                if (payTypes.get(position).getName().equals("余额支付") && member == null) {
                    vipLogin();
                    member_position = position;
                } else {
                    payMethodSelected(position);
                }
            }
        });
    }

    /**
     * Marks only the given row as selected and replaces payMethods with a single entry for that
     * type. With three types and position 1, rows 0 and 2 are cleared and payMethods becomes one
     * entry named after row 1. Needs payTypeAdapter to be set already.
     */
    private void payMethodSelected(int position) {
        for (int i = 0; i < payTypes.size(); i++) {
            PayType payType = payTypes.get(i);
            if (i == position) {
                payMethods = new ArrayList<>();
                payType.setSelected(true);

                PayMethod payMethod = new PayMethod();
                payMethod.name = payType.getName();
                // This takes the live unpaid price. onActivityResult compares it with a freshly
                // fetched order to detect a changed amount before a scan charge.
                payMethod.price = order.getUnpaidPrice();
                payMethod.type = "支付";
                payMethods.add(payMethod);
            } else {
                payType.setSelected(false);
            }
        }
        payTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Both bound views call this. The pay branch routes on the first PayMethod's name: "刷码支付"
     * starts the scan flow, "余额支付" charges the member wallet, and any other name is recorded
     * directly through executeGather.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_vip:
                vipLogin();
                break;
            case R.id.btn_pay:
                if (payMethods.size() == 0) {
                    toast("请选择支付方式");
                    return;
                }
                PayMethod payMethod = payMethods.get(0);
                if (payMethod.name.equals("刷码支付")) {
                    preOnlinePay(payMethods);
                } else if (payMethod.name.equals("余额支付")){
                    vipPay(payMethods);
                } else {
                    executeGather(payMethods);
                }
                break;
        }
    }

    private void vipLogin() {
        Intent intent = new Intent(this, SearchVipActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SEARCH_VIP);
    }

    /**
     * Relies on member being set, and compares the wallet with the unpaidPrice snapshot. A wallet
     * of 30 against 45.5 unpaid shows a toast and sends nothing.
     */
    private void vipPay(List<PayMethod> payMethods) {
        if (member.getWallet() < getRealPrice()) {
            MyToast.show(this, "会员余额不足以支付");
            return;
        }

        // The operation counter is raised before the server call and lowered again if the server
        // rejects it or the call fails, so a retry sends the same version.
        order.op_ver += 1;
        ParamsMap paramsMap = makeParams("order_no", order.no)
                .add("op_ver", order.op_ver)
                .add("op", "pay")
                .add("pay_data", OrderOpPayModel.makeJson(payMethods))
                .add("card_no", member.card_no);

        HttpManager.getServerApi().orderOp(paramsMap).enqueue(new CallbackPro<BaseResult>() {
            @Override
            public void success(BaseResult baseResult) {
                if (baseResult.isSucceed()) {
                    // Attaches the server's pay_no to the method, so the local payment record
                    // refers to this wallet charge.
                    payMethods.get(0).pay_no = baseResult.pay_no;
                    executeGather(payMethods);
                } else {
                    toast(baseResult.errmsg);
                    order.op_ver -= 1;
                }
            }

            @Override
            public void failure(ErrorType errorType, int eCode) {
                toast("与主收银机通信异常，请检查网络后重试");
                order.op_ver -= 1;
            }
        });
    }

    /**
     * Final step for every method. It posts the order number and the JSON of payMethods to the
     * local API. On success it toasts, posts RefreshTableListEvent so listeners refresh their
     * table list, sets the paid result and finishes.
     */
    private void executeGather(List<PayMethod> payMethods) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", order.no);
        params.put("pay_data", JsonUtil.toJson(payMethods));

        showProgressDialog();
        HttpManager.getLocalApi().orderPay(params).enqueue(new CallbackPro<BaseResult>() {
            @Override
            public void success(BaseResult baseResult) {
                dismissProgressDialog();
                if (baseResult.isSucceed()) {
                    MyToast.show(PayActivity.this, "支付成功");
                    EventBus.getDefault().post(new RefreshTableListEvent());
                    setResult(RESULT_PAY_SUCCESSFUL);
                    finish();
                } else {
                    toast(baseResult.errmsg);
                    // On errcode "-100", it fetches the order again and reruns initView, so the
                    // panel shows the current unpaid amount.
                    if (baseResult.errcode.equals("-100")) {
                        HttpManager.getLocalApi().getOrderDetail(makeParams("order_no", order.no).add("table_id", order.table_id)).enqueue(new CallbackPro<OrderDetailResult>() {
                            @Override
                            public void success(OrderDetailResult orderDetailResult) {
                                dismissProgressDialog();
                                if (orderDetailResult.isSucceed()) {
                                    order = orderDetailResult.order;
                                    initView();
                                } else {
                                    toast(orderDetailResult.errmsg);
                                }
                            }

                            @Override
                            public void failure(ErrorType errorType, int eCode) {
                                toast("与主收银机通信异常，请检查网络后重试");
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(ErrorType errorType, int eCode) {
                dismissProgressDialog();
                toast("与主收银机通信异常，请检查网络后重试");
            }
        });
    }

    /**
     * Only checks the amount and opens the scanner. An unpaid snapshot of 0 or less, such as 0,
     * shows a toast instead.
     */
    private void preOnlinePay(List<PayMethod> payMethods) {
        if (getRealPrice() <= 0) {
            toast("在线支付金额不得少于0元");
            return;
        }

        Intent intent = new Intent(PayActivity.this, ScanActivity.class);
        intent.putExtra("title", "刷码支付");
        intent.putExtra("price", "￥" + unpaidPrice);
        // The scanned code comes back through onActivityResult under the same request code.
        startActivityForResult(intent, App.REQUEST_CODE_SCAN);
    }

    /**
     * An empty auth code returns without any message. Otherwise it sends the order number, the
     * raised op_ver, "pay", the pay data and the auth code to the server's qrPay.
     */
    private void execOnlinePay(String auth_code, final List<PayMethod> payMethods) {
        if (TextUtils.isEmpty(auth_code)) {
            return;
        }

        order.op_ver++;
        ParamsMap paramsMap = makeParams()
                .orderOp(order.no, order.op_ver, "pay")
                .add("pay_data", OrderOpPayModel.makeJson(payMethods))
                .add("auth_code", auth_code);
        HttpManager.getServerApi().qrPay(paramsMap).enqueue(new CallbackPro<QrPayResult>() {
            @Override
            public void success(QrPayResult qrPayResult) {
                // needSync stops the charge and refetches the order. On success the fetched order,
                // op_ver included, replaces the local one and initView resets the panel, so op_ver
                // is not lowered on this path.
                if (qrPayResult.needSync()) {
                    toast("订单操作数不一致，请重试");
                    HttpManager.getLocalApi().getOrderDetail(makeParams("order_no", order.no).add("table_id", order.table_id)).enqueue(new CallbackPro<OrderDetailResult>() {
                        @Override
                        public void success(OrderDetailResult orderDetailResult) {
                            dismissProgressDialog();
                            if (orderDetailResult.isSucceed()) {
                                order = orderDetailResult.order;
                                initView();
                            } else {
                                toast(orderDetailResult.errmsg);
                            }
                        }

                        @Override
                        public void failure(ErrorType errorType, int eCode) {
                            toast("与主收银机通信异常，请检查网络后重试");
                        }
                    });
                    return;
                }

                qrPayResultDeal(qrPayResult, payMethods);
            }

            @Override
            public void failure(ErrorType errorType, int eCode) {
                toast("与主收银机通信异常，请检查网络后重试");
                order.op_ver--;
            }
        });
    }

    /**
     * Polls the server by pay_no. On success it copies fee info, method name and pay_no into the
     * first PayMethod and records it. On "NEED_QUERY" it calls itself again after 3000 ms with no
     * cap on attempts, until another result, a failure or onDestroy clearing mHandler stops it.
     */
    private void qrPayLoopQuery(final String pay_no, final List<PayMethod> payMethods) {
        TextUtils.isEmpty(pay_no);

        HttpManager.getServerApi().qrPayLoopQuery(makeParams("pay_no", pay_no)).enqueue(new CallbackPro<QrPayResult>() {
            @Override
            public void success(QrPayResult qrPayResult) {
                if (qrPayResult.isSucceed()) {
                    PayMethod payMethod = payMethods.get(0);
                    if (qrPayResult.fee_info != null) {
                        payMethod.fee = qrPayResult.fee_info.fee;
                        payMethod.fee_back_price = qrPayResult.fee_info.fee_back_price;
                    }

                    payMethod.name = qrPayResult.pay_method;
                    payMethod.pay_no = qrPayResult.pay_no;
                    toast(qrPayResult.pay_method + "成功");
                    executeGather(payMethods);
                } else if (qrPayResult.errcode.equals("NEED_QUERY")) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            qrPayLoopQuery(pay_no, payMethods);
                        }
                    }, 3000);
                } else {
                    toast(qrPayResult.errmsg);
                }
            }

            @Override
            public void failure(ErrorType errorType, int eCode) {
                toast("与主收银机通信异常，请检查网络后重试");
            }
        });
    }

    /**
     * Handles the first qrPay reply with the same success handling as polling. "NEED_QUERY" starts
     * polling with the returned pay_no. Other errors show errmsg and lower op_ver so that a retry
     * reuses the version.
     */
    private void qrPayResultDeal(QrPayResult qrPayResult, List<PayMethod> payMethods) {
        if (qrPayResult.isSucceed()) {
            payMethods.get(0).name = qrPayResult.pay_method;
            payMethods.get(0).pay_no = qrPayResult.pay_no;
            if (qrPayResult.fee_info != null) {
                payMethods.get(0).fee = qrPayResult.fee_info.fee;
                payMethods.get(0).fee_back_price = qrPayResult.fee_info.fee_back_price;
            }

            executeGather(payMethods);
        } else if (qrPayResult.errcode.equals("NEED_QUERY")) {
            qrPayLoopQuery(qrPayResult.pay_no, payMethods);
        } else {
            toast(qrPayResult.errmsg);
            order.op_ver--;
        }
    }

    /**
     * Returns the snapshot taken in initView, not order.getUnpaidPrice(), so it lags until
     * initView runs again.
     */
    private float getRealPrice() {
        return unpaidPrice;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CODE_SCAN carries a scanned code under "CODE". Any other result code from the
        // scanner is ignored.
        if (requestCode == App.REQUEST_CODE_SCAN) {
            if (resultCode == App.RESULT_CODE_SCAN) {
                final String auth_code = data.getStringExtra("CODE");
                if (TextUtils.isEmpty(auth_code)) {
                    toast("扫码结果为空");
                    return;
                }

                // Before charging, it refetches the order to make sure the unpaid amount has not
                // moved. If the amount was selected at 45.5 and is now 40, it shows a toast,
                // reruns initView and does not charge.
                showProgressDialog("用户正在支付，请勿关闭..");
                //查询最新订单价格
                HttpManager.getLocalApi().getOrderDetail(makeParams("order_no", order.no).add("table_id", order.table_id)).enqueue(new CallbackPro<OrderDetailResult>() {
                    @Override
                    public void success(OrderDetailResult orderDetailResult) {
                        dismissProgressDialog();
                        if (orderDetailResult.isSucceed()) {
                            order = orderDetailResult.order;
                            // The float comparison uses !=, so any difference blocks the charge;
                            // an empty payMethods skips the check.
                            if (payMethods.size() > 0 && payMethods.get(0).price != order.getUnpaidPrice()) {
                                dismissProgressDialog();
                                toast("金额有误，请重试");
                                initView();
                                return;
                            }

                            //带着订单信息进行支付
                            execOnlinePay(auth_code, payMethods);
                        } else {
                            toast(orderDetailResult.errmsg);
                        }
                    }

                    @Override
                    public void failure(ErrorType errorType, int eCode) {
                        dismissProgressDialog();
                        toast("与主收银机通信异常，请检查网络后重试");
                    }
                });
            }
        } else if (requestCode == REQUEST_CODE_SEARCH_VIP) {
            // A null intent, such as when search is left without a choice, changes nothing. A
            // returned member updates the label and completes any pending balance-row selection.
            if (data == null) return;
            this.member = (Member) data.getSerializableExtra(SearchVipActivity.EXTRA_MEMBER);
            if (this.member !=null) {
                tvMemberLogin.setText(this.member.name + "  余额：" + this.member.getWallet());
            }
            if (member_position != -1 && this.member != null) {
                payMethodSelected(member_position);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending poll retries, so no qrPayLoopQuery runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void showProgressDialog() {
        showProgressDialog("请稍后...");
    }

    /**
     * Reuses a single non-cancelable dialog created on first use and only swaps its message;
     * nothing is shown once the activity is finishing.
     */
    protected void showProgressDialog(String message) {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Both forms come from the ParamsMaker singleton; the keyed form starts the map with one pair,
     * and callers chain add for more.
     */
    public ParamsMap makeParams() {
        return ParamsMaker.getInstance().make();
    }

    public ParamsMap makeParams(String key, String value) {
        return ParamsMaker.getInstance().make(key, value);
    }

    public void toast(String msg) {
        MyToast.show(this, msg);
    }

    public void toast(String msg, boolean isLong) {
        MyToast.show(this, msg, isLong);
    }
}
