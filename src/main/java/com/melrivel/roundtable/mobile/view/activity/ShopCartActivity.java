/*
 * Shows the saved shopping cart as a bottom sheet 70% of the screen tall, listing each item's
 * name, line price, quantity and remark, with a total. Items are read from ShoppingCartDao into
 * prolist. onEventMainThread reloads that list and recomputes the total when an EditOrderEvent
 * arrives while the activity is in front, and onResume calls it directly. Tapping minus posts a
 * MinusEvent with the lowered quantity rather than writing the change itself. Tapping an item
 * opens a remark dialog that saves through the DAO, and a long press deletes the item's row. The
 * confirm button hands the list and total to ConfirmOrderActivity.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.event.EditOrderEvent;
import com.melrivel.roundtable.mobile.event.MinusEvent;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.adapter.CommonAdapter;
import com.melrivel.roundtable.mobile.view.adapter.ViewHolder;
import com.melrivel.roundtable.mobile.view.widget.dialog.RemarkDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopCartActivity extends Activity {

    ListView listProduct;
    TextView title;
    TextView tvClear;
    TextView tvTotalPrice;
    TextView tvGotoConfirmActivity;
    FrameLayout layoutShoppingCart;
    private CommonAdapter productAdapter;
    private ArrayList<ShoppingCart> prolist;
    private ShoppingCart shoppingCart;
    /**
     * Holds the sum from the latest onEventMainThread run, and this is the value sent to the
     * confirm screen.
     */
    private float total_price = 0;
    private ShoppingCartDao shoppingCartDao;
    private String order_no;
    /**
     * Set in onResume and cleared in onPause; onEventMainThread ignores events while it is false.
     */
    private boolean isFront = false;//判断当前activity是否是前台Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        setContentView(R.layout.activity_shop_cart);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        //设置宽高
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams par = window.getAttributes();
        par.width = WindowManager.LayoutParams.MATCH_PARENT;
        Display display = window.getWindowManager().getDefaultDisplay();
        // For example, a display height of 1920 gives a 1344-pixel window, full width and pinned
        // to the bottom.
        par.height = (int) (display.getHeight() * 0.7f);
        par.gravity = Gravity.BOTTOM;
        window.setAttributes(par);
        window.setWindowAnimations(R.style.shop_cart_activity_style);
        Intent intent = getIntent();
        order_no = intent.getStringExtra("order_no");
        //查询订单中的所有商品
        shoppingCartDao = new ShoppingCartDao();
        prolist = shoppingCartDao.queryAll();
        //设置列表适配器
        if (prolist != null && prolist.size() > 0) {
            productAdapter = new CommonAdapter<ShoppingCart>(this, prolist, R.layout.item_shop_cart_product) {
                @Override
                public void convert(ViewHolder holder, final ShoppingCart shoppingCart, int position) {
                    float num = shoppingCart.getNum();
                    // For example, price 12.5 and num 2 produce a price text of "¥25.0".
                    float total_price = DecimalUtil.trim(shoppingCart.getPrice() * num, 2);
                    String names = shoppingCart.getName();
                    if (!TextUtils.isEmpty(shoppingCart.getStyle_name())) {
                        names += shoppingCart.getStyle_name();
                    }
                    holder.setText(R.id.tv_product_name, names);
                    holder.setText(R.id.tv_product_price, "¥" + total_price);
                    // A zero quantity hides both the minus control and the count instead of
                    // showing 0.
                    if (num > 0) {
                        holder.getView(R.id.layout_minus).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_product_count).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_product_count, App.subZeroAndDot("" + DecimalUtil.trim(num, 2)));
                    } else {
                        holder.getView(R.id.layout_minus).setVisibility(View.INVISIBLE);
                        holder.getView(R.id.tv_product_count).setVisibility(View.INVISIBLE);
                    }

                    //备注
                    String remark = "";
                    // When both a remark and flavors are set, they show as two lines joined by
                    // \r\n, remark first. With neither, the remark view is GONE so the row
                    // collapses.
                    String desc = "备注：" + shoppingCart.getRemark();
                    if (!TextUtils.isEmpty(shoppingCart.getRemark())) {
                        remark += desc;
                    }
                    String taste = shoppingCart.flavors;
                    if (!TextUtils.isEmpty(taste)) {
                        String taste_str = "口味：" + taste;
                        if (!TextUtils.isEmpty(remark)) {
                            remark += "\r\n";
                        }
                        remark += taste_str;
                    }
                    if (!TextUtils.isEmpty(remark)) {
                        holder.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_remark, remark);
                    } else {
                        holder.getView(R.id.tv_remark).setVisibility(View.GONE);
                    }

                    holder.getView(R.id.layout_minus).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            float num = shoppingCart.getNum();
                            // The quantity drops by one but never below zero: 3 becomes 2, and any
                            // value of 1 or less, such as 0.5, becomes 0. The new quantity and
                            // line total travel in the MinusEvent (price 12.5 at quantity 2 gives
                            // "25.0"); this listener changes neither the list nor the database.
                            if (num > 1) {
                                num -= 1;
                            } else {
                                num = 0;
                            }
                            float total_price = shoppingCart.getPrice() * num;
                            total_price = DecimalUtil.trim(total_price, 2);
                            MinusEvent minusEvent = new MinusEvent();
                            minusEvent.setMyid(shoppingCart.getId());
                            minusEvent.setNum(DecimalUtil.trim(num, 2));
                            minusEvent.setTotal_price(total_price + "");
                            EventBus.getDefault().post(minusEvent);
                        }
                    });
                }
            };
            listProduct.setAdapter(productAdapter);
        }
        // Posted during onCreate, before onResume has set isFront, so this activity's own handler
        // returns at once; onResume runs the same refresh directly.
        EventBus.getDefault().post(new EditOrderEvent());

        //长按移除商品
        listProduct.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                // Deletes the database row matching the item's id. Returning true consumes the
                // press, so the item click does not also fire.
                ShoppingCart cart = prolist.get(position);
                HashMap map = new HashMap<>(1);
                map.put("id", cart.getId() + "");
                shoppingCartDao.deleteByMap(map);
                return true;
            }
        });
        //点击后显示商品备注
        listProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the field so that the dialog callback updates the tapped item; the
                // dialog opens showing that item's current remark.
                shoppingCart = prolist.get(position);
                new RemarkDialog(ShopCartActivity.this, new RemarkDialog.OnRemarkConfirmClickListener() {
                    @Override
                    public void setRemarkText(String text) {
                        HashMap<String, Object> map = new HashMap<>(1);
                        map.put("remark", text);
                        shoppingCartDao.updateByShoppingCart(shoppingCart, map);
                        productAdapter.notifyDataSetChanged();
                    }
                }, shoppingCart.getRemark()).show();
            }
        });
    }

    /**
     * Refills prolist in place, because the adapter holds this same list object. The total is then
     * recomputed from trimmed line totals: 12.5×2 plus 3×1 gives "¥28.0", while a zero total is
     * shown as "¥0.00".
     */
    public void onEventMainThread(EditOrderEvent event) {
        if (!isFront()) {
            return;
        }
        if (shoppingCartDao != null) {
            prolist.clear();
            prolist.addAll(shoppingCartDao.queryAll());
            float total = 0;
            for (ShoppingCart s : prolist) {
                float line_total = s.getPrice() * s.getNum();
                line_total = DecimalUtil.trim(line_total, 2);
                total += line_total;
            }
            total_price = total;
            if (total_price == 0) {
                tvTotalPrice.setText("¥0.00");
            } else {
                tvTotalPrice.setText("¥" + DecimalUtil.trim(total_price, 2));
            }
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_clear:
                // Clears both the database rows and the in-memory list that the adapter displays.
                shoppingCartDao.deleteAll();
                if (prolist != null) {
                    prolist.clear();
                }
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_goto_confirm_activity:
                // The sheet finishes after starting the confirm screen, so it is no longer on the
                // back stack behind it.
                goToConfirmActivity();
                finish();
                break;
            case R.id.layout_shopping_cart:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 去确认订单详情页
     */
    private void goToConfirmActivity() {
        // A null or empty cart shows a toast instead of opening the confirm screen. Otherwise the
        // list travels as a Serializable in a nested bundle under "bundle_extra", next to the
        // order_no taken from the launching intent.
        if (prolist != null && prolist.size() > 0) {

            Intent it = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("prolist", prolist);
            bundle.putFloat("total_price", total_price);
            it.putExtra("bundle_extra", bundle);
            it.putExtra("order_no", order_no);
            it.setClass(this, ConfirmOrderActivity.class);
            startActivity(it);
        } else {
            MyToast.show(this, "未选择商品", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        // Refreshes the list and total each time the sheet returns to the front. This runs after
        // isFront is set, so the guard passes.
        onEventMainThread(new EditOrderEvent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    public boolean isFront() {
        return isFront;
    }
}
