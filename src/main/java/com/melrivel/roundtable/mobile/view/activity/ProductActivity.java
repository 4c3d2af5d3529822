/*
 * Drives the menu screen for ordering at a table: a category list kept in step with a flattened
 * product list, and a cart stored through ShoppingCartDao. Tapping a product adds or increments a
 * cart row directly, opens a package dialog for combos, or hands off to EditOrderActivity; the
 * minus button posts a MinusEvent that this class handles itself by updating or deleting the row.
 * onResume and EditOrderEvent trigger a recount that rebuilds prolist, the per-product counts
 * shown in the list and the totals at the bottom. On leaving, the cart can be kept in a per-table
 * cache in Global, while onDestroy wipes the DAO's rows.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.Global;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Cate;
import com.melrivel.roundtable.mobile.bean.Flavor;
import com.melrivel.roundtable.mobile.bean.ProStyle;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.ProductDao;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.db.task.Task;
import com.melrivel.roundtable.mobile.db.task.TaskManager;
import com.melrivel.roundtable.mobile.event.ActivityManagerEvent;
import com.melrivel.roundtable.mobile.event.EditOrderEvent;
import com.melrivel.roundtable.mobile.event.MinusEvent;
import com.melrivel.roundtable.mobile.event.PrintMsgEvent;
import com.melrivel.roundtable.mobile.event.UpdateStockSumEvent;
import com.melrivel.roundtable.mobile.listener.LoadDataImpl;
import com.melrivel.roundtable.mobile.listener.LoadDataListener;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.adapter.CommonAdapter;
import com.melrivel.roundtable.mobile.view.adapter.ViewHolder;
import com.melrivel.roundtable.mobile.view.widget.dialog.PackageDialog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 商品点菜界面
 */
public class ProductActivity extends BaseActivity {
    /**
     * Assigned directly by ProductActivity$$ViewBinder during ButterKnife.bind, which is why these
     * stay package-visible and non-private.
     */
    ListView listCategory;
    ListView listProduct;
    ImageView ivClose;
    RelativeLayout rlSearch;
    ImageView ivShoppingCartIcon;
    TextView tvCount;
    TextView tvTotalPrice;
    TextView tv_table_info;

    /**
     * Last scroll state reported by the product list; it starts at -1, which is none of the list's
     * states, so category syncing in onScroll waits for the first state change.
     */
    private int scroll_state = -1;
    private CommonAdapter mAdapterCate;
    private CommonAdapter mAdapterPro;
    /**
     * cates and products are the same list objects given to the adapters, so they are only changed
     * in place with clear and addAll and never reassigned.
     */
    private List<Cate> cates = new ArrayList<Cate>();
    private List<Product> products = new ArrayList<Product>();
    /**
     * Cart rows matched to loaded products, replaced by each recount; goToConfirmActivity sends it
     * as the order and refuses when it is empty.
     */
    private ArrayList<ShoppingCart> prolist = new ArrayList<ShoppingCart>();
    private ShoppingCartDao shoppingCartDao = new ShoppingCartDao();
    private String orderNo;//订单号
    private String tableName;//桌台名称
    private int tableId;//桌台ID
    private int people;//人数
    /**
     * Written only inside the runOnUiThread block at the end of a recount.
     */
    private float total_price; // 购物车总价
    /**
     * Keeps quick repeated taps from opening EditOrderActivity twice; it is cleared when request 5
     * returns.
     */
    private boolean is_edit_order_activity_showing = false;//是否有编辑商品页面

    private LoadDataImpl mLoadDataImpl = new LoadDataImpl();
    private long firstTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        statusBarLightMode();
        EventBus.getDefault().register(this);
        // Without extras the table id falls back to 0, which turns off both cache restore and the
        // save prompt on back, and the head count falls back to 1.
        orderNo = getIntent().getStringExtra("order_no");
        tableName = getIntent().getStringExtra("table_name");
        tableId = getIntent().getIntExtra("table_id",0);
        people = getIntent().getIntExtra("people_num", 1);
        tv_table_info.setText(tableName+" "+people+"人");

