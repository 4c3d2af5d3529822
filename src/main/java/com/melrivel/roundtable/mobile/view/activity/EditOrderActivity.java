/*
 * Shows a bottom-anchored window for choosing how much of one product, or of one of its styles,
 * goes into the shopping cart, and writes that choice to the cart database on confirm. init loads
 * the product, builds a map from style index to product and selects one entry. setCurrentProduct,
 * the minus and add buttons and the on-screen keyboard all change tvCount's text, and the
 * TextWatcher on tvCount turns each change into an EditCountEvent. onEventMainThread uses that
 * event to update mCurPro.num, count and the total price. The keyboard's confirm key reads mCurPro
 * and the chosen flavors, then adds, updates or deletes the cart row and closes the window.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.Global;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Flavor;
import com.melrivel.roundtable.mobile.bean.FlavorName;
import com.melrivel.roundtable.mobile.bean.ProStyle;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.event.EditCountEvent;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.adapter.StyleAdapter;
import com.melrivel.roundtable.mobile.view.widget.DividerItemDecoration;
import com.melrivel.roundtable.mobile.view.widget.MyKeyboardView;
import com.melrivel.roundtable.mobile.view.widget.dialog.FlavorDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EditOrderActivity extends Activity {
    TextView tvBarCode;
    TextView tvName;
    TextView tvSubName;
    TextView tvStockSum;
    TextView tvPrice;
    TextView tvDoDiscount;
    TextView tvDiscountPercent;
    TextView tvFlavor;
    RelativeLayout layoutDiscountPercent;
    RecyclerView recyclerStyle;
    LinearLayout layoutStyle;
    ImageButton btnMinus;
    TextView tvCount;
    ImageButton btnAdd;
    TextView tvTotalPriceLabel;
    TextView tvTotalPrice;
    TextView tvOldTotalPrice;
    MyKeyboardView keyboard;
    /**
     * product is the item loaded in init. mCurPro is the selected style's product, or product
     * itself when there are no styles, and every quantity change is written to its num field.
     */
    public Product product, mCurPro, OrgProduct;
    /**
     * Filled in init only after the adapter has been constructed with it, in the same index order
     * as currentProductMap.
     */
    ArrayList<Product> products = new ArrayList<>();
    private ShoppingCartDao shoppingCartDao;//购物车数据库操作类
    /**
     * Keys are the style indexes 0 to n-1, so any position below size() maps to an entry. With no
     * styles, key 0 holds product itself.
     */
    private HashMap<Integer, Product> currentProductMap = new HashMap<>();//规格集合
    private Collection<Flavor> mFlavor;//口味集合
    /**
     * Mirrors the quantity shown in tvCount. The minus and add buttons change it, and
     * onEventMainThread overwrites it with the parsed text.
     */
    private float count = 0;
    private StyleAdapter styleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置没有标题,否则铺满不全
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_edit_order);
        // The result code is set before anything else, so every way of finishing returns it,
        // including cancel and a missing product.
        setResult(App.RESULT_CODE_GOTO_EDIT_ORDER_ACTIVITY);
        ButterKnife.bind(this);//绑定
        // Registration must come before init, because init ends by posting an EditCountEvent that
        // onEventMainThread needs to fill in the total.
        EventBus.getDefault().register(this);//注册事件
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度填满
        // Example: on a 1920-pixel-tall display this gives 1593 (1593.6 truncated by the int
        // cast).
        lp.height = (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 0.83f);//高度调整到合适的位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.shop_cart_activity_style);//动画效果
        shoppingCartDao = new ShoppingCartDao();//初始化DAO
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);//初始化布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerStyle.setLayoutManager(layoutManager);//设置布局管理器
        recyclerStyle.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));//设置分割线

        // By default the keyboard types into tvCount; onViewClicked retargets it to
        // tvDiscountPercent.
        keyboard.setTextView(tvCount);
        keyboard.setKeyboardOnClickListener(new MyKeyboardView.KeyboardOnClickListener() {
            @Override
            public void onClickNum(String num) {
                // With no style selected, digits are rejected by resetting the count to "0".
                if (mCurPro == null) {
                    MyToast.show(EditOrderActivity.this, "未选择任何规格", false);
                    tvCount.setText("0");
                }
            }

            @Override
            public void onClickDelete(String num) {

            }

            @Override
            public void onClickConfirm() {
                // With no selection nothing is saved, but the window still closes below.
                if (mCurPro != null) {
                    float num = mCurPro.num;
                    ShoppingCart shoppingCart = App.product2ShoppingCart(mCurPro);
                    if (mFlavor != null) {
                        // Example: selected names "Spicy" and "Large" build "Spicy Large ", and
                        // the trailing space is then cut to give "Spicy Large". If nothing is
                        // selected the string stays "".
                        String flavors = "";
                        for (Flavor flavor : mFlavor) {
                            for (FlavorName flavorName : flavor.nameList) {
                                if (flavorName.is_selected()) {
                                    flavors += flavorName.name + " ";
                                }
                            }

                        }
                        if (flavors.length() > 0) {
                            flavors = flavors.substring(0, flavors.length() - 1);
                        }
                        shoppingCart.flavors = flavors;
                    }
                    ShoppingCart shoppingCartByDB = shoppingCartDao.queryByShoppingCart(shoppingCart);
                    LogUtils.i("=======id====666666=====>" + shoppingCartByDB);
                    // There are four outcomes. With no row and num > 0 the item is added; with a
                    // row and num > 0 only num is updated; with a row and num <= 0 the row is
                    // deleted by its id; with no row and num <= 0 nothing changes.
                    if (shoppingCartByDB == null) {//无商品
                        if (num > 0) {//改变数量>0,添加商品
                            shoppingCartDao.add(shoppingCart);
                        }
                    } else {//有商品,更新/删除商品
                        if (num > 0) {//数量>0
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("num", mCurPro.num);
                            shoppingCartDao.updateByShoppingCart(shoppingCart, map);//更新一条记录
                        } else {//数量<=0
                            shoppingCartDao.deleteByMyid(shoppingCartByDB.getId() + "");
                        }
                    }
                }


                EditOrderActivity.this.finish();
            }
        });
        //tv_count数据变动监听,与键盘解耦合
        tvCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int changed) {
                if (mCurPro != null) {
                    EditCountEvent editCountEvent = new EditCountEvent();
                    editCountEvent.setNum(text.toString());
                    EventBus.getDefault().post(editCountEvent);
                } else {
                    MyToast.show(EditOrderActivity.this, "未选中任何规格", false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int removed, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        init();
    }

    /**
     * Dispatches on the ID of whichever of the seven bound views was clicked.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_do_discount:
                if (layoutDiscountPercent.getVisibility() == View.VISIBLE) {
                    layoutDiscountPercent.setVisibility(View.GONE);
                    keyboard.setTextView(tvCount);
                    tvCount.setBackgroundColor(getResources().getColor(R.color.blue));
                    tvCount.setTextColor(getResources().getColor(R.color.white));
                    break;
                } else {
                    // When the discount panel is shown there is no break, so execution falls
                    // through into the tv_discount_percent case, which highlights the discount
                    // field.
                    layoutDiscountPercent.setVisibility(View.VISIBLE);
                    keyboard.setTextView(tvDiscountPercent);
                    tvCount.setBackgroundColor(getResources().getColor(R.color.white));
                    tvCount.setTextColor(getResources().getColor(R.color.black));
                }
                //显示折扣时继续高亮折扣输入框
            case R.id.tv_discount_percent:
                keyboard.setTextView(tvDiscountPercent);
                tvCount.setBackgroundColor(getResources().getColor(R.color.white));
                tvCount.setTextColor(getResources().getColor(R.color.black));
                tvDiscountPercent.setBackgroundColor(getResources().getColor(R.color.blue));
                tvDiscountPercent.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.tv_flavor:
                // Flavors need a selected style. The dialog starts from the current mFlavor, and
                // on confirm the new collection replaces it for onClickConfirm to read.
                if (mCurPro == null) {
                    MyToast.show("请先选择规格");
                    return;
                }
                new FlavorDialog(this, mFlavor) {
                    @Override
                    public void onConfirm(Collection<Flavor> flavors) {
                        EditOrderActivity.this.mFlavor = flavors;
                    }
                }.show();
                break;
            case R.id.btn_minus:
                if (product == null) {
                    MyToast.show(this, "未选中任何规格", false);
                    return;
                }
                // Examples: 2.5 becomes 1.5, 1 becomes 0 and 0.5 becomes 0, so count never goes
                // below zero.
                if (count > 1) {
                    count--;
                } else {
                    count = 0;
                }

                // Setting the text fires the watcher, which posts the event that updates
                // mCurPro.num and the total.
                tvCount.setText(App.subZeroAndDot("" + DecimalUtil.trim(count, 2)));
                break;
            case R.id.tv_count:
                keyboard.setTextView(tvCount);
                tvCount.setBackgroundColor(getResources().getColor(R.color.blue));
                tvCount.setTextColor(getResources().getColor(R.color.white));
                tvDiscountPercent.setBackgroundColor(getResources().getColor(R.color.discount_gray));
                tvDiscountPercent.setTextColor(getResources().getColor(R.color.red));
                break;
            case R.id.btn_add:
                count++;
                if (mCurPro == null) {
                    MyToast.show(this, "未选中任何规格", false);
                    return;
                }
                // Follows the same chain as minus: the new text leads to a recalculated total.
                tvCount.setText(App.subZeroAndDot("" + DecimalUtil.trim(count, 2)));
                break;

            case R.id.btn_cancel:
                // Closes without writing to the cart.
                finish();
                break;
        }
    }

    /**
     * 重新计算价格
     *
     * @param editCountEvent eventbus
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EditCountEvent editCountEvent) {
        // Events are ignored until a style or product is selected.
        if (editCountEvent == null || mCurPro == null) {
            return;
        }

        float price = mCurPro.getPrice();
        String num = editCountEvent.getNum();
        float fNum = 0;
        // Empty text counts as 0, for example after every digit has been deleted. The total is
        // fNum times price, for example 3 × 12.5 = 37.5, passed through DecimalUtil.trim.
        if (!TextUtils.isEmpty(num)) {
            fNum = Float.parseFloat(num);
        }
        mCurPro.num = fNum;
        count = fNum;
        tvTotalPrice.setText("" + DecimalUtil.trim(fNum * price, 2));
        if (styleAdapter != null) {
            styleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置当前规格
     *
     * @param position 规格位置
     */
    private void setCurrentProduct(int position) {
        // Positions outside the map are ignored.
        if (currentProductMap == null || currentProductMap.size() <= position) return;
        mCurPro = currentProductMap.get(position);
        // Adds one to the selected entry's num and resets every other entry to 0, so only one
        // style carries a quantity. Example: with style 0 at 2, clicking style 1 sets style 0 to 0
        // and style 1 to its previous num plus 1.
        for (Map.Entry<Integer, Product> productEntry : currentProductMap.entrySet()) {
            if (mCurPro != null && mCurPro == productEntry.getValue()) {
                mCurPro.num += 1;
                continue;
            }
            productEntry.getValue().num = 0;
        }
        count = mCurPro.num;//购物车数量
        // The quantity shown is at least 1.
        if (count == 0) {
            count = 1;
        }
        tvBarCode.setText(TextUtils.isEmpty(mCurPro.bar_code) ? "" : mCurPro.bar_code);
        // This setText fires the watcher, so onEventMainThread then overwrites mCurPro.num and
        // count with the parsed text.
        tvCount.setText(App.subZeroAndDot("" + count));
        tvPrice.setText("¥" + mCurPro.getPrice());
        // Needs styleAdapter to exist, which is why init creates it before selecting style 0.
        styleAdapter.setClickPosition(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化
     */
    private void init() {
        // When the extra is missing, the id defaults to 0.
        int proId = getIntent().getIntExtra("pro_id", 0);
        product = Global.getProCopy(proId);//获取全局当前商品
        // The activity closes early here, before any view is filled.
        if (product == null) {
            MyToast.show(this, "找不到该商品", false);
            finish();
            return;
        }
        String proName = product.getName();
        ArrayList<ProStyle> stylelist = new ArrayList<>(product.stylelist);
        tvName.setText(proName);
        tvPrice.setText("¥" + product.getPrice());
        // The adapter is created before the styles are processed, because setCurrentProduct(0)
        // calls styleAdapter.
        styleAdapter = new StyleAdapter(this, products);
        recyclerStyle.setAdapter(styleAdapter);//设置adapter
        //设置Item点击事件
        styleAdapter.setOnItemClickListener(new StyleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                setCurrentProduct(position);
            }
        });
        Product productTemp;
        if (stylelist.size() > 0) {//该商品有规格
            layoutStyle.setVisibility(View.VISIBLE);
            for (int i = 0; i < stylelist.size(); i++) {
                ProStyle proStyle = stylelist.get(i);
                productTemp = App.style2Product(product, proStyle);
                currentProductMap.put(i, productTemp);
            }
            setCurrentProduct(0);
        } else {//该商品无规格
            layoutStyle.setVisibility(View.INVISIBLE);
            mCurPro = product;
            // The key is built by joining id and style_id as text; for example, 12 and 3 give
            // "123".
            String key = product.id + "" + product.style_id;
            ShoppingCart shoppingCart = shoppingCartDao.queryByShoppingCartId(key);
            if (shoppingCart != null) {
                count = shoppingCart.getNum();
            }
            // The count defaults to 1 when there is no cart row or the row holds 0.
            if (count == 0) {
                count = 1;
            }
            mCurPro.num = count;
            currentProductMap.put(0, mCurPro);
            tvCount.setText(count + "");
        }
        // Copies the map into products in index order, 0 to size()-1.
        for (int i = 0; i < currentProductMap.size(); i++) {
            productTemp = currentProductMap.get(i);
            products.add(productTemp);
        }
        //把部分口味数量加入设置
        if (product.flavor != null && product.flavor.size() > 0) {
            tvFlavor.setVisibility(View.VISIBLE);
            mFlavor = product.flavor;
        }
        // This first event sets the total price and mCurPro.num from the starting count.
        EditCountEvent editCountEvent = new EditCountEvent();
        editCountEvent.setNum(App.subZeroAndDot("" + count));
        EventBus.getDefault().post(editCountEvent);

    }
}
