/*
 * Shows the shopping cart for one table as a final order summary and submits it to the host.
 * onCreate reads the order number, table name and party size from the launching Intent, loads
 * every cart row from ShoppingCartDao, and fills the list and total. The confirm tap turns those
 * same cart rows into OrderPro entries and posts them with the order number through HttpManager's
 * local API. On success it prints a slip through PrintManager when auto cook is on, opens
 * OrderDetailActivity, empties the cart and finishes with App.RESULT_CODE_CONFIRM. mHoldConfirm
 * blocks a second submit while one is pending.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Order;
import com.melrivel.roundtable.mobile.bean.OrderPro;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.hardware.printer.PrintManager;
import com.melrivel.roundtable.mobile.net.http.CallbackPro;
import com.melrivel.roundtable.mobile.net.http.HttpManager;
import com.melrivel.roundtable.mobile.net.http.result.OrderDetailResult;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.JsonUtil;
import com.melrivel.roundtable.mobile.util.SPUtils;
import com.melrivel.roundtable.mobile.view.adapter.CommonAdapter;
import com.melrivel.roundtable.mobile.view.adapter.ViewHolder;
import com.melrivel.roundtable.mobile.view.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.list_product)
    MyListView listProduct;
    @BindView(R.id.tv_table)
    TextView tvTable;
    @BindView(R.id.tv_people)
    TextView tvPeople;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.tv_order_confirm)
    TextView tvOrderConfirm;

    private ShoppingCartDao shoppingCartDao = new ShoppingCartDao();
    /**
     * Both come from Intent extras; orderNo is sent back to the host unchanged on confirm.
     */
    private String tableName, orderNo;
    /**
     * The rows loaded in onCreate; confirm reads this same list rather than querying again, so it
     * stays null when the query returned null.
     */
    private ArrayList<ShoppingCart> shoppingCarts;
    private CommonAdapter<ShoppingCart> adapter;
    private int people;
    /**
     * Set when a confirm request starts and cleared only when it fails, so repeated taps cannot
     * send the order twice.
     */
    private boolean mHoldConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        ButterKnife.bind(this);
        statusBarLightMode();

        orderNo = getIntent().getStringExtra("order_no");
        tableName = getIntent().getStringExtra("table_name");
        // Defaults to 1 when the extra is absent.
        people = getIntent().getIntExtra("people_num", 1);

        tvTable.setText(tableName);
        tvPeople.setText(people + "人");

        shoppingCarts = shoppingCartDao.queryAll();
        // With a null cart no adapter is set and the total label keeps its layout text.
        if (shoppingCarts != null) {
            adapter = new CommonAdapter<ShoppingCart>(this, shoppingCarts, R.layout.item_confirm_order_list) {
                @Override
                public void convert(ViewHolder holder, ShoppingCart cart, int pos) {
                    String pro_name = cart.getName();
                    String style_name = cart.getStyle_name();
                    // A style, when present, is appended in parentheses, e.g. name "Tea" with
                    // style "Large" shows "Tea(Large)".
                    holder.setText(R.id.tv_product_name, TextUtils.isEmpty(style_name) ? pro_name : pro_name + "(" + style_name + ")");
                    holder.setText(R.id.tv_product_num, "x " + cart.getNum());
                    // The line total is unit price times quantity, e.g. 12.5 × 2 gives 25 before
                    // DecimalUtil.trim formats it.
                    holder.setText(R.id.tv_total_price, "¥" + DecimalUtil.trim(cart.getPrice() * cart.getNum()));
                    TextView tv = holder.getView(R.id.tv_product_remark);
                    String remark = cart.getRemark();
                    tv.setText("备注：" + remark);
                    // The remark line is hidden entirely when the cart row has no remark.
                    tv.setVisibility(TextUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
                }
            };
            listProduct.setAdapter(adapter);

            // A float sum of every line total, e.g. 12.5 × 2 plus 8 × 1 gives 33, then formatted
            // by DecimalUtil.trim with 2 as its second argument.
            float totalPrice = 0f;
            for (ShoppingCart shoppingCart : shoppingCarts) {
                totalPrice += shoppingCart.getPrice() * shoppingCart.getNum();
            }
            tvTotalPrice.setText(DecimalUtil.trim(totalPrice, 2) + "");
        }
    }

    @OnClick({R.id.iv_close, R.id.tv_order_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_order_confirm:
                // Returns early while a submit is in flight.
                if (mHoldConfirm) {
                    return;
                }
                mHoldConfirm = true;
                List<OrderPro> proList = new ArrayList<>();
                if (shoppingCarts != null) {
                    for (ShoppingCart cart : shoppingCarts) {
                        OrderPro orderPro = new OrderPro();
                        orderPro.proid = cart.pro_id;
                        orderPro.style_id = cart.getStyle_id();
                        orderPro.remark = cart.remark;
                        orderPro.num = cart.num;
                        // The type is copied only when set, and a package only for combo rows, so
                        // plain products go out without either.
                        if (!TextUtils.isEmpty(cart.type)) {
                            orderPro.type = cart.type;
                            if (cart.isCombo()) {
                                orderPro.setPackage(cart.getPackage());
                            }
                        }
                        orderPro.name = cart.getName();
                        orderPro.flavor = cart.flavors;
                        orderPro.discount = cart.discount_rate;
                        orderPro.is_present = cart.is_present;
                        proList.add(orderPro);
                    }
                }
                HashMap<String, String> data = new HashMap<>();
                // Read once and captured as final, so the callback decides on printing with the
                // same value that was sent; it goes out as "true" or "false" and defaults to true.
                final boolean autoCook = SPUtils.getBoolean("SP_CF_HOST_AUTO_COOK", true);
                data.put("auto_cook", autoCook + "");
                data.put("order_no", orderNo);
                data.put("pro_data", JsonUtil.toJson(proList));
                // The progress dialog shown here is dismissed in both callbacks.
                showProgressDialog();
                HttpManager.getLocalApi().orderConfirm(data)
                        .enqueue(new CallbackPro<OrderDetailResult>() {
                            @Override
                            public void success(OrderDetailResult result) {
                                dismissProgressDialog();
                                if (result.isSucceed()) {
                                    Intent intent = new Intent();
                                    intent.setClass(ConfirmOrderActivity.this, OrderDetailActivity.class);
                                    toast("下单成功");
                                    intent.putExtra("order", result.order);

                                    // Printing needs auto cook on and at least one newly added
                                    // product; the slip starts as a copy of the order with an
                                    // empty product list.
                                    if(autoCook && result.addedPros.size()>0){
                                        Order slipOrder = result.order.copy();
                                        slipOrder.prolist.clear();

                                        // When the order holds more products than were just added,
                                        // a copy of the first added product goes first with the
                                        // first status text; e.g. 5 in the order and 2 added gives
                                        // a slip of 3 rows.
                                        if(result.order.prolist.size()>result.addedPros.size()){
                                            OrderPro orderPro = result.addedPros.get(0).copy();
                                            orderPro.status = "已下厨";
                                            slipOrder.prolist.add(orderPro);
                                        }

                                        // The added products get the second status text and follow
                                        // on the slip; this changes the objects in
                                        // result.addedPros themselves.
                                        for(OrderPro orderPro :result.addedPros){
                                            orderPro.status = "未下厨";
                                        }
                                        slipOrder.prolist.addAll(result.addedPros);
                                        PrintManager.getInstance().orderConfirm(slipOrder, false);
                                    }
                                    startActivity(intent);

                                    // The cart is cleared only after a successful confirm, so a
                                    // failed submit leaves it for a retry.
                                    shoppingCartDao.deleteAll();
                                    setResult(App.RESULT_CODE_CONFIRM);
                                    finish();
                                } else {
                                    // Clearing the guard lets the user tap confirm again after an
                                    // error.
                                    mHoldConfirm = false;
                                    toast(result.errmsg);
                                }
                            }

                            @Override
                            public void failure(ErrorType errorType, int responseCode) {
                                mHoldConfirm = false;
                                dismissProgressDialog();
                                toast("与主收银机通信异常，请检查网络后重试");
                            }
                        });
                break;
        }
    }
}
