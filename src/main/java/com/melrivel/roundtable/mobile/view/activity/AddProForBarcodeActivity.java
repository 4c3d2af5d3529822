/*
 * Lets the user build a shopping cart by scanning barcodes with a camera scanner view or by typing
 * them, and shows the cart as a list with a running total. Scanned and typed codes go through
 * addToShoppingCart(String), which looks the product up in ProductDao and then inserts or
 * increments its row in ShoppingCartDao. The list is backed by shoppingCarts, a single list object
 * that the adapter wraps and onEventMainThread refills from the DAO. For that reason initData must
 * run before initView, and later refreshes must change the list in place rather than replace it.
 * Leaving through the confirm view sets a result code for the caller.
 */
package com.melrivel.roundtable.mobile.view.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.R;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.ProductDao;
import com.melrivel.roundtable.mobile.db.dao.ShoppingCartDao;
import com.melrivel.roundtable.mobile.event.EditOrderEvent;
import com.melrivel.roundtable.mobile.event.MinusEvent;
import com.melrivel.roundtable.mobile.util.ArithUtil;
import com.melrivel.roundtable.mobile.util.DecimalUtil;
import com.melrivel.roundtable.mobile.util.SoundUtils;
import com.melrivel.roundtable.mobile.view.MyToast;
import com.melrivel.roundtable.mobile.view.adapter.CommonAdapter;
import com.melrivel.roundtable.mobile.view.adapter.ViewHolder;
import com.melrivel.roundtable.mobile.view.widget.ScannerView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddProForBarcodeActivity extends BaseActivity {

    ScannerView scanner;
    ImageView ivScaning;
    ImageView ivBack;
    ListView listProduct;
    TextView tvTotalPrice;
    TextView tvGotoConfirmActivity;
    EditText etInputBarcode;
    Button btQueryForBarcode;
    private List<Product> products = new ArrayList<>();

    private CommonAdapter productAdapter;
    private ArrayList<Product> prolist = new ArrayList<>();

    private ProductDao productDao;
    // 购物车（已选出的商品）
    private ShoppingCartDao shoppingCartDao = new ShoppingCartDao();
    /**
     * After initView this is the same instance as the adapter's data; afterwards it is only
     * cleared and refilled, never reassigned.
     */
    private List<ShoppingCart> shoppingCarts = new ArrayList<>();
    private float total_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure in layout binding, event registration or scanner setup lands in the catch,
        // which reports the device as unsupported and closes the screen.
        try {
            setContentView(R.layout.activity_add_pro_for_barcode);
            ButterKnife.bind(this);
            EventBus.getDefault().register(this);
            initData();
            initView();
        } catch (Exception e) {
            toast("该设备不支持扫码点餐");
            finish();
            e.printStackTrace();
        }
    }

    private void initView() {
        // Requests a numeric keyboard for typed barcodes.
        etInputBarcode.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        if (shoppingCarts != null) {
            productAdapter = new CommonAdapter<ShoppingCart>(this,
                    shoppingCarts, R.layout.item_shop_cart_product) {
                public void convert(final ViewHolder holder,
                                    final ShoppingCart item, final int position) {
                    // The row price is price times quantity, computed by ArithUtil.multiply on
                    // their string forms; e.g. price 12.5 and num 2 show ¥25.00.
                    final float curCount = item.getNum();
                    final float curTotalPrice = ArithUtil.multiply(""
                            + item.getPrice(), "" + curCount);
                    holder.setText(R.id.tv_product_name, item.getName());
                    holder.setText(R.id.tv_product_price, "¥"
                            + new DecimalFormat("#0.00").format(curTotalPrice));
                    // A zero quantity hides the minus control and the count, leaving the name and
                    // ¥0.00.
                    if (curCount > 0) {
                        holder.getView(R.id.layout_minus).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_product_count).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_product_count, App.subZeroAndDot(curCount + ""));
                    } else {
                        holder.getView(R.id.layout_minus).setVisibility(View.INVISIBLE);
                        holder.getView(R.id.tv_product_count).setVisibility(View.INVISIBLE);
                    }

                    // 点击减号 数量减一，通过MinusEvent通知数量变化
                    holder.getView(R.id.layout_minus).setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Reads the item's num at click time, not the value captured
                                    // when the row was bound.
                                    final float curCount = item.getNum();
                                    // A quantity above 1 drops by one; anything at or below 1,
                                    // fractions such as 0.5 included, goes to 0. E.g. num 3 and
                                    // price 12.5 give afterCount 2 and totalPrice 25.0 before
                                    // DecimalUtil.trim.
                                    float afterCount = curCount > 1 ? curCount - 1
                                            : 0;

                                    float price = item.getPrice();
                                    float totalPrice = price * afterCount;
                                    totalPrice = DecimalUtil
                                            .trim((totalPrice), 2);

                                    // This handler changes neither the stored row nor the list; it
                                    // only posts the new count and line total, keyed by the row
                                    // id, as a MinusEvent.
                                    MinusEvent event = new MinusEvent();
                                    event.setMyid(item.getId());
                                    event.setNum(DecimalUtil.trim((afterCount), 2));
                                    event.setTotal_price(totalPrice + "");
                                    EventBus.getDefault().post(event);
                                }
                            });
                }
            };
            listProduct.setAdapter(productAdapter);
            listProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a row adds one more of that product, looked up again by the row's
                    // barcode; the size check skips positions beyond the current list.
                    if (shoppingCarts != null && shoppingCarts.size() > position) {
                        ShoppingCart sc = shoppingCarts.get(position);
                        Product product = productDao.queryProductByBarcode(sc.getBar_code());
                        if (product != null) {
                            addToShoppingCart(product);
                        }
                    }
                }
            });
            listProduct.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long press deletes the row from the DAO by id and consumes the press; the
                    // on-screen list changes only at the next onEventMainThread refresh.
                    ShoppingCart sc = shoppingCarts.get(position);
                    Map<String, String> map = new HashMap<>(1);
                    map.put("id", sc.getId() + "");
                    shoppingCartDao.deleteByMap(map);
                    return true;
                }
            });
        }
        // The scanner's own sound is turned off, and SoundUtils plays the success sound for each
        // caught code instead.
        scanner.setSoundEnabled(false);
        scanner.setCodeCaughtListener(new ScannerView.CodeCaughtListener() {
            @Override
            public void onCodeCaught(String code) {
                SoundUtils.getInstance(AddProForBarcodeActivity.this).playSound(0, 0);//播放扫描成功的声音
                addToShoppingCart(code);
            }
        });

        ivScaning.setAlpha(0.5f);
        // Slides the scan-line image horizontally from -0.3 to 1.2 of the parent's width, with no
        // vertical movement, so the sweep begins and ends past the parent's edges.
        Animation scanningAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -0.3f, Animation.RELATIVE_TO_PARENT,
                1.2f, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        scanningAnimation.setDuration(3500);
        // The sweep repeats every 3.5 s until the view is gone.
        scanningAnimation.setRepeatCount(Animation.INFINITE);
        scanningAnimation.setRepeatMode(Animation.RESTART);
        ivScaning.startAnimation(scanningAnimation);
    }

    /**
     * Returns true only when a product matched the barcode. Callers use it to decide whether to
     * clear the input field.
     */
    private boolean addToShoppingCart(String barCode) {
        boolean isProductFound = false;
        // 通过条码判断添加的商品信息
        Product pro = productDao.queryProductByBarcode(barCode);
        if (pro != null) {
            isProductFound = true;
            addToShoppingCart(pro);
        } else {
            MyToast.show(AddProForBarcodeActivity.this, "找不到匹配的商品");
        }
        return isProductFound;
    }

    private void addToShoppingCart(Product pro) {
        // Converts the product to a cart row and asks the DAO for a stored row matching it. With
        // no match, the row is inserted with num 1; with a match, the stored num plus one is
        // written back, e.g. 2 becomes 3.
        ShoppingCart shoppingCart = App.product2ShoppingCart(pro);

        ShoppingCart storedCart = shoppingCartDao
                .queryByShoppingCart(shoppingCart);

        if (storedCart == null) {
            shoppingCart.setNum(1);
            shoppingCartDao.add(shoppingCart);
        } else {
            float num = storedCart.getNum() + 1;
            Map<String, String> map = new HashMap<>();
            // The update map carries the new num as a string passed through App.subZeroAndDot,
            // plus the new row's remark, applied to the row matching shoppingCart.
            map.put("num", App.subZeroAndDot(num + ""));
            map.put("remark", shoppingCart.getRemark());
            shoppingCartDao.updateByShoppingCart(shoppingCart, map);
        }
    }

    /**
     * @Description 获取数据
     */
    private void initData() {
        productDao = new ProductDao();
        // Must run before initView, because the adapter wraps this list object.
        shoppingCarts = shoppingCartDao.queryAll();
        // isFront() is still false during onCreate, so this call returns at once; onResume makes
        // the same call once the screen is in front.
        onEventMainThread(new EditOrderEvent());
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_goto_confirm_activity:
                // RESULT_CODE_ADDPROFORSCAN tells the caller to go on to order confirmation.
                setResult(App.RESULT_CODE_ADDPROFORSCAN);
                finish();
                break;
            case R.id.bt_query_for_barcode:
                String barcode = etInputBarcode.getText().toString();
                // Empty input is ignored, and the field is cleared only when a product matched, so
                // an unmatched code stays in the field.
                if (!TextUtils.isEmpty(barcode)) {
                    if (addToShoppingCart(barcode)) {
                        etInputBarcode.setText("");
                    }
                }
                break;
        }
    }

    /**
     * @Description 更新购物车信息through EventBus
     */
    public void onEventMainThread(EditOrderEvent event) {
        // Refreshes are skipped while the screen is paused; onResume catches up.
        if (!isFront()) {
            return;
        }
        if (shoppingCartDao != null) {
            // The list is cleared and refilled rather than reassigned, so the adapter keeps seeing
            // the same list.
            shoppingCarts.clear();
            shoppingCarts.addAll(shoppingCartDao.queryAll());

            double total = 0;
            // The total is the sum of price times num over all rows; e.g. 12.5×2 plus 3×1 gives
            // ¥28.00.
            for (ShoppingCart sc : shoppingCarts) {
                final double price = sc.getPrice();
                final double sc_num = sc.getNum();
                final float curTotalPrice = ArithUtil.multiply("" + price,
                        "" + sc_num);
                total += curTotalPrice;
            }

            if (total == 0) {
                tvTotalPrice.setText("¥0.00");
            } else {
                DecimalFormat df = new DecimalFormat("#0.00");
                tvTotalPrice.setText("¥" + df.format(total));
            }
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart and total each time the screen returns to the front; isFront is already
        // true here because BaseActivity.onResume runs first.
        onEventMainThread(new EditOrderEvent());
    }

}
