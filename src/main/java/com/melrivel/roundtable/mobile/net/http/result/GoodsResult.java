/*
 * Response carrying category and product lists; neither list is initialised here, so both start
 * null.
 */
package com.melrivel.roundtable.mobile.net.http.result;

import com.melrivel.roundtable.mobile.bean.Cate;
import com.melrivel.roundtable.mobile.bean.Product;

import java.util.ArrayList;

public class GoodsResult extends BaseResult {
    public ArrayList<Cate> catelist;
    public ArrayList<Product> prolist;
}
