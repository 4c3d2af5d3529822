/*
 * Shows one table order and starts the operations staff can run on it. onCreate fetches the order
 * from the local API using the table_id and order_no extras. When either extra is missing, it
 * renders a serialized order passed in instead, and with neither it closes. Every fetch and every
 * successful server operation (people count, remark, price change, item retreat) passes the
 * returned order to refresh. refresh stores it, copies its items into the list the adapter shares,
 * resets retreat mode, decides whether price editing is offered and redraws through
 * showOrderDetail.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.event.RefreshTableListEvent;
import com.melrivel.roundtable.mobile.hardware.printer.PrintManager;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.result.BaseResult;
import com.melrivel.roundtable.mobile.net.http.result.OrderDetailResult;
import com.melrivel.roundtable.mobile.net.http.utils.ParamsMap;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.util.ShopInfoUtils;
import com.melrivel.roundtable.mobile.view.adapter.recycleadapter.OrderProListAdapter;
import com.melrivel.roundtable.mobile.view.widget.FloatingMenu;
import com.melrivel.roundtable.mobile.view.widget.dialog.InputDialog;
import com.melrivel.roundtable.mobile.view.widget.dialog.ModifyPeopleNumDialog;
import com.melrivel.roundtable.mobile.view.widget.dialog.RetreatProReasonDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by the binder's unbind, so these
     * views are only usable between the two.
     */
    ImageView ivClose;
    TextView tvPrint;
    RecyclerView rvOrderList;
    TextView tvTotalRealPrice;
    TextView tvDiscountPrice;
    TextView tvUnpaidPrice;
    TextView tvTableName;
    TextView tvOrderNo;
    TextView tvOrderTime;
    TextView tvOrderPayStatus;
    TextView tvWaiter;
    TextView tvOrderRemark;
    TextView tvOrderStatus;
    LinearLayout llOrderInfo;
    View emptyView;
    com.melrivel.roundtable.mobile.view.widget.FloatingMenu fmOrderOp;
    RelativeLayout rlRemark;
    TextView tvTablePeople;
    RelativeLayout rlPeople;
    TextView tvCancelChangePrice;
    TextView tvSavePrice;
    TextView tvChangePrice;
    RelativeLayout rlOrderStatus;
    LinearLayout llChangePrice;


    /**
     * Built once in initView around mListPro; later updates go through notifyDataSetChanged and
     * the mode setters rather than a new adapter.
     */
    private OrderProListAdapter mAdapter;
    /**
     * Zero means the intent carried no table_id, which onCreate treats like a missing order
     * number.
     */
    private int tableId;
    private String mOrderNo;
    /**
     * The same list instance is handed to the adapter, so refresh clears and refills it instead of
     * assigning a new list.
     */
    private ArrayList<OrderPro> mListPro = new ArrayList<>();
    /**
     * Null until the first refresh; the click, menu and network handlers read mOrder.no and assume
     * it has been set.
     */
    private Order mOrder;
    private boolean mInChangeMode = false;//是否进入退菜模式
    /**
     * Recomputed on every refresh from the current items, so it can switch off after a reload.
     */
    private boolean mChangePriceModeEnable = false;//改价模式是否启用
    /**
     * Changed only through changePrice; refresh leaves it untouched.
     */
    private boolean mInChangePriceMode = false;//是否在改价模式中

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set and bound before initView, which uses rvOrderList
        // and fmOrderOp.
        setContentView(R.layout.activity_order_detail);
        ButterKnife.bind(this);
        statusBarLightMode();
        // The empty view stays visible until an order is rendered or the fetch returns.
        showViews(emptyView);

        tableId = getIntent().getIntExtra("table_id", 0);
        mOrderNo = getIntent().getStringExtra("order_no");

        initView();

        // Example: table_id 7 with order_no set leads to a network fetch. A missing table_id or an
        // empty order_no falls back to the serialized "order" extra, and without that the screen
        // closes immediately.
        if (tableId == 0 || TextUtils.isEmpty(mOrderNo)) {
            Order order = (Order) getIntent().getSerializableExtra("order");
            if (order != null) {
                hideViews(emptyView);
                refresh(order);
            } else {
                finish();
            }
        } else {
            // When this extra is true, payment is started as soon as the fetched order succeeds.
            boolean payEnable = getIntent().getBooleanExtra("EXTRA_KEY_FOR_PAY", false);
            getOrderDetailData(payEnable);
        }
    }

    /**
     * Once mOrder exists, its own number and table id are sent instead of the intent values, which
     * is what a reload after payment relies on.
     */
    private void getOrderDetailData(final boolean payEnable) {
        showProgressDialog();
        ParamsMap map = map();
        if (mOrder != null) {
            map.add("order_no", mOrder.no).add("table_id", mOrder.table_id);
        } else {
            map.add("order_no", mOrderNo).add("table_id", tableId);
        }

        HttpManager.getLocalApi().getOrderDetail(map)
                .enqueue(new CallbackPro<OrderDetailResult>() {
                    @Override
                    public void success(OrderDetailResult data) {
                        dismissProgressDialog();
                        hideViews(emptyView);
                        // A reply that reports failure closes the screen and shows the server's
                        // errmsg; a success renders the order and optionally opens payment.
                        if (data.isSucceed()) {
                            refresh(data.order);
                            if (payEnable) {
                                pay();
                            }
                        } else {
                            finish();
                            toast(data.errmsg);
                        }
                    }

                    @Override
                    public void failure(ErrorType errorType, int code) {
                        // A transport failure closes the screen as well, so no partially loaded
                        // order is left on display.
                        finish();
                        dismissProgressDialog();
                        toast("与主收银机通信异常，请检查网络后重试");
                    }
                });
    }

    /**
     * Example: items A (fluctuating price, cancelled) and B (fluctuating price, not cancelled)
     * enable price editing because of B. With only A, it stays disabled and showOrderDetail hides
     * the price bar.
     */
    private void refresh(final Order orderDetail) {
        mOrder = orderDetail;
        mListPro.clear();
        mListPro.addAll(new ArrayList<>(mOrder.prolist));
        mInChangeMode = false;
        // Leaves retreat mode in both the field and the adapter, so a reload never keeps items
        // marked for retreat.
        changeOrder(false);
        mChangePriceModeEnable = false;
        for (OrderPro pro : mListPro) {
            if (pro.isAllow_fluctuation_price() && !pro.isCanceled()) {
                mChangePriceModeEnable = true;
                break;
            }
        }
        showOrderDetail();
    }

    private void initView() {
        mAdapter = new OrderProListAdapter(this, mListPro);
        rvOrderList.setAdapter(mAdapter);
        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list scrolls together with its parent layout
        // instead of on its own.
        rvOrderList.setNestedScrollingEnabled(false);
        rvOrderList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Wires the floating menu: adding items leaves this screen, the retreat action toggles
        // retreat mode, and the remaining actions start server calls.
        fmOrderOp.setDuration(100);//动画时长
        fmOrderOp.setOnFabEventListener(new FloatingMenu.OnFabEventListener() {
            @Override
            public boolean onAddPro() {
                gotoAddProduct();
                // The screen closes after opening the product page, so the order is fetched again
                // when it is next opened.
                finish();
                return true;
            }

            @Override
            public boolean onChange() {
                mInChangeMode = true;
                changeOrder(mInChangeMode);
                return false;
            }

            @Override
            public boolean onPay() {
                // The action depends on the third button's current label: "结账" opens payment, and
                // any other label clears the table.
                if (fmOrderOp.tvFab3.getText().toString().equals("结账")) {
                    pay();
                } else {
                    clearTable();
                }
                return false;
            }

            @Override
            public boolean onDelPro() {
                return preRetreatPro();
            }

            @Override
            public boolean onDelOrder() {
                // Cancelling the order requires the "撤单" permission from ShopInfoUtils; without it
                // only a toast appears.
                if (!ShopInfoUtils.get().able("撤单")) {
                    toast("当前员工没有撤单权限");
                    return false;
                }
                delOrder();
                return false;
            }

            @Override
            public boolean onCancel() {
                mInChangeMode = false;
                changeOrder(mInChangeMode);
                return false;
            }

            @Override
            public void onMenuClose() {
                // Closing the menu while in retreat mode leaves that mode, so no selection
                // survives a closed menu.
                if (mInChangeMode) {
                    mInChangeMode = false;
                    changeOrder(mInChangeMode);
                }
            }
        });
    }

    private void delOrder() {
        showProgressDialog();
        HttpManager.getLocalApi().delOrder(map("order_no", mOrder.no))
                .enqueue(new CallbackPro<BaseResult>() {
                    @Override
                    public void success(BaseResult data) {
                        dismissProgressDialog();
                        // The table list refresh event is posted for every server reply, success
                        // or not; only a success closes the screen.
                        EventBus.getDefault().post(new RefreshTableListEvent());
                        if (data.isSucceed()) {
                            finish();
                        } else {
                            toast(data.errmsg);
                        }
                    }

                    @Override
                    public void failure(ErrorType errorType, int code) {
                        dismissProgressDialog();
                        toast("与主收银机通信异常，请检查网络后重试");
                    }
                });
    }

    private void showOrderDetail() {
        // Returns without drawing anything before the first order has been stored.
        if (mOrder == null) {
            return;
        }
        if (mOrder.staff != null) {
            tvWaiter.setText(mOrder.staff.name);
        }
        tvOrderTime.setText(mOrder.create_time);
        tvOrderNo.setText(mOrder.no);
        // Only the three labels checked below change the colour and the status line; any other
        // value keeps their previous state while the label itself is still shown.
        String payStatus = mOrder.getStatus(false);
        if (payStatus.equals("已结账")) {
            tvOrderPayStatus.setTextColor(getResources().getColor(R.color.green));
            tvOrderStatus.setText("该订单已结账");
        } else if (payStatus.equals("未支付")) {
            tvOrderPayStatus.setTextColor(getResources().getColor(R.color.red));
            tvOrderStatus.setText("该订单尚未支付");
        } else if (payStatus.equals("有付款")) {
            tvOrderPayStatus.setTextColor(getResources().getColor(R.color.gray2));
            tvOrderStatus.setText("该订单已有付款");
        }
        tvOrderPayStatus.setText(payStatus);
        tvOrderRemark.setText(mOrder.remark);
        // A waiting-to-be-called order gets the "(等叫)" suffix after its table name.
        tvTableName.setText(mOrder.table_name + (mOrder.isWaitCall ? "(等叫)" : ""));
        float unpaidPrice = mOrder.getUnpaidPrice();
        tvTablePeople.setText(mOrder.people + "人");
        tvTotalRealPrice.setText("￥" + mOrder.getTotalRealPrice());
        tvDiscountPrice.setText("￥" + mOrder.getCouponPrice());
        // A negative unpaid amount is shown as zero, so -3.5 is displayed as ￥0.
        tvUnpaidPrice.setText("￥" + (unpaidPrice < 0 ? 0 : unpaidPrice));
        // The menu is told the order is paid only when the label is exactly "已结账".
        fmOrderOp.setIsPaid(payStatus.equals("已结账"));
        mAdapter.notifyDataSetChanged(mOrder.prolist);
        // When price editing is offered, the cancel and save buttons show in price-change mode and
        // the change button shows outside it, so exactly one of the two sets is visible.
        if (mChangePriceModeEnable) {
            llChangePrice.setVisibility(View.VISIBLE);
            tvCancelChangePrice.setVisibility(mInChangePriceMode ? View.VISIBLE : View.GONE);
            tvSavePrice.setVisibility(mInChangePriceMode ? View.VISIBLE : View.GONE);
            tvChangePrice.setVisibility(mInChangePriceMode ? View.GONE : View.VISIBLE);
        } else {
            llChangePrice.setVisibility(View.GONE);
        }
    }

    /**
     * Single click handler for all seven views the binder gave listeners; it dispatches on the
     * view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.rl_people:
                ModifyPeopleNumDialog modifyPeopleNumDialog = new ModifyPeopleNumDialog(this, new ModifyPeopleNumDialog.OnPeopleSelConfirmListener() {
                    @Override
                    public boolean onConfirm(String peopleNum) {
                        // Input that parses to zero or less, for example "0", is rejected with a
                        // toast and false is returned; otherwise the request is sent and true is
                        // returned without waiting for the reply.
                        int num = DecimalUtil.parseInt(peopleNum);
                        if (num <= 0) {
                            toast("请输入正确人数");
                            return false;
                        }
                        HttpManager.getLocalApi().orderOpLocal(map("op", "change_people").add("order_no", mOrder.no).add("data", num))
                                .enqueue(new CallbackPro<OrderDetailResult>() {
                                    @Override
                                    public void success(OrderDetailResult data) {
                                        // The reply can arrive after the activity is gone, so it
                                        // is dropped then rather than updating dead views.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        if (data.isSucceed()) {
                                            refresh(data.order);
                                        } else {
                                            toast(data.errmsg);
                                        }
                                    }

                                    @Override
                                    public void failure(ErrorType errorType, int code) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        toast("与主收银机通信异常，请检查网络后重试");
                                    }
                                });
                        return true;
                    }
                });
                modifyPeopleNumDialog.show();
                // The title is set after show() is called.
                modifyPeopleNumDialog.setTitle("修改人数");
                break;
            case R.id.rl_remark:
                new InputDialog(this, new InputDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(final String remark) {
                        // The new remark is shown right away; a successful reply replaces it
                        // through refresh, while a failure leaves the local text on screen.
                        tvOrderRemark.setText(remark);
                        hideSoftInput(rlRemark);

                        HttpManager.getLocalApi().orderOpLocal(map("op", "remark")
                                .add("order_no", mOrder.no).add("data", remark))
                                .enqueue(new CallbackPro<OrderDetailResult>() {
                                    @Override
                                    public void success(final OrderDetailResult data) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        if (data.isSucceed()) {
                                            refresh(data.order);
                                        } else {
                                            toast(data.errmsg);
                                        }
                                    }

                                    @Override
                                    public void failure(ErrorType errorType, int code) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        toast("与主收银机通信异常，请检查网络后重试");
                                    }
                                });
                    }
                }, mOrder.remark).setTitle("备注").show();
                break;
            case R.id.tv_print:
                PrintManager.getInstance().orderPrint(mOrder, true);
                break;
            case R.id.tv_cancel_change_price:
                // Only the mode flag and the button visibility change here; no request is sent.
                changePrice(false);
                showOrderDetail();
                break;
            case R.id.tv_save_price:
                // Collects only fluctuating-price items whose change_price differs from price,
                // keyed by item id with the new price as text. Example: item "12" priced 30 and
                // edited to 28 adds one entry; if nothing was edited, an empty object is still
                // sent.
                JSONObject jo = new JSONObject();
                for (OrderPro pro : mOrder.prolist) {
                    if (pro.isAllow_fluctuation_price()) {
                        if (pro.change_price != pro.price) {
                            try {
                                jo.put(pro.id, pro.change_price + "");
                            } catch (JSONException e) {
                                toast(e.getMessage());
                                e.printStackTrace();
                                // A JSON error aborts the save before any request is made.
                                return;
                            }
                        }
                    }
                }

                HttpManager.getLocalApi().orderOpLocal(map("op", "change_price")
                        .add("order_no", mOrder.no).add("data", jo.toString()))
                        .enqueue(new CallbackPro<OrderDetailResult>() {
                            @Override
                            public void success(OrderDetailResult data) {
                                if (isDestroyed()) {
                                    return;
                                }
                                if (data.isSucceed()) {
                                    // Price-change mode is left before refresh so the redraw shows
                                    // the change button again.
                                    changePrice(false);
                                    refresh(data.order);
                                } else {
                                    toast(data.errmsg);
                                }
                            }

                            @Override
                            public void failure(ErrorType errorType, int code) {
                                if (isDestroyed()) {
                                    return;
                                }
                                toast("与主收银机通信异常，请检查网络后重试");
                            }
                        });
                break;
            case R.id.tv_change_price:
                changePrice(true);
                showOrderDetail();
                break;
        }
    }

    /**
     * 清台
     */
    private void clearTable() {
        showProgressDialog();
        HttpManager.getLocalApi().clearTable(map("order_no", mOrder.no))
                .enqueue(new CallbackPro<OrderDetailResult>() {
                    @Override
                    public void success(OrderDetailResult data) {
                        dismissProgressDialog();
                        if (data.isSucceed()) {
                            // Printing and the table list event depend on the reply carrying an
                            // order, but any success closes the screen.
                            if (data.order != null) {
                                PrintManager.getInstance().printStatement(data.order, false);
                                EventBus.getDefault().post(new RefreshTableListEvent());
                            }

                            finish();
                        } else {
                            toast(data.errmsg);
                        }
                    }

                    @Override
                    public void failure(ErrorType errorType, int code) {
                        dismissProgressDialog();
                        toast("与主收银机通信异常，请检查网络后重试");
                    }
                });
    }

    /**
     * Returns false when retreat cannot start (no permission, nothing selected) and true once a
     * reason dialog or the request is under way; a null order also yields true after a toast.
     */
    private boolean preRetreatPro() {
        if (!ShopInfoUtils.get().able("退菜")) {
            toast("当前员工没有退菜权限");
            return false;
        }
        if (mOrder == null) {
            toast("找不到订单，请刷新后重试");
            return true;
        }
        final ArrayList<OrderPro> retreatPros = mAdapter.getRetreatPros();
        if (retreatPros.size() == 0) {
            toast("请选择要退的菜");
            return false;
        }
        // A reason is asked for only if at least one selected item is already cooked; otherwise an
        // empty reason is sent.
        boolean anyCooked = false;
        for (OrderPro pro : retreatPros) {
            if (pro.isCooked()) {
                anyCooked = true;
                break;
            }
        }
        if (anyCooked) {
            new RetreatProReasonDialog(this) {
                @Override
                public void onConfirm(String reason) {
                    retreatPro(retreatPros, reason);
                }
            }.show();
        } else {
            retreatPro(retreatPros, "");
        }
        return true;
    }

    /**
     * Sends the selected items as JSON together with the order number and the reason.
     */
    private void retreatPro(final ArrayList<OrderPro> list, final String reason) {
        showProgressDialog();
        HttpManager.getLocalApi()
                .retreatPros(map("pro_data", JsonUtil.toJson(list))
                        .add("order_no", mOrder.no)
                        .add("reason", reason))
                .enqueue(new CallbackPro<OrderDetailResult>() {
                    @Override
                    public void success(final OrderDetailResult data) {
                        // Checked before dismissing the progress dialog, so a reply after
                        // destruction touches no UI.
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (data.isSucceed()) {
                            // refresh must run first: the retreat slip is printed only when the
                            // refreshed order reports retreated items, using the reason entered
                            // here.
                            refresh(data.order);
                            if (mOrder.retreatPros != null && mOrder.retreatPros.size() > 0) {
                                PrintManager.getInstance().retreatPro(mOrder, reason);
                            }
                        } else {
                            toast(data.errmsg);
                        }
                    }

                    @Override
                    public void failure(ErrorType errorType, int code) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgressDialog();
                        toast("与主收银机通信异常，请检查网络后重试");
                    }
                });
    }

    /**
     * Opens PayActivity only while the unpaid amount is above zero. The order travels wrapped in a
     * Bundle under "bundle_order". Request code REQUEST_CODE_PAY must match the one checked in
     * onActivityResult.
     */
    private void pay() {
        if (mOrder != null) {
            if (mOrder.getUnpaidPrice() <= 0) {
                toast("暂无需支付");
                return;
            }
            Intent intent = new Intent(this, PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", mOrder);
            intent.putExtra("bundle_order", bundle);
            startActivityForResult(intent, App.REQUEST_CODE_PAY);
        }
    }

    private void changeOrder(boolean changeEnable) {
        // The assignment inside the argument keeps the field and the adapter's retreat state equal
        // in a single step.
        mAdapter.setInChange(mInChangeMode = changeEnable);
    }

    private void changePrice(boolean changeEnable) {
        // Same pattern for price-change mode, keeping mInChangePriceMode and the adapter in step.
        mAdapter.setInChangePrice(mInChangePriceMode = changeEnable);
    }

    /**
     * 点击添加菜品，跳转到菜品页面
     */
    private void gotoAddProduct() {
        // Requires mOrder; passes the order number, table name, table id and people count to the
        // product page.
        Intent intent = new Intent();
        intent.setClass(OrderDetailActivity.this, ProductActivity.class);
        intent.putExtra("order_no", mOrder.no);
        intent.putExtra("table_name", mOrder.table_name);
        intent.putExtra("table_id", mOrder.table_id);
        intent.putExtra("people_num", mOrder.people);
        startActivity(intent);


    }

    /**
     * Only result code RESULT_CODE_PAY_FINISH for request REQUEST_CODE_PAY reloads the order, and
     * payment is not started again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and result codes are ignored, so a cancelled payment leaves the
        // displayed order unchanged.
        if (requestCode == App.REQUEST_CODE_PAY) {
            if (resultCode == App.RESULT_CODE_PAY_FINISH) {
                getOrderDetailData(false);
            }
        }
    }

}
