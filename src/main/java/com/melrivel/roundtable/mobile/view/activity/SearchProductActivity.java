/*
 * Lets the user search products by keyword and change their shopping-cart quantities from the
 * results. Each text change rebuilds products from Global.getProsByKeyword and refreshes
 * productAdapter. A row tap adds one to the cart line of a simple product or opens
 * EditOrderActivity. The minus control posts a MinusEvent, which this activity, registered on
 * EventBus, handles by updating or deleting the cart row. Shown counts come from
 * onEventMainThread(EditOrderEvent), which onResume also calls; it sums cart quantities into the
 * listed products in a TaskManager task.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.Global;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Flavor;
import com.melrivel.roundtable.mobile.bean.ProStyle;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.ProductDao;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.db.task.Task;
import com.melrivel.roundtable.mobile.db.task.TaskManager;
import com.melrivel.roundtable.mobile.event.EditOrderEvent;
import com.melrivel.roundtable.mobile.event.MinusEvent;
import com.melrivel.roundtable.mobile.view.adapter.CommonAdapter;
import com.melrivel.roundtable.mobile.view.adapter.ViewHolder;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SearchProductActivity extends BaseActivity {

    /**
     * Set by the view binder during ButterKnife.bind in onCreate, so nothing may use these three
     * views before that call.
     */
    EditText edtSearch;
    ImageView ivDelete;
    ListView lvProdcut;
    /**
     * Current search results; the same list object is handed to productAdapter and is only cleared
     * and refilled, never reassigned.
     */
    private List<Product> products = new ArrayList<>();
    private ShoppingCartDao shoppingCartDao;
    private CommonAdapter productAdapter;
    private ProductDao productDao;
    /**
     * Set when a row tap starts EditOrderActivity for a result and cleared in onActivityResult for
     * request code 5, so further row taps do not open another editor while one is up.
     */
    private boolean is_edit_order_activity_showing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
        statusBarLightMode();
        // Binding must come before initView, which adds listeners to the bound views.
        ButterKnife.bind(this);
        // Registered until onDestroy, so MinusEvent and EditOrderEvent posts reach the
        // onEventMainThread methods below.
        EventBus.getDefault().register(this);
        initView();

    }

    private void initView() {
        productDao=new ProductDao();
        shoppingCartDao = new ShoppingCartDao();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon shows only while the field has text; the search uses the trimmed
                // text, so a field of spaces alone clears the results.
                if (edtSearch.getText().length() > 0) {
                    ivDelete.setVisibility(View.VISIBLE);

                } else {
                    ivDelete.setVisibility(View.GONE);
                }
                searchProduct(edtSearch.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        productAdapter = new CommonAdapter<Product>(this, products, R.layout.item_product) {
            @Override
            public void convert(ViewHolder holder, Product item, int position) {
                // The unit name is captured for the minus handler, which decides by unit whether
                // to change the cart directly.
                final String _unit_name = item.unit_name;
                final float stock_sum = item.stock_sum;
                final float num = item.num;
                holder.setText(R.id.tv_product_name, item.getName());
                holder.setText(R.id.tv_product_price, "¥" + item.getPrice() + "/" + item.unit_name);
                // num is the cart total filled in by onEventMainThread(EditOrderEvent); at zero
                // the minus control and count become INVISIBLE, keeping their space in the row.
                if (num > 0) {
                    holder.getView(R.id.layout_minus).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_product_count).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_product_count, App.subZeroAndDot("" + item.num));
                } else {
                    holder.getView(R.id.layout_minus).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_product_count).setVisibility(View.INVISIBLE);
                }
                // A product whose stock_sum is under 10, for example 9.5, shows the
                // tv_surplus_product label.
                if (stock_sum < 10) {
                    holder.getView(R.id.tv_surplus_product).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_surplus_product).setVisibility(View.GONE);
                }
                holder.getView(R.id.layout_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only styles are checked here; flavors do not send a minus tap to
                        // EditOrderActivity.
                        boolean has_style = false;
                        Collection<ProStyle> stylelist = item.stylelist;
                        if (stylelist != null && stylelist.size() > 0) {
                            has_style = true;
                        }

                        // For a "份" product without styles the cart line is found by id followed
                        // by style_id, plus the remark; for example, id 12 and style_id 3 give the
                        // key "123".
                        if ("份".equals(_unit_name) && !has_style) {
                            String shoppingCartId = "" + item.id;
                            shoppingCartId = shoppingCartId + item.style_id;
                            ShoppingCart bean = new ShoppingCart();
                            bean.setShoping_cart_id(shoppingCartId);
                            bean.setRemark(item.remark);
                            ShoppingCart storedCart = shoppingCartDao.queryByShoppingCart(bean);
                            if (storedCart != null) {
                                int cartId = storedCart.getId();
                                // The new quantity and price are sent as a MinusEvent instead of
                                // being written here. A stored 2 at price 12.5 sends 1 and
                                // "12.50"; a stored 1 sends 0, which the handler turns into a
                                // delete.
                                float newNum = storedCart.getNum() - 1;
                                float price = item.getPrice();
                                DecimalFormat df = new DecimalFormat("#.00");
                                String total_price = df.format(price * newNum);
                                MinusEvent event = new MinusEvent();
                                event.setMyid(cartId);
                                event.setNum(newNum);
                                event.setTotal_price(total_price);
                                EventBus.getDefault().post(event);
                            }
                        } else {
                            // Other products open EditOrderActivity with plain startActivity,
                            // which does not set is_edit_order_activity_showing.
                            Intent intent = new Intent();
                            intent.setClass(SearchProductActivity.this, EditOrderActivity.class);
                            intent.putExtra("pro_id", item.id);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        lvProdcut.setAdapter(productAdapter);
        lvProdcut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at a position outside products are ignored; otherwise the work below uses a
                // copy of the listed product.
                if (products != null && products.size() > position) {
                    Product product = products.get(position).copy();
                    boolean has_style = false;
                    boolean has_flavor = false;
                    Collection<ProStyle> stylelist = product.stylelist;
                    if (stylelist != null && stylelist.size() > 0) {
                        has_style = true;
                    }
                    Collection<Flavor> flavor = product.flavor;
                    if (flavor != null && flavor.size() > 0) {
                        has_flavor = true;
                    }
                    // App.product2ShoppingCart builds the lookup bean; a null result from
                    // queryByShoppingCart means the product has no cart line yet.
                    ShoppingCart bean = App.product2ShoppingCart(product);
                    ShoppingCart storedCart = shoppingCartDao.queryByShoppingCart(bean);
                    if (storedCart == null) {
                        // Only a "份" product with neither styles nor flavors is added directly,
                        // with quantity 1; any other product goes to EditOrderActivity.
                        if ("份".equals(product.unit_name) && !has_style && !has_flavor) {
                            bean.setNum(1);
                            shoppingCartDao.add(bean);
                        } else {
                            if (!is_edit_order_activity_showing) {
                                Intent intent = new Intent();
                                intent.setClass(SearchProductActivity.this, EditOrderActivity.class);
                                intent.putExtra("pro_id", product.id);
                                // Request code 5 is matched in onActivityResult to reset the flag.
                                startActivityForResult(intent, 5);
                                is_edit_order_activity_showing=true;
                            }
                        }
                    } else {
                        // As for a new line, only a "份" product without styles or flavors is
                        // incremented here, and the stored remark is replaced by the bean's remark.
                        if ("份".equals(product.unit_name) && !has_style && !has_flavor) {
                            // For a stored 2 the new num is 3.0, which is formatted by
                            // App.subZeroAndDot before it is written.
                            float newNum =storedCart.getNum() + 1;
                            HashMap<String,String> map=new HashMap<>();
                            map.put("num", App.subZeroAndDot(""+newNum));
                            map.put("remark", bean.getRemark());
                            shoppingCartDao.updateByShoppingCart(bean,map);
                        } else {
                            if (!is_edit_order_activity_showing) {
                                Intent intent = new Intent();
                                intent.setClass(SearchProductActivity.this, EditOrderActivity.class);
                                intent.putExtra("pro_id", product.id);
                                startActivityForResult(intent, 5);
                                is_edit_order_activity_showing=true;
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Runs on the main thread for each MinusEvent. A positive num updates that cart row's num and
     * total_price; zero or less deletes the row by its id.
     */
    public void onEventMainThread(MinusEvent event) {
        if (event == null)
            return;
        int myid = event.getMyid();
        if (TextUtils.isEmpty("" + myid))
            return;
        double num = event.getNum();
        if (num > 0) {
            String total_price = event.getTotal_price();
            HashMap<String,String> map=new HashMap<>();
            map.put("num",App.subZeroAndDot(""+num));
            map.put("total_price",total_price);
            shoppingCartDao.updateByMyid(myid,map);
        } else {
            HashMap<String,String> where=new HashMap<>(1);
            where.put("id","" + myid);
            shoppingCartDao.deleteByMap(where);
        }
    }

    /**
     * Recounts how many of each listed product are in the cart. It returns early unless isFront
     * reports the activity in front and the DAO exists.
     */
    public void onEventMainThread(EditOrderEvent event) {
        if (!isFront())
            return;
        if (shoppingCartDao == null)
            return;
        // The task counts a copy taken here, since a search refills products on the UI thread.
        final List<Product> dishes = new ArrayList<>(products);
        TaskManager.getInstance().addCommand(new Task() {
            @Override
            public void exec() {
                // All cart rows are read once, then each product's num and its styles' num are
                // reset to zero before summing. The copied list holds the same Product objects as
                // products, so the counts show in the list.
                final List<ShoppingCart> shoppingCarts = shoppingCartDao.queryAll();
                for (Product dish : dishes) {
                    dish.num=0;
                    Collection<ProStyle> stylelist = dish.stylelist;
                    if (stylelist != null) {
                        for (ProStyle style:stylelist) {
                            style.num=0;

                        }
                    }
                }
                // A product's num is the sum over cart rows with its pro_id, so rows of 2 and 1.5
                // give 3.5. Its remark comes from the last matching row, and with no match num
                // stays 0.
                for (Product dish : dishes) {
                    int pro_id = dish.id;
                    float count = 0;
                    for (ShoppingCart shoppingCart : shoppingCarts) {
                        if (shoppingCart.pro_id == pro_id) {
                            count += shoppingCart.getNum();
                            dish.num = count;
                            dish.remark = shoppingCart.getRemark();
                        }
                    }
                }
                // The adapter is refreshed only on the UI thread, and not once the activity is
                // finishing or destroyed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            if (productAdapter != null)
                                productAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        });
    }

    /**
     * 搜索商品
     */
    private void searchProduct(String s) {
        // Clearing first means an empty keyword leaves the list empty rather than showing every
        // product.
        products.clear();
        if (s.length() > 0) {
            List<Product> productList = Global.getProsByKeyword(s);
            products.addAll(productList);

        }
        // Called on every text change, so the list reflects the latest keyword.
        productAdapter.notifyDataSetChanged();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the text fires onTextChanged, which hides the delete icon and empties
                // the results.
                edtSearch.setText(null);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a row tap opens the editor with code 5, so only its return unblocks further row
        // taps.
        if(requestCode==5){
            is_edit_order_activity_showing=false;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Recounts cart quantities whenever the page resumes, for example after EditOrderActivity
        // closes, through the same path as an EditOrderEvent post.
        onEventMainThread(new EditOrderEvent());
    }
}