        if (tableId > 0 ){
            // Rows saved for this table by the back-press dialog are put back into the DAO and
            // recounted right away.
            List<ShoppingCart> cacheList = Global.fetchCache( tableId);
            if (cacheList != null) {
                shoppingCartDao.add(cacheList);
                onEventMainThread(new EditOrderEvent());
            }
        }

        // The adapters must exist before getProductCate, because its success callback calls
        // notifyDataSetChanged on both.
        setupAdapter();

        mLoadDataImpl.getProductCate(new LoadDataListener<ArrayList<Cate>>() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoadSuccess(ArrayList<Cate> cates) {
                // A null result is ignored. Otherwise products are flattened category by category,
                // so each category's products sit together in category order, which the category
                // click handler relies on.
                if (cates == null) return;
                ProductActivity.this.cates.clear();
                ProductActivity.this.products.clear();
                ProductActivity.this.cates.addAll(cates);
                for (Cate c : ProductActivity.this.cates) {
                    ProductActivity.this.products.addAll(c.pros);
                }
                ProductActivity.this.mAdapterCate.notifyDataSetChanged();
                ProductActivity.this.mAdapterPro.notifyDataSetChanged();
            }

            @Override
            public void onLoadFailure(String msg) {

            }
        });
        listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scrolls to the first product whose cate_id matches the tapped category. For
                // example, with category A holding 2 products followed by B, tapping B selects
                // position 2; then B alone is marked checked.
                if (cates == null || cates.size() <= position) {
                    return;
                }
                Cate c = cates.get(position);
                String cate_id = "" + c.id;
                if (TextUtils.isEmpty(cate_id)) {
                    return;
                }
                if (products != null && !products.isEmpty()) {
                    for (int i = 0; i < products.size(); i++) {
                        Product product = products.get(i);
                        String pro_cate_id = "" + product.cate_id;
                        if (cate_id.equals(pro_cate_id)) {
                            listProduct.setSelection(i);
                            break;
                        }
                    }
                }
                for (Cate ca : cates) {
                    ca.checked = false;
                }
                c.checked = true;
                ProductActivity.this.mAdapterCate.notifyDataSetChanged();
            }
        });

        listProduct.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                scroll_state = scrollState;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (products != null && products.size() > firstVisibleItem) {
                    // Only while the user drags with a finger does the first visible product's
                    // category become the checked one and get scrolled into view; other scroll
                    // states leave the category list alone.
                    if (scroll_state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        //手动滑动时，选中首个可见商品所属的分类
                        Product pro = products.get(firstVisibleItem);
                        String cate_id = pro.cate_id + "";
                        if (TextUtils.isEmpty(cate_id) || cates == null || cates.isEmpty()){
                            return;
                        }
                        // Every category is visited so the match is checked and every other one is
                        // unchecked.
                        for (int j = 0; j < cates.size(); j++) {
                            Cate ca = cates.get(j);
                            if (cate_id.equals("" + ca.id)) {
                                ca.checked = true;
                                if (mAdapterCate != null){
                                    mAdapterCate.notifyDataSetChanged();
                                }
                                listCategory.setSelection(j);
                            } else {
                                ca.checked = false;
                            }
                        }
                    }
                }
            }
        });

        listProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (products == null || products.size() <= i) return;

                Product product = products.get(i);

                // Combos go through PackageDialog; on confirm, a copy of the product the dialog
                // returns becomes a new cart row with quantity 1.
                if (product.isCombo()) {
                    new PackageDialog(ProductActivity.this, product) {
                        @Override
                        public boolean onConfirm(Product pro) {

                            ShoppingCart shoppingCart = App.product2ShoppingCart(pro.copy());
                            shoppingCart.setNum(1);
                            shoppingCartDao.add(shoppingCart);

                            return true;
                        }
                    }.show();
                    return;
                }

                Collection<ProStyle> styles = product.stylelist; // 规格列表
                if (styles == null || styles.size() < 1) {
                    DecimalUtil.trim(product.stock_sum, 2);
                }

                // -1 marks that the product has styles or flavors. 0 means it has none.
                int add_condition_style = 0;
                int add_condition_flavor = 0;

                if (styles != null && styles.size() > 0) { // 有规格
                    add_condition_style = -1;
                }
                Collection<Flavor> flavors = product.flavor; // 口味列表
                if (flavors != null && flavors.size() > 0) { // 有口味
                    add_condition_flavor = -1;
                }

                // The product is converted to a cart row only to look up a matching existing row;
                // what counts as a match is decided by queryByShoppingCart.
                ShoppingCart shoppingCart = App.product2ShoppingCart(product);
                ShoppingCart item = shoppingCartDao.queryByShoppingCart(shoppingCart);

                if (null == item) {
                    // A direct add happens only for unit 份 with no styles and no flavors; anything
                    // else needs EditOrderActivity to choose options, and request code 5 is what
                    // onActivityResult uses to clear the guard.
                    if ("份".equals(product.unit_name) && add_condition_style == 0
                            && add_condition_flavor == 0) {
                        // 份的商品，无规格，无口味
                        shoppingCart.setNum(1);
                        shoppingCartDao.add(shoppingCart);
                        return;
                    } else {
                        // 非份的商品或有规格/口味，跳转点菜明细界面
                        if (!is_edit_order_activity_showing) {
                            Intent intent = new Intent();
                            intent.setClass(ProductActivity.this, EditOrderActivity.class);
                            intent.putExtra("pro_id", product.id);
                            startActivityForResult(intent, 5);
                            is_edit_order_activity_showing = true;
                        }
                        return;
                    }


                } else {
                    if ("份".equals(product.unit_name) && add_condition_style == 0
                            && add_condition_flavor == 0) {

                        //购物车里已有相同的商品
                        float num = item.getNum();
                        // Example: an existing row with quantity 2 is updated to 3, stored as the
                        // string form of 3.0 passed through App.subZeroAndDot, together with the
                        // lookup row's remark.
                        num = num + 1;
                        product.getPrice();

                        HashMap kv = new HashMap();
                        kv.put("num", App.subZeroAndDot(num + ""));
                        kv.put("remark", shoppingCart.getRemark());
                        shoppingCartDao.updateByShoppingCart(shoppingCart, kv);
                        return;
                    } else {
                        if (!is_edit_order_activity_showing) {
                            // 跳转点菜明细界面
                            Intent intent = new Intent();
                            intent.setClass(ProductActivity.this, EditOrderActivity.class);
                            intent.putExtra("pro_id", product.id);
                            startActivityForResult(intent, 5);
                            is_edit_order_activity_showing = true;
                        }

                    }

                }
            }

        });
    }

    private void setupAdapter() {

        if (mAdapterPro == null) {
            mAdapterPro = new CommonAdapter<Product>(ProductActivity.this, products, R.layout.item_product) {
                @Override
                public void convert(ViewHolder holder, final Product item, final int position) {
                    // Captured as finals for the minus listener, which runs later for this row's
                    // item.
                    final String unit_name = item.unit_name;
                    final float stock_sum = item.stock_sum;
                    float num = item.num; // 购物车选择数量

                    Collection<ProStyle> styles = item.stylelist; // 规格列表

                    holder.setText(R.id.tv_product_name, item.getName());
                    holder.setText(R.id.tv_product_price, "¥" + item.getPrice() + "/" + item.unit_name);

                    // item.num is the count set by the last recount; at 0 or below, the minus
                    // control and the count are made INVISIBLE, so they keep their space.
                    if (num > 0) {
                        holder.getView(R.id.layout_minus).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_product_count).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_product_count, App.subZeroAndDot(num + ""));
                    } else {
                        holder.getView(R.id.layout_minus).setVisibility(View.INVISIBLE);
                        holder.getView(R.id.tv_product_count).setVisibility(View.INVISIBLE);
                    }
                    // The stock note appears only for products without styles and with fewer than
                    // 10 left; a float is concatenated, so stock 5 shows （剩余5.0）. At 0 or below,
                    // the name and price turn grey.
                    if (stock_sum < 10 && (styles == null || styles.size() < 1)) {
                        if (styles == null || styles.size() < 1) {
                            //商品没有规格时显示剩余库存
                            holder.getView(R.id.tv_surplus_product).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_surplus_product, "（剩余" + stock_sum + "）");

                            if (stock_sum <= 0) {
                                ((TextView) holder.getView(R.id.tv_product_name)).setTextColor(Color.parseColor("#989898"));
                                ((TextView) holder.getView(R.id.tv_product_price)).setTextColor(Color.parseColor("#989898"));
                            } else {
                                ((TextView) holder.getView(R.id.tv_product_name)).setTextColor(Color.parseColor("#040404"));
                                ((TextView) holder.getView(R.id.tv_product_price)).setTextColor(Color.parseColor("#fe6061"));
                            }
                        }
                    } else {
                        holder.getView(R.id.tv_surplus_product).setVisibility(View.GONE);
                        ((TextView) holder.getView(R.id.tv_product_name)).setTextColor(Color.parseColor("#040404"));
                        ((TextView) holder.getView(R.id.tv_product_price)).setTextColor(Color.parseColor("#fe6061"));
                    }
                    holder.getView(R.id.layout_minus).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 减号逻辑
                            if ("份".equals(unit_name)  ) {
                                // The lookup key is item.id followed directly by item.style_id as
                                // text, so 12 and 3 give "123"; it is matched together with the
                                // item's remark.
                                StringBuilder builder = new StringBuilder();
                                builder.append(item.id);
                                builder.append(item.style_id);
                                String shoppingCartId = builder.toString();
                                ShoppingCart lookup = new ShoppingCart();
                                lookup.setShoping_cart_id(shoppingCartId);
                                lookup.setRemark(item.remark);
                                ShoppingCart curr = shoppingCartDao.queryByShoppingCart(lookup);
                                // If no row matches, the tap does nothing.
                                if (curr != null) {
                                    int id = curr.getId();
                                    float num = curr.getNum();
                                    // The new quantity is sent in a MinusEvent rather than written
                                    // here. Example: price 8.5 and a row holding 3 give num 2 and
                                    // total "17.00"; a row holding 1 gives num 0 and ".00".
                                    num = num - 1;
                                    float price = item.getPrice();

                                    DecimalFormat df = new DecimalFormat("#.00");
                                    String total_price = df.format(price * num);

                                    MinusEvent event = new MinusEvent();
                                    event.setMyid(id);
                                    event.setNum(num);
                                    event.setTotal_price(total_price);
                                    EventBus.getDefault().post(event);
                                    return;
                                }

                            }else{
                                // Other units always open EditOrderActivity, without asking for a
                                // result and without the is_edit_order_activity_showing guard.
                                Intent intent = new Intent();
                                intent.setClass(ProductActivity.this, EditOrderActivity.class);
                                intent.putExtra("pro_id", item.id);
                                startActivity(intent);
                            }


                        }
                    });
                }
            };

            listProduct.setAdapter(mAdapterPro);
        }
        if (mAdapterCate == null) {


            mAdapterCate = new CommonAdapter<Cate>(ProductActivity.this, cates, R.layout.item_category) {


                @Override
                public void convert(ViewHolder holder, Cate item, int position) {
                    holder.setText(R.id.tv_category_name, item.name);

                    // The checked category gets red text on white; the others get black on
                    // category_bg.
                    if (item.checked) {
                        holder.setTextColor(R.id.tv_category_name, getResources().getColor(R.color.red));
                        holder.setViewBackground(R.id.layout_cate_convert_view, R.color.white);
                    } else {
                        holder.setTextColor(R.id.tv_category_name, getResources().getColor(R.color.black));
                        holder.setViewBackground(R.id.layout_cate_convert_view, R.color.category_bg);
                    }
                }
            };

            listCategory.setAdapter(mAdapterCate);
        }
    }

    /**
     * For example, minus on a row holding 1 arrives with num 0 and deletes the row by its id,
     * while a row holding 3 is rewritten to 2.
     */
    public void onEventMainThread(MinusEvent event) {
        //数量大于0时更新数量，否则删除该条数据
        if (event != null) {
            int myid = event.getMyid();
            if (TextUtils.isEmpty("" + myid)) return;
            double num = event.getNum();
            if (num > 0) {
                HashMap kv = new HashMap();
                kv.put("num", App.subZeroAndDot(num + ""));
                shoppingCartDao.updateByMyid(myid, kv);
            } else {
                HashMap whereV = new HashMap(1);
                whereV.put("id", myid + "");
                shoppingCartDao.deleteByMap(whereV);
            }
        }
    }

    public void onEventMainThread(EditOrderEvent event) {
        // 根据购物车重新统计各商品已点数量、总数量和总金额
        if (!isFront()){
            return;
        }
        TaskManager.getInstance().addCommand(new Task() {
            @Override
            public void exec() {
                if (shoppingCartDao == null) {
                    return;
                }
                // One-element arrays let the Runnable below read the sums, since captured locals
                // must be effectively final.
                final int[] count = {0};
                final float[] total_price = {0};
                prolist = new ArrayList<>();
                List<ShoppingCart> all = shoppingCartDao.queryAll();

                //初始化 所有的+号旁边的数量/规格数量
                for (Product p : products) {
                    // Counts are zeroed first, so a product no longer in the cart drops back to 0.
                    p.num=0f;
                    Collection<ProStyle> stylelist = p.stylelist;
                    if (stylelist!=null){
                        for (ProStyle style : stylelist) {
                            style.num=0f;
                        }
                    }
                }
                // Each product sums all cart rows with its pro_id, so rows of 2 and 1 for
                // different styles show 3. Rows whose pro_id matches no loaded product are left
                // out of prolist and the totals.
                for (Product pro : products) {
                    int pro_id = pro.id;
                    float pro_count = 0;
                    for (ShoppingCart cart : all) {
                        if (cart.pro_id == pro_id) {
                            prolist.add(cart);
                            float price = cart.getPrice();
                            float num = cart.getNum();
                            pro_count+=num;
                            pro.num = pro_count;
                            // count is an int, so += casts back after each step and fractional
                            // quantities are cut: 1.5 then 2 give 1 then 3. Each row's price times
                            // quantity is trimmed to two places before being added.
                            count[0] += num;
                            total_price[0] += DecimalUtil.trim(price * num, 2);
                        }
                    }
                }

                // The fields and views are written inside runOnUiThread, after the sums are
                // complete.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProductActivity.this.total_price = total_price[0];
                        tvTotalPrice.setText("¥" + DecimalUtil.trim(ProductActivity.this.total_price, 2));
                        if (count[0] > 0) {
                            tvCount.setVisibility(View.VISIBLE);
                            tvCount.setText(count[0] + "");
                        } else {
                            tvCount.setVisibility(View.GONE);

                        }
                        //更新列表的数量
                        if (ProductActivity.this.mAdapterPro != null) {
                            ProductActivity.this.mAdapterPro.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * 收到库存更新通知，重新查询商品并刷新菜单
     */
    public void onEventMainThread(UpdateStockSumEvent event){
        // Products are reloaded in place from ProductDao.queryAll, so the adapter keeps the same
        // list. Categories are left as they are, and per-product counts are refreshed only by the
        // next recount.
        if (products != null){
            products.clear();
            ProductDao productDao = new ProductDao();
            ArrayList<Product> productsOnSale = productDao.queryAll();
            if (productsOnSale != null) {
                products.addAll(productsOnSale);
            }
        }

        if (mAdapterPro != null){
            mAdapterPro.notifyDataSetChanged();
        }
    }

    public void onViewClicked(View view) {
        Intent intent = new Intent();
        // Dispatches on the id of the five views wired by the binder; the one Intent is filled in
        // per branch.
        switch (view.getId()) {

            // A result code of RESULT_CODE_ADDPROFORSCAN from the barcode screen goes straight to
            // confirmation.
            case R.id.iv_scan:
                try {
                    intent.setClass(this, AddProForBarcodeActivity.class);
                    startActivityForResult(intent, App.REQUEST_CODE_ADDPROFORSCAN);
                } catch (Exception e) {

                }

                break;
            case R.id.iv_close_pro_activity:
                onBackPressed();
                break;
            case R.id.rl_search:
                intent.setClass(this, SearchProductActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_shopping_cart_icon:
                intent.setClass(this, ShopCartActivity.class);
                // The cart screen gets the order number; the search screen gets no extras.
                intent.putExtra("order_no", orderNo);
                startActivity(intent);
                break;
            case R.id.bt_confirm:
                //确认下单
                goToConfirmActivity();
                break;
        }
    }

    private void goToConfirmActivity() {
        // prolist holds only what the last recount saw, so it may lag a cart change whose recount
        // task has not finished.
        if (prolist == null || prolist.size() <= 0) {
            MyToast.show(ProductActivity.this, "未选择商品", false);
            return;
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putSerializable("prolist", prolist);
        bundle.putFloat("total_price", total_price);
        intent.setClass(ProductActivity.this, ConfirmOrderActivity.class);
        intent.putExtra("bundle_extra", bundle);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("table_name", tableName);
        intent.putExtra("people_num", people);
        // Request code 1. A result code of RESULT_CODE_CONFIRM from any request closes this screen.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5 clears the guard whatever the result; the scan request moves on to
        // confirmation only with its own result code.
        switch (requestCode) {
            case 5:
                //编辑商品页面返回后，重置显示状态
                is_edit_order_activity_showing = false;
                break;
            case App.REQUEST_CODE_ADDPROFORSCAN:
                if (resultCode==App.RESULT_CODE_ADDPROFORSCAN){
                    goToConfirmActivity();
                }
                break;
        }
        if (resultCode == App.RESULT_CODE_CONFIRM){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cart rows are wiped when the screen is destroyed, so only rows stored in Global's
        // per-table cache outlive it.
        shoppingCartDao.deleteAll();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void onEventMainThread(PrintMsgEvent event) {
        MyToast.show(this, event.message, true);
    }

    public void onEventMainThread(ActivityManagerEvent event){
        // Other finish types are ignored by this screen.
        if (event.getFinishType() == -1){ // 退回登录页面
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        final ArrayList shoppingCarts = shoppingCartDao.queryAll();
        // The prompt appears only with a real table id and a non-empty cart. Cancel drops the
        // table's cache and Save stores the queried rows under the table id; both finish the
        // screen, after which onDestroy clears the DAO.
        if (tableId > 0 && shoppingCarts != null && shoppingCarts.size() > 0) {
            new AlertDialog.Builder(this)
                    .setMessage("还有商品未下单，是否保存？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Global.removeCache( tableId);
                            ProductActivity.this.finish();
                        }
                    })
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Global.putCache( tableId, shoppingCarts);
                            ProductActivity.this.finish();
                        }
                    })
                    .create()
                    .show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts on every return, e.g. after EditOrderActivity or ShopCartActivity changed the
        // cart.
        onEventMainThread(new EditOrderEvent());
    }
}
