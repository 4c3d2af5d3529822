/*
 * Caches the product catalog in memory, loaded from the category table, plus carts held per table
 * id. Every getter calls load when its own field is null, and load rebuilds all four fields at
 * once, including emptying the cart cache. setEmpty drops the catalog so the next catalog getter
 * reloads it from the database.
 */
package com.melrivel.roundtable.mobile;

import com.melrivel.roundtable.mobile.bean.Cate;
import com.melrivel.roundtable.mobile.bean.Product;
import com.melrivel.roundtable.mobile.bean.ShoppingCart;
import com.melrivel.roundtable.mobile.db.dao.DaoManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Global {
    private static HashMap<Integer, Product> proMap;
    private static ArrayList<Product> proList;
    private static ArrayList<Cate> mListCate;
    private static Map<Integer, List<ShoppingCart>> mMapCache;

    public static ArrayList<Product> getProList() {
        if (proList == null)
            load();
        return proList;
    }

    public static ArrayList<Cate> getCateList() {
        if (mListCate == null)
            load();
        return mListCate;
    }

    /**
     * Returns the cached instance itself, so changes to it show in every later lookup; getProCopy
     * returns a copy, or null for an unknown id.
     */
    public static Product getProduct(int proId) {
        if (proMap == null)
            load();
        return proMap.get(proId);
    }

    public static Product getProCopy(int proId) {
        if (proMap == null)
            load();
        Product pro = proMap.get(proId);
        return pro != null ? pro.copy() : null;
    }

    public static void putCache(int table_id, List<ShoppingCart> cartItems) {
        if (mMapCache == null)
            load();
        mMapCache.put(table_id, cartItems);
    }

    /**
     * One-shot: the entry is removed on read, so a second fetch for the same table returns null.
     */
    public static List<ShoppingCart> fetchCache(int table_id) {
        if (mMapCache == null)
            load();
        List<ShoppingCart> list = mMapCache.get(table_id);
        mMapCache.remove(table_id);
        return list;
    }

    /**
     * A product under two categories appears twice in proList, while proMap keeps the later one.
     */
    private static void load() {
        proList = new ArrayList<>();
        proMap = new HashMap<>();
        mMapCache = new HashMap<>();
        mListCate = DaoManager.getInstance().getCateDao().queryAll();
        for (Cate cate : mListCate) {
            Collection<Product> sub = cate.pros;
            proList.addAll(sub);
            for (Product pro : sub) {
                proMap.put(pro.id, pro);
            }
        }
    }

    public static void removeCache(int table_id) {
        if (mMapCache != null) {
            mMapCache.remove(table_id);
        }
    }

    /**
     * The name match is case-sensitive, cn_py matches an all-upper or all-lower keyword, and
     * bar_code must match exactly ignoring case; an empty keyword matches every product.
     */
    public static ArrayList<Product> getProsByKeyword(String keyword){
        ArrayList<Product> proDetailList = new ArrayList<>();
        for (Product pro : getProList()) {
            String py = pro.cn_py.toLowerCase();
            boolean match = pro.name.contains(keyword)
                    || pro.cn_py.toUpperCase().contains(keyword)
                    || py.contains(keyword)
                    || pro.bar_code.equalsIgnoreCase(keyword);

            if (match) {
                proDetailList.add(pro);
            }
        }
        return proDetailList;

    }

    /**
     * mMapCache is emptied but kept non-null, so putCache and fetchCache do not trigger a reload
     * afterwards.
     */
    public static void setEmpty(){
        if(mMapCache != null){
            mMapCache.clear();
        }
        if(proMap != null){
            proMap.clear();
            proMap = null;
        }
        if(proList != null){
            proList.clear();
            proList = null;
        }
        if(mListCate != null){
            mListCate.clear();
            mListCate = null;
        }
    }
}
