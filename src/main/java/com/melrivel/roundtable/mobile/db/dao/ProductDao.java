/*
 * Looks up products by barcode, by proid or by keyword, and fills each found product's stylelist
 * through ProStyleDao so callers get the product with its styles attached. A barcode lookup first
 * tries the product's own bar_code and then falls back to scanning style barcodes.
 */
package com.melrivel.roundtable.mobile.db.dao;

import com.melrivel.roundtable.mobile.App;
import com.melrivel.roundtable.mobile.bean.ProStyle;
import com.melrivel.roundtable.mobile.bean.Product;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProductDao extends BaseDao<Product>{
	private static final String TAG = ProductDao.class.getName();

	@Override
	Class getTableClass() {
		return Product.class;
	}

	/**
	 * 通过barcode查询商品信息--假如此商品没有款式；需要在Product里增加品项list；
	 * @param barcode
	 */
	public Product queryProductByBarcode(String barcode) {
		Product product= null;
		try {
			// A direct hit on the product barcode wins, and its styles are loaded by that
			// product's proid.
			product = dao.queryBuilder().where().eq("bar_code", barcode).queryForFirst();
			if(product != null) {
				ProStyleDao styleDao = new ProStyleDao();
				product.stylelist = styleDao.queryByProductId(false,product.proid);
			} else {
				ProStyleDao styleDao = new ProStyleDao();
				List<ProStyle> list = styleDao.queryAll();
				//通过款式BarCode 查询 PorductList ,然后取第一个商品;
				for(ProStyle pstyle : list) {
					if(pstyle.bar_code.equals(barcode)) {
						List<Product> products = queryProductByProid(""+pstyle.product_id);
						if(products.size()>0) {
							products.get(0).stylelist = styleDao.queryByProductId(false,products.get(0).proid);
							product = App.style2Product(products.get(0), pstyle);
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}		
		return product;
	}
	/**
	 * 通过proid查询商品
	 * @param proid
	 * @return 返回商品list
	 */
	public List<Product> queryProductByProid(String proid) {
		List<Product> plist= new ArrayList<Product>();
		try {
			// If the query throws, plist stays the empty list created above rather than null, so
			// callers such as queryProductByBarcode can call size() on it.
			plist = dao.queryBuilder().where().eq("proid", proid).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return plist;
	}
	/**
	 * 通过编号，名称，拼音码查找
	 * @param keywords
	 */
	public List<Product> queryProductByKeywords(boolean all,String keywords) {
		List<Product> list = null;
		try {
			// Wraps the term in % for a SQL LIKE substring match on barcode, name or cn_py, so
			// "ab" matches "xaby"; styles are then loaded for each product found.
			keywords = "%"+keywords+"%";
			list = dao.queryBuilder().where().like("bar_code", keywords).or().like("name", keywords).or().like("cn_py", keywords).query();
			for(Product pro : list) {
				ProStyleDao styleDao = new ProStyleDao();
				pro.stylelist = styleDao.queryByProductId(all,pro.proid);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
